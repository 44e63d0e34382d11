/*
 * Keeps a map from vehicle type name to whether that type is shown, stored as JSON in the default
 * SharedPreferences. When nothing is stored, every type from getCarTypeList starts as shown.
 * addFilter, removeFilter and toogleFilter write the map back at once, while setEmpty and setFull
 * change it only in memory until saveList runs.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ListFilters {

	final private String FAIL_RECUP = "notstored";
	private Context contexte;

	private HashMap<String, Boolean> map;

	private SharedPreferences preferences;

	public ListFilters(Context contexte) {
		this.contexte = contexte;
		this.map = getMapFilters();
	}

	/**
	 * Field initializers run before the constructor body, so this Gson type is ready when the
	 * constructor calls getMapFilters.
	 */
	Type arrayType = new TypeToken<HashMap<String, Boolean>>() {
	}.getType();

	/**
	 * Also sets preferences, which saveList needs. The all-shown default is not saved here.
	 */
	public HashMap<String, Boolean> getMapFilters() {
		preferences = PreferenceManager.getDefaultSharedPreferences(contexte);
		Gson gson = new Gson();

		String json = preferences.getString(Constants.Preferences.pref_ListFilter, FAIL_RECUP);
		if (json.equals(FAIL_RECUP)) {
			setFull();
		} else {
			map = gson.fromJson(json, arrayType);
		}

		return this.map;
	}

	public void setEmpty() {
		map = new HashMap<String, Boolean>();
		for (String type : GTADatas.getCarTypeList()) {
			map.put(type, false);
		}
	}

	public void setFull() {
		map = new HashMap<String, Boolean>();
		for (String type : GTADatas.getCarTypeList()) {
			map.put(type, true);
		}
	}

	// A category that the saved filter does not hold yet is shown, as with no saved filter.
	public boolean checkFilter(String filter) {
		return (!Boolean.FALSE.equals(map.get(filter)));
	}

	/**
	 * Returns the new state: a shown type becomes hidden and false is returned.
	 */
	public boolean toogleFilter(String filter) {
		if (checkFilter(filter)) {
			removeFilter(filter);
			return (false);
		} else {
			addFilter(filter);
			return (true);
		}
	}

	public void addFilter(String filter) {
		map.put(filter, true);
		saveList();
	}

	public void removeFilter(String filter) {
		map.put(filter, false);
		saveList();
	}

	public void saveList() {
		SharedPreferences.Editor prefsEditor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(map);
		prefsEditor.putString(Constants.Preferences.pref_ListFilter, json);
		prefsEditor.commit();
	}

}
