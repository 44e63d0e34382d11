/*
 * Checks the main menu's buttons, its rate row that follows a preference, and the companion popup
 * that appears on a later resume. Every screen is opened through the intent that a click starts,
 * read from the shadow activity.
 */
package com.telrarel.gtaVcars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.telrarel.popupchronopic.ChronoPopup;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private String opened(Activity from, int button) {
		from.findViewById(button).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Explicit intents give their class name; intents that name no component, such as the
		// store links, give their data URI.
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
	}

	@Test
	public void menuOpensItsScreensAndStorePagesAndCloses() {
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		assertEquals(ActivityCarList.class.getName(), opened(menu, R.id.button_go_liste));
		assertEquals(ActivityDownloadAll.class.getName(), opened(menu, R.id.button_download));
		assertEquals(PreferencesActivity.class.getName(), opened(menu, R.id.button_prefs));
		assertEquals("market://details?id=com.telrarel.gtaVcars", opened(menu, R.id.button_rate));
		assertEquals("market://details?id=com.telrarel.gtaVcarspro", opened(menu, R.id.button_go_pro));
		assertEquals("market://details?id=com.telrarel.chronopic", opened(menu, R.id.button_test_knowledge));
		shadowOf(menu).clickMenuItem(R.id.menu_preferences);
		assertEquals(PreferencesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// From here on, startActivity throws ActivityNotFoundException for any intent that no
		// activity resolves, so the clicks below pass only if each store button copes with that.
		shadowOf(menu.getApplication()).checkActivities(true);
		for (int storeButton : new int[] { R.id.button_rate, R.id.button_go_pro, R.id.button_test_knowledge }) {
			menu.findViewById(storeButton).performClick();
		}

		menu.findViewById(R.id.text_view_special_thanks).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Special thanks", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		menu.findViewById(R.id.button_quit).performClick();
		assertTrue(menu.isFinishing());
		// A fresh menu is needed, since the first one is already finishing.
		MainMenuActivity other = Robolectric.setupActivity(MainMenuActivity.class);
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}

	@Test
	public void rateRowFollowsThePreferenceOnReturn() {
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		View rateRow = menu.findViewById(R.id.layout_rate);
		// Each round taps the first preference row once: the rate row must be GONE after the first
		// round and VISIBLE again after the second, while the download row stays shown in both.
		for (int visibility : new int[] { View.GONE, View.VISIBLE }) {
			menu.findViewById(R.id.button_prefs).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
			ListView rows = prefs.getListView();
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
			prefs.finish();
			// The settings screen comes back as cancelled, and the rate row must still follow the
			// new value.
			shadowOf(menu).receiveResult(intent, Activity.RESULT_CANCELED, null);
			assertEquals(visibility, rateRow.getVisibility());
			assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_download).getVisibility());
		}
	}

	@Test
	public void companionPopupShowsOnTheFourthResumeAndOpensItsStorePage() {
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// setup() already made the first resume, so these are resumes two and three, and at
		// neither may a ChronoPopup be the latest dialog.
		for (int resume = 2; resume <= 3; resume++) {
			controller.pause().resume();
			assertFalse(ShadowDialog.getLatestDialog() instanceof ChronoPopup);
		}
		controller.pause().resume();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof ChronoPopup && popup.isShowing());
		MainMenuActivity menu = controller.get();
		ImageView picture = (ImageView) popup.findViewById(com.telrarel.popupchronopic.R.id.imageView_nexus);
		assertEquals(R.drawable.nexus_3_dexter, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals(menu.getResources().getStringArray(R.array.string_array_texts)[2],
				((TextView) popup.findViewById(com.telrarel.popupchronopic.R.id.text_image)).getText().toString());
		popup.findViewById(com.telrarel.popupchronopic.R.id.layout_popup).performClick();
		assertEquals("market://details?id=com.telrarel.chronopic", shadowOf(menu).getNextStartedActivity().getDataString());
		// The second tap runs with activity checking on, so it must not throw when the store page
		// does not resolve; the close button then hides the popup.
		shadowOf(menu.getApplication()).checkActivities(true);
		popup.findViewById(com.telrarel.popupchronopic.R.id.layout_popup).performClick();
		popup.findViewById(com.telrarel.popupchronopic.R.id.imageView_close_chronopopup).performClick();
		assertFalse(popup.isShowing());
	}
}
