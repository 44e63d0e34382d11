package com.telrarel.gtaVcars;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: its check boxes are kept in the default shared preferences, which the main
 * menu reads again when it comes back.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
