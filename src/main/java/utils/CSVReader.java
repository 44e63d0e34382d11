package utils;

import java.io.Reader;

/**
 * The app's name for opencsv's reader: one row of fields per readNext().
 */
public class CSVReader extends au.com.bytecode.opencsv.CSVReader {

	public CSVReader(Reader reader) {
		super(reader);
	}
}
