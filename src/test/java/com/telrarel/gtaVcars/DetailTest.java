/*
 * Checks the car detail screen under Robolectric while a DataServer answers on port 80. openRow
 * rebuilds the car database, opens the car list, taps one row and builds the detail activity from
 * the intent the list started. The first test reads every detail field, an int preference and the
 * web-search intent, then opens a second row whose prices show as text. The second test follows
 * the picture into the full-screen popup and waits for its bitmap to load.
 */
package com.telrarel.gtaVcars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.polites.android.GestureImageView;

import dataserver.DataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.CarDataBase;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	private DataServer server;

	@Before
	public void startServer() throws Exception {
		// Started before each test and stopped after it, so every test here runs with the server
		// up.
		server = DataServer.start(80);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Rebuilds the database from the data at hand, then opens a row of the car list. */
	static ActivityDetailVoiture openRow(int position) {
		// Only a Context is needed here: buildActivity(...).get() creates the menu activity
		// without running onCreate.
		new CarDataBase(Robolectric.buildActivity(MainMenuActivity.class).get()).reGenerate();
		ActivityCarList list = Robolectric.setupActivity(ActivityCarList.class);
		ListView rows = (ListView) list.findViewById(R.id.listView_cars);
		// Clicks the row's own adapter view and uses the position as both position and id;
		// getNextStartedActivity then takes the intent that this click started.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityDetailVoiture.class, intent).setup().get();
	}

	private String text(ActivityDetailVoiture detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsEveryFieldAndSearchesTheWeb() {
		ActivityDetailVoiture detail = openRow(0);
		assertEquals("Pegassi", text(detail, R.id.ligne_marque));
		assertEquals("Zentorno", text(detail, R.id.ligne_modele));
		assertEquals("Super", text(detail, R.id.ligne_type));
		assertEquals("145,000 $", text(detail, R.id.ligne_prix));
		assertEquals("725,000 $", text(detail, R.id.ligne_prix_achat));
		assertEquals("212.0km/h  /  132 mph", text(detail, R.id.ligne_top_speed));
		assertEquals("V10", text(detail, R.id.ligne_engine));
		assertEquals("2.0 seats", text(detail, R.id.ligne_capacity));
		assertEquals("Bodywork\nExhaust\nHood\nSpoiler\n", text(detail, R.id.ligne_additional));
		assertEquals("Only sold on the internet.", text(detail, R.id.ligne_comment));
		// The int preference stockpub must read 1 after this one detail screen has opened; the 0
		// passed here is only the default for when the key is absent.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(detail).getInt("stockpub", 0));

		detail.findViewById(R.id.button_search).performClick();
		Intent search = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
		assertEquals("GTA V Pegassi Zentorno", search.getStringExtra("query"));

		// Row 7 is the case where both price lines show text instead of amounts and the comment
		// block is GONE.
		ActivityDetailVoiture free = openRow(7);
		assertEquals("Not for sale", text(free, R.id.ligne_prix));
		assertEquals("Free", text(free, R.id.ligne_prix_achat));
		assertEquals(View.GONE, free.findViewById(R.id.layout_comment).getVisibility());
	}

	@Test
	public void tapOnThePictureShowsItFullScreen() throws Exception {
		ActivityDetailVoiture detail = openRow(0);
		detail.findViewById(R.id.iv_detail_voiture).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://carsdata.example/GTACars/Images/voitures/v1.jpg", intent.getStringExtra("intent_iamge_url"));
		ActivityPopupFull full = Robolectric.buildActivity(ActivityPopupFull.class, intent).setup().get();
		ImageView picture = (ImageView) ((ViewGroup) full.findViewById(R.id.layout_popup_full)).getChildAt(0);
		assertTrue(picture instanceof GestureImageView);
		// The picture loads in the background, so the main looper is run until a BitmapDrawable is
		// set; its bitmap must then be 64 pixels wide.
		Wait.until(() -> picture.getDrawable() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}
}
