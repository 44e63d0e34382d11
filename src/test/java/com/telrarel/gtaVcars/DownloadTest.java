/*
 * Checks the download-all screen that the main menu opens. With a DataServer on port 80, one click
 * starts the download and a second click during it must not add a second Downloaded All event. The
 * bar must end at 35 of 35, a category picture must be in the disc cache, and back on the menu the
 * download row is hidden. With no server, only the third long press on the button clears the
 * caches, and a click ends the screen with the send-error toast.
 */
package com.telrarel.gtaVcars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import dataserver.DataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Test
	public void downloadCachesEveryPictureThenHidesItsRow() throws Exception {
		DataServer server = DataServer.start(80);
		try {
			MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
			menu.findViewById(R.id.button_download).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			ActivityDownloadAll download = Robolectric.buildActivity(ActivityDownloadAll.class, intent).setup().get();
			// Both caches are emptied first, so the disc-cache check below can only pass through
			// this download.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			download.findViewById(R.id.button_Download).performClick();
			ProgressBar progress = (ProgressBar) download.findViewById(R.id.progressBar_download);
			Wait.until(() -> progress.getProgress() > 0);
			download.findViewById(R.id.button_Download).performClick();
			TextView progressText = (TextView) download.findViewById(R.id.text_view_downloading);
			Wait.until(() -> progressText.getText().toString().equals("Download finished"));
			// The looper keeps running for one more second after the finished text, so a late
			// second event would still reach the log count.
			long settled = System.currentTimeMillis() + 1000;
			Wait.until(() -> System.currentTimeMillis() > settled);
			assertEquals(1, ShadowLog.getLogsForTag("EasyTracker").stream().filter(log -> log.msg.contains("Downloaded All")).count());
			assertEquals(35, progress.getMax());
			assertEquals(35, progress.getProgress());
			assertTrue(DiscCacheUtil.findInCache("http://carsdata.example/GTACars/Images/categories/ic_boat_on.jpg",
					ImageLoader.getInstance().getDiscCache()).length() > 0);
			// Result code 0 with no data must still hide the download row.
			shadowOf(menu).receiveResult(intent, 0, null);
			assertEquals(View.GONE, menu.findViewById(R.id.layout_download).getVisibility());
		} finally {
			server.stop();
		}
	}

	@Test
	public void noServerShowsTheErrorAndThirdLongPressClearsTheCaches() throws Exception {
		ActivityDownloadAll download = Robolectric.setupActivity(ActivityDownloadAll.class);
		View button = download.findViewById(R.id.button_Download);
		button.performLongClick();
		button.performLongClick();
		// After two long presses no toast has been shown yet.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		button.performLongClick();
		assertEquals("cache deleted", ShadowToast.getTextOfLatestToast());
		button.performClick();
		Wait.until(() -> download.isFinishing());
		assertEquals(download.getString(R.string.toast_error_send), ShadowToast.getTextOfLatestToast());
	}
}
