/*
 * Robolectric tests of the car list screen. Each test begins from a regenerated database and
 * cleared display flags. The tests cover: row content, expanding a row's details, and favourites
 * surviving a restart; search narrowing the list and restoring it on close, plus the partial-name
 * query closing its cursor; the order menu and its flip; the display filters and the map intent;
 * and the filter popup round trip through preferences. The helpers read the adapter's items and
 * pick menu entries by their visible text.
 */
package com.telrarel.gtaVcars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import utils.CarDataBase;
import utils.GTACar;
import utils.ListeLoved;

@RunWith(RobolectricTestRunner.class)
public class CarListTest {

	private ActivityCarList list;

	@Before
	public void openList() {
		// These flags are static, so they outlive one test in the same process and must be reset
		// before the activity reads them.
		ActivityCarList.DISPLAY_ONLY_FAVORITES = ActivityCarList.DISPLAY_ONLY_2_PERSONS = ActivityCarList.DISPLAY_ONLY_4_PERSONS = false;
		// The expected counts and names below depend on the data that reGenerate writes.
		new CarDataBase(Robolectric.buildActivity(MainMenuActivity.class).get()).reGenerate();
		// setupActivity runs the activity through create, start and resume, so the list is filled.
		list = Robolectric.setupActivity(ActivityCarList.class);
	}

	private ListView rows() {
		return (ListView) list.findViewById(R.id.listView_cars);
	}

	/**
	 * Reads the adapter's items, so the result reflects search, filters and order rather than the
	 * rows drawn on screen.
	 */
	private ArrayList<String> models() {
		ArrayList<String> models = new ArrayList<String>();
		for (int i = 0; i < rows().getAdapter().getCount(); i++) {
			models.add(((GTACar) rows().getAdapter().getItem(i)).getModele());
		}
		return models;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the menu button, then clicks the child of the app's latest popup window whose text
	 * equals title. If no item matches, the test fails with that title.
	 */
	private void choose(int menu, String title) {
		list.findViewById(menu).performClick();
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(title)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	@Test
	public void rowsShowEachCarExpandAndKeepFavourites() {
		// The regenerated data holds 12 cars, with Zentorno first in the default order.
		assertEquals(12, rows().getAdapter().getCount());
		View row = rows().getAdapter().getView(0, null, rows());
		assertEquals("Pegassi", text(row, R.id.ligne_marque));
		assertEquals("Zentorno", text(row, R.id.ligne_modele));
		assertEquals("Super", text(row, R.id.ligne_type));
		assertEquals("145000 $", text(row, R.id.ligne_prix));
		// The purchase price is shown with a thousands separator, unlike the price above.
		assertEquals("725,000 $", text(row, R.id.ligne_prix_achat));
		assertEquals("33.2/40", text(row, R.id.ligne_score));
		// The stat bars are sized by value, so the faster stat gives the wider bar.
		assertTrue(row.findViewById(R.id.iv_ligne_speed).getLayoutParams().width > row.findViewById(R.id.iv_ligne_traction).getLayoutParams().width);
		// Row 7 is a car with neither price, which shows text in place of the amounts.
		View noPrices = rows().getAdapter().getView(7, null, rows());
		assertEquals("Not for sale", text(noPrices, R.id.ligne_prix));
		assertEquals("Can't be bought", text(noPrices, R.id.ligne_prix_achat));

		// Details stay hidden until the plus button is pressed.
		assertEquals(View.GONE, row.findViewById(R.id.ll_ligne_details).getVisibility());
		row.findViewById(R.id.ligne_bouton_plus).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_ligne_details).getVisibility());
		assertEquals("8.9", text(row, R.id.ligne_tv_speed));

		// A new activity is built after the heart tap, so the check proves the favourite was
		// stored and not only drawn.
		row.findViewById(R.id.ligne_image_love).performClick();
		list = Robolectric.setupActivity(ActivityCarList.class);
		ImageView heart = (ImageView) rows().getAdapter().getView(0, null, rows()).findViewById(R.id.ligne_image_love);
		assertEquals(R.drawable.favorite_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchNarrowsTheListAndClosingItShowsEveryCar() {
		// Idling the main looper lets the toolbar menu be built before the search item is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		Toolbar bar = (Toolbar) list.findViewById(android.support.v7.appcompat.R.id.action_bar);
		MenuItem search = bar.getMenu().findItem(R.id.action_search);
		MenuItemCompat.expandActionView(search);
		((SearchView) MenuItemCompat.getActionView(search)).setQuery("pega", false);
		// "pega" matches by brand, giving two cars in this order.
		assertEquals("[Zentorno, Bati 801]", models().toString());
		MenuItemCompat.collapseActionView(search);
		assertEquals(12, models().size());

		ArrayList<Cursor> cursors = new ArrayList<Cursor>();
		CarDataBase base = new CarDataBase(list);
		// The factory records each cursor the query opens, so the test can check that
		// getAllCarFromPartialName closed it before returning.
		base.setOpenParams(new SQLiteDatabase.OpenParams.Builder().setCursorFactory((db, driver, table, query) -> {
			cursors.add(new SQLiteCursor(driver, table, query));
			return cursors.get(cursors.size() - 1);
		}).build());
		assertEquals(2, base.getAllCarFromPartialName("pega", 0).size());
		assertTrue(cursors.get(0).isClosed());
	}

	@Test
	public void orderMenuSortsAndASecondTapFlipsIt() {
		// The first choice sorts descending (↓) with Adder first. Choosing the same item again
		// flips it to ascending, with Duneloader first.
		choose(R.id.layoutOrder, "Speed");
		assertEquals("Speed  ↓", text(list.getWindow().getDecorView(), R.id.button_order_2));
		assertEquals("Adder", models().get(0));
		choose(R.id.layoutOrder, "Speed");
		assertEquals("Speed  ↑", text(list.getWindow().getDecorView(), R.id.button_order_2));
		assertEquals("Duneloader", models().get(0));
	}

	@Test
	public void displayMenuShowsFavouritesSeatsAllAndTheMap() {
		// Cars 1 and 4 are saved as favourites before the menu is used.
		ListeLoved loved = new ListeLoved(list);
		loved.addLove(1);
		loved.addLove(4);
		loved.saveList();
		choose(R.id.layoutDisplay, "Favorites");
		assertEquals("[Zentorno, Dubsta]", models().toString());
		// The seat filter applies on top of favourites, leaving only Dubsta. "All" clears both
		// filters, and "2 seats" then leaves 8 cars.
		choose(R.id.layoutDisplay, "4 seats");
		assertEquals("[Dubsta]", models().toString());
		choose(R.id.layoutDisplay, "All");
		choose(R.id.layoutDisplay, "2 seats");
		assertEquals(8, models().size());
		// Map starts the location screen with the first listed car's id. It also stores the
		// displayed two-seat list as JSON, which holds Zentorno but not Dubsta.
		choose(R.id.layoutDisplay, "Map");
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityCarLocation.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("intent_carID_for_images", 0));
		String stored = PreferenceManager.getDefaultSharedPreferences(list).getString("stock_liste_voitures", "");
		assertTrue(stored.contains("Zentorno") && !stored.contains("Dubsta"));
	}

	@Test
	public void filterPopupRemovesAnUntickedCategory() {
		list.findViewById(R.id.button_filter).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		ActivityPopupFiltre popup = Robolectric.buildActivity(ActivityPopupFiltre.class, intent).setup().get();
		ListView filters = (ListView) popup.findViewById(R.id.listView_filters);
		// The popup lists 21 categories, and Super, the first row, starts ticked.
		assertEquals(21, filters.getAdapter().getCount());
		View superRow = filters.getChildAt(0);
		assertTrue(((CheckBox) superRow.findViewById(R.id.cb_filter_category)).isChecked());
		// An item click toggles the row's check box.
		filters.performItemClick(superRow, 0, 0);
		assertTrue(!((CheckBox) superRow.findViewById(R.id.cb_filter_category)).isChecked());
		popup.findViewById(R.id.button_confirm_filter).performClick();
		assertTrue(popup.isFinishing());
		// Handing the result back makes the list reload with the new filter: without Super, 10
		// cars remain and both Zentorno and Adder are gone.
		shadowOf(list).receiveResult(intent, 0, null);
		assertEquals(10, models().size());
		assertTrue(!models().contains("Zentorno") && !models().contains("Adder"));

		// A new popup reads the saved filter back. The None and All boxes untick and tick every
		// row, so confirming restores all 12 cars.
		popup = Robolectric.buildActivity(ActivityPopupFiltre.class, intent).setup().get();
		filters = (ListView) popup.findViewById(R.id.listView_filters);
		assertTrue(!((CheckBox) filters.getChildAt(0).findViewById(R.id.cb_filter_category)).isChecked());
		assertTrue(((CheckBox) filters.getChildAt(1).findViewById(R.id.cb_filter_category)).isChecked());
		popup.findViewById(R.id.cb_filters_checkNone).performClick();
		assertTrue(!((CheckBox) filters.getChildAt(3).findViewById(R.id.cb_filter_category)).isChecked());
		popup.findViewById(R.id.cb_filters_checkAll).performClick();
		assertTrue(((CheckBox) filters.getChildAt(3).findViewById(R.id.cb_filter_category)).isChecked());
		popup.findViewById(R.id.button_confirm_filter).performClick();
		shadowOf(list).receiveResult(intent, 0, null);
		assertEquals(12, models().size());

		// preffilter maps a category name to its ticked state. A new list activity reads it at
		// start and hides Super again.
		PreferenceManager.getDefaultSharedPreferences(list).edit().putString("preffilter", "{\"SUPER\":false}").commit();
		list = Robolectric.setupActivity(ActivityCarList.class);
		assertEquals(10, models().size());
	}
}
