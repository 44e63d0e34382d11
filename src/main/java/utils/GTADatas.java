/*
 * Loads the vehicle list from a CSV that it first tries to download. On any failure it falls back
 * to the bundled asset voitures.csv. It also builds a fixed list of 21 categories. The constructor
 * runs setCars and then setCategories on the calling thread, so both public lists are set once it
 * returns. The enum's constant names are the shared type keys: getCarTypeList lists them,
 * setCategories pairs each with an id and an icon name, and getTranslatedType maps a name to its
 * localized label.
 */
package utils;

import android.app.Activity;
import android.content.Context;

import com.telrarel.gtaVcars.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class GTADatas {

	/**
	 * Declaration order matters: getCarTypeList and setCategories list the constants in this same
	 * order, and the category ids 1 to 21 follow it.
	 */
	public enum GTACARTYPES {

		SUPER,
		VAN,
		UTILITY,
		SUV,
		SPORT_CLASSIC,
		SPORT,
		SERVICE,
		SEDAN,
		OFFROAD,
		MUSCLE,
		MOTORCYCLE,
		MILITARY,
		INDUSTRIAL,
		EMERGENCY,
		CYCLE,
		COUPES,
		COMPACTS,
		COMMERCIAL,
		HELICOPTER,
		PLANES,
		BOAT;

		@Override
		public String toString() {
			return name();
		}
	}

	/**
	 * readAssetData replaces this list with a fresh one on each load, so references held elsewhere
	 * keep the old list.
	 */
	public ArrayList<GTACar> cars;
	public ArrayList<GTACategory> categories;

	private Activity activity;

	public GTADatas(Activity _activity) {
		this.activity = _activity;
		setCars(activity);
		setCategories();
	}

	/**
	 * Scans the list in order and returns the first car whose id equals car_id, or null when none
	 * does, so callers must handle null.
	 */
	public GTACar getCar(int car_id) {
		for (GTACar i : cars) {
			if (car_id == i.getId()) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Builds a new list of the 21 names in declaration order on each call, so a caller may modify
	 * its copy.
	 */
	public static ArrayList<String> getCarTypeList() {
		ArrayList<String> liste = new ArrayList<String>();

		liste.add(GTADatas.GTACARTYPES.SUPER.toString());
		liste.add(GTADatas.GTACARTYPES.VAN.toString());
		liste.add(GTADatas.GTACARTYPES.UTILITY.toString());
		liste.add(GTADatas.GTACARTYPES.SUV.toString());
		liste.add(GTADatas.GTACARTYPES.SPORT_CLASSIC.toString());
		liste.add(GTADatas.GTACARTYPES.SPORT.toString());
		liste.add(GTADatas.GTACARTYPES.SERVICE.toString());
		liste.add(GTADatas.GTACARTYPES.SEDAN.toString());
		liste.add(GTADatas.GTACARTYPES.OFFROAD.toString());
		liste.add(GTADatas.GTACARTYPES.MUSCLE.toString());
		liste.add(GTADatas.GTACARTYPES.MOTORCYCLE.toString());
		liste.add(GTADatas.GTACARTYPES.MILITARY.toString());
		liste.add(GTADatas.GTACARTYPES.INDUSTRIAL.toString());
		liste.add(GTADatas.GTACARTYPES.EMERGENCY.toString());
		liste.add(GTADatas.GTACARTYPES.CYCLE.toString());
		liste.add(GTADatas.GTACARTYPES.COUPES.toString());
		liste.add(GTADatas.GTACARTYPES.COMPACTS.toString());
		liste.add(GTADatas.GTACARTYPES.COMMERCIAL.toString());
		liste.add(GTADatas.GTACARTYPES.HELICOPTER.toString());
		liste.add(GTADatas.GTACARTYPES.PLANES.toString());
		liste.add(GTADatas.GTACARTYPES.BOAT.toString());

		return liste;
	}

	public void setCars(Context contexte) {
		readAssetData(contexte);
	}

	private void readAssetData(Context contexte) {
		CSVReader reader = null;

		String[] col = null;
		// Creating the list first means cars is never null after this method, even when loading
		// fails.
		cars = new ArrayList<GTACar>();

		try {

			// update
			try {
				// Each row is read until readNext returns null. Columns 0 to 18 are passed to
				// GTACar by position, so a row with fewer than 19 fields throws and sends control
				// to the offline fallback below.
				reader = new CSVReader(
						new InputStreamReader(
								new URL(
										"http://data-host.example/GTACars/voitures_4_6.csv")
										.openStream()));
				while ((col = reader.readNext()) != null) {
					cars.add(new GTACar(col[0], col[1], col[2], col[3], col[4],
							col[5], col[6], col[7], col[8], col[9], col[10],
							col[11], col[12], col[13], col[14], col[15],
							col[16], col[17], col[18]));
				}
			} catch (Exception e) {
				// offline
				try { if (reader != null) reader.close(); } catch (IOException e2) { }
				// Any exception from the download or parsing lands here, not only an IOException.
				// The partial reader is closed before the bundled asset is opened.
				reader = new CSVReader(
						new InputStreamReader(contexte
								.getApplicationContext().getAssets()
								.open("voitures.csv")));
				// The list is reset so that rows already added from an interrupted download are
				// dropped rather than mixed with the asset rows.
				cars = new ArrayList<GTACar>();
				while ((col = reader.readNext()) != null) {
					cars.add(new GTACar(col[0], col[1], col[2], col[3], col[4],
							col[5], col[6], col[7], col[8], col[9], col[10],
							col[11], col[12], col[13], col[14], col[15],
							col[16], col[17], col[18]));
				}
			}
		} catch (IOException e) {
			// Only an IOException from the asset path reaches here. It is printed, and cars keeps
			// whatever rows were already added.
			e.printStackTrace();
		} finally {
			// Closes whichever reader is current, on success and failure alike, and ignores errors
			// from the close itself.
			try { if (reader != null) reader.close(); } catch (IOException e) { }
		}

	}

	/**
	 * The icon names are written out by hand because some do not follow the constant name. For
	 * example, MOTORCYCLE uses ic_moto_on and CYCLE uses ic_velo_on. Calling this again replaces
	 * the list.
	 */
	public void setCategories() {

		this.categories = new ArrayList<GTACategory>();

		this.categories.add(new GTACategory(1, GTACARTYPES.SUPER, "ic_super_on"));
		this.categories.add(new GTACategory(2, GTACARTYPES.VAN, "ic_van_on"));
		this.categories.add(new GTACategory(3, GTACARTYPES.UTILITY, "ic_utility_on"));
		this.categories.add(new GTACategory(4, GTACARTYPES.SUV, "ic_suv_on"));
		this.categories.add(new GTACategory(5, GTACARTYPES.SPORT_CLASSIC, "ic_sport_classic_on"));
		this.categories.add(new GTACategory(6, GTACARTYPES.SPORT, "ic_sport_on"));
		this.categories.add(new GTACategory(7, GTACARTYPES.SERVICE, "ic_service_on"));
		this.categories.add(new GTACategory(8, GTACARTYPES.SEDAN, "ic_sedan_on"));
		this.categories.add(new GTACategory(9, GTACARTYPES.OFFROAD, "ic_offroad_on"));
		this.categories.add(new GTACategory(10, GTACARTYPES.MUSCLE, "ic_muscle_on"));
		this.categories.add(new GTACategory(11, GTACARTYPES.MOTORCYCLE, "ic_moto_on"));
		this.categories.add(new GTACategory(12, GTACARTYPES.MILITARY, "ic_military_on"));
		this.categories.add(new GTACategory(13, GTACARTYPES.INDUSTRIAL, "ic_industrial_on"));
		this.categories.add(new GTACategory(14, GTACARTYPES.EMERGENCY, "ic_emergency_on"));
		this.categories.add(new GTACategory(15, GTACARTYPES.CYCLE, "ic_velo_on"));
		this.categories.add(new GTACategory(16, GTACARTYPES.COUPES, "ic_coupes_on"));
		this.categories.add(new GTACategory(17, GTACARTYPES.COMPACTS, "ic_compact_on"));
		this.categories.add(new GTACategory(18, GTACARTYPES.COMMERCIAL, "ic_commercial_on"));
		this.categories.add(new GTACategory(19, GTACARTYPES.HELICOPTER, "ic_helicopter_on"));
		this.categories.add(new GTACategory(20, GTACARTYPES.PLANES, "ic_plane_on"));
		this.categories.add(new GTACategory(21, GTACARTYPES.BOAT, "ic_boat_on"));

	}

	/**
	 * Compares type case-insensitively with each constant name and returns the matching localized
	 * string; for example, "muscle" gives the category_MUSCLE text. An unmatched value is returned
	 * unchanged, and a null type throws NullPointerException.
	 */
	public static String getTranslatedType(Activity activity, String type) {
		if (type.equalsIgnoreCase(GTACARTYPES.SUPER.toString())) {
			type = activity.getString(R.string.category_SUPER);
		} else if (type.equalsIgnoreCase(GTACARTYPES.VAN.toString())) {
			type = activity.getString(R.string.category_VAN);
		} else if (type.equalsIgnoreCase(GTACARTYPES.UTILITY.toString())) {
			type = activity.getString(R.string.category_UTILITY);
		} else if (type.equalsIgnoreCase(GTACARTYPES.SUV.toString())) {
			type = activity.getString(R.string.category_SUV);
		} else if (type.equalsIgnoreCase(GTACARTYPES.SPORT_CLASSIC.toString())) {
			type = activity.getString(R.string.category_SPORT_CLASSIC);
		} else if (type.equalsIgnoreCase(GTACARTYPES.SPORT.toString())) {
			type = activity.getString(R.string.category_SPORT);
		} else if (type.equalsIgnoreCase(GTACARTYPES.SERVICE.toString())) {
			type = activity.getString(R.string.category_SERVICE);
		} else if (type.equalsIgnoreCase(GTACARTYPES.SEDAN.toString())) {
			type = activity.getString(R.string.category_SEDAN);
		} else if (type.equalsIgnoreCase(GTACARTYPES.OFFROAD.toString())) {
			type = activity.getString(R.string.category_OFFROAD);
		} else if (type.equalsIgnoreCase(GTACARTYPES.MUSCLE.toString())) {
			type = activity.getString(R.string.category_MUSCLE);
		} else if (type
				.equalsIgnoreCase(GTADatas.GTACARTYPES.MOTORCYCLE.toString())) {
			type = activity.getString(R.string.category_MOTORCYCLE);
		} else if (type
				.equalsIgnoreCase(GTADatas.GTACARTYPES.MILITARY.toString())) {
			type = activity.getString(R.string.category_MILITARY);
		} else if (type.equalsIgnoreCase(GTADatas.GTACARTYPES.INDUSTRIAL
				.toString())) {
			type = activity.getString(R.string.category_INDUSTRIAL);
		} else if (type.equalsIgnoreCase(GTADatas.GTACARTYPES.EMERGENCY
				.toString())) {
			type = activity.getString(R.string.category_EMERGENCY);
		} else if (type
				.equalsIgnoreCase(GTADatas.GTACARTYPES.CYCLE.toString())) {
			type = activity.getString(R.string.category_CYCLE);
		} else if (type
				.equalsIgnoreCase(GTADatas.GTACARTYPES.COUPES.toString())) {
			type = activity.getString(R.string.category_COUPES);
		} else if (type.equalsIgnoreCase(GTADatas.GTACARTYPES.COMPACTS
				.toString())) {
			type = activity.getString(R.string.category_COMPACTS);
		} else if (type.equalsIgnoreCase(GTADatas.GTACARTYPES.COMMERCIAL
				.toString())) {
			type = activity.getString(R.string.category_COMMERCIAL);
		} else if (type.equalsIgnoreCase(GTADatas.GTACARTYPES.HELICOPTER
				.toString())) {
			type = activity.getString(R.string.category_HELICOPTER);
		} else if (type
				.equalsIgnoreCase(GTADatas.GTACARTYPES.PLANES.toString())) {
			type = activity.getString(R.string.category_PLANES);
		} else if (type
				.equalsIgnoreCase(GTADatas.GTACARTYPES.BOAT.toString())) {
			type = activity.getString(R.string.category_BOAT);
		}

		return type;
	}

}
