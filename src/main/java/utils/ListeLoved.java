/*
 * Keeps the ids of loved cars as a list of strings, stored as JSON in the default
 * SharedPreferences and read by the constructor. The int overloads convert with String.valueOf, so
 * 42 and "42" name the same entry. Adding an id already present does nothing, and every change
 * stays in memory until saveList runs.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListeLoved {

	final private String FAIL_RECUP = "notstored";
	private Context contexte;

	private ArrayList<String> liste;

	private SharedPreferences preferences;

	public ListeLoved(Context contexte) {
		this.contexte = contexte;
		this.liste = getListLoved();
	}

	Type arrayType = new TypeToken<ArrayList<String>>() {
	}.getType();

	/**
	 * Also sets preferences, which saveList needs, so this must run before any save; the
	 * constructor does so.
	 */
	public ArrayList<String> getListLoved() {
		preferences = PreferenceManager
				.getDefaultSharedPreferences(contexte);
		Gson gson = new Gson();

		String json = preferences.getString(Constants.Preferences.stock_list_loved, FAIL_RECUP);
		if (json.equals(FAIL_RECUP)) {
			this.liste = new ArrayList<String>();
		} else {
			this.liste = gson.fromJson(json, arrayType);
		}

		return this.liste;
	}

	public boolean checkLoved(String id) {
		return (liste.contains(id));
	}

	public boolean checkLoved(int id) {
		return (liste.contains(String.valueOf(id)));
	}

	public void addLove(int id) {
		if (!checkLoved(String.valueOf(id))) {
			liste.add(String.valueOf(id));
		}
	}

	public void addLove(String id) {
		if (!checkLoved(id)) {
			liste.add(id);
		}
	}

	public void removeLove(String id) {
		if (checkLoved(id)) {
			liste.remove(id);
		}
	}

	/**
	 * Converting to String makes liste.remove call remove(Object), which deletes the id, instead
	 * of remove(int), which would delete by index.
	 */
	public void removeLove(int id) {
		if (checkLoved(String.valueOf(id))) {
			liste.remove(String.valueOf(id));
		}
	}

	public void saveList() {
		SharedPreferences.Editor prefsEditor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(liste);
		prefsEditor.putString(Constants.Preferences.stock_list_loved, json);
		prefsEditor.commit();
	}
}
