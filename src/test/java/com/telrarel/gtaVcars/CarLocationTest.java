/*
 * Robolectric tests of the car map against a local DataServer on port 80. The first test seeds one
 * player position, opens the map from the first car's detail screen and waits for the markers. It
 * then checks the callout on tap, adds an online position with a long tap and deletes it with a
 * long tap on its marker. The second test runs with no server and expects a toast while the
 * official marker stays. The activity loads positions on worker threads, so the helpers poll the
 * main looper until the expected markers and toasts appear.
 */
package com.telrarel.gtaVcars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalralio.tileview.TileView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import dataserver.DataServer;
import utils.Connexions;
import utils.ImageViewPoint;
import utils.Position;
import utils.SampleCallout;

@RunWith(RobolectricTestRunner.class)
public class CarLocationTest {
	private DataServer server;

	/**
	 * Null when the test did not start a server.
	 */
	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void mapShowsAddsAndDeletesPlayersPositions() throws Exception {
		// Started before the map opens, so the first load in onCreate reaches it.
		server = DataServer.start(80);
		Context context = RuntimeEnvironment.getApplication();
		Connexions.ajouterPosition(1, 500, 600, ImageViewPoint.TYPE_OFFLINE);
		TileView map = openMap();

		// Two markers: car 1's official one at its stored position and the seeded offline one.
		ArrayList<ImageViewPoint> points = markers(map, 2, 0);
		assertMarker(points.get(0), ImageViewPoint.TYPE_OFFICIAL, 1210, 2240);
		assertMarker(points.get(1), ImageViewPoint.TYPE_OFFLINE, 500, 600);
		// The marker keeps the server's id, which is what a long tap sends for deletion.
		assertEquals(Connexions.getPositions(context, 1).get(0).getId(), points.get(1).getPosition_id());

		// A short tap on the official marker opens a callout with the car's full name. A tap on an
		// empty spot reaches the hot spot, which closes it.
		touch(map, 1210, 2240, false);
		SampleCallout callout = callout(map);
		assertTrue(shadowOf(callout).innerText().contains("Pegassi Zentorno"));
		touch(map, 100, 100, false);
		assertEquals(null, callout(map));

		// The negative button of the add dialog sends the position in online mode.
		touch(map, 800, 900, true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		points = markers(map, 3, 0);
		assertMarker(points.get(2), ImageViewPoint.TYPE_ONLINE, 800, 900);
		// The server now holds two positions, with the new one second.
		ArrayList<Position> onServer = Connexions.getPositions(context, 1);
		assertEquals(2, onServer.size());
		assertEquals(800, onServer.get(1).getPos_x());
		assertEquals(ImageViewPoint.TYPE_ONLINE, onServer.get(1).getMode());
		assertEquals(onServer.get(1).getId(), points.get(2).getPosition_id());

		// This long tap lands on the new marker, so it is deleted instead of opening the add
		// dialog, and the offline marker remains.
		touch(map, 800, 900, true);
		points = markers(map, 2, 0);
		assertEquals(ImageViewPoint.TYPE_OFFLINE, points.get(1).getType());
		assertEquals(1, Connexions.getPositions(context, 1).size());
	}

	@Test
	public void withoutServerAToastShowsAndTheOfficialMarkerStays() throws Exception {
		// With no server, the load returns null: one toast is shown and only the official marker
		// is placed.
		TileView map = openMap();
		ArrayList<ImageViewPoint> points = markers(map, 1, 1);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_error_send),
				ShadowToast.getTextOfLatestToast());
		assertMarker(points.get(0), ImageViewPoint.TYPE_OFFICIAL, 1210, 2240);
	}

	/** Opens the map from the first car's detail screen, as its location button does. */
	private static TileView openMap() {
		// The location button's intent carries the first car's id, as the real screen sends it.
		ActivityDetailVoiture detail = DetailTest.openRow(0);
		detail.findViewById(R.id.button_car_location).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		ActivityCarLocation activity = Robolectric.buildActivity(ActivityCarLocation.class, intent).setup().get();
		// initComponents adds the TileView as the only child of layout_map.
		return (TileView) ((ViewGroup) activity.findViewById(R.id.layout_map)).getChildAt(0);
	}

	/** Runs the main looper until the map holds count markers and toasts toasts were shown (10 s at most). */
	private static ArrayList<ImageViewPoint> markers(TileView map, int count, int toasts) throws Exception {
		// Each round sleeps 20 ms of real time for the worker threads, then runs 20 ms of main
		// looper time for their runOnUiThread tasks. It then scans the markers again, and the
		// assertion fails once 10 seconds pass.
		long end = System.currentTimeMillis() + 10000;
		ArrayList<ImageViewPoint> points = new ArrayList<ImageViewPoint>();
		while (points.size() != count || ShadowToast.shownToastCount() != toasts) {
			assertTrue("waited for " + count + " markers", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			points.clear();
			for (int i = 0; i < map.getChildCount(); i++) {
				if (map.getChildAt(i) instanceof ImageViewPoint) points.add((ImageViewPoint) map.getChildAt(i));
			}
		}
		return points;
	}

	private static SampleCallout callout(TileView map) {
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof SampleCallout) return (SampleCallout) map.getChildAt(i);
		}
		return null;
	}

	/** The marker's type, and its centre on the map point, as laid out. */
	private static void assertMarker(ImageViewPoint point, int type, int x, int y) {
		assertEquals(type, point.getType());
		// The centre is the mean of the edges, so a marker laid out from 1190 to 1230 is centred
		// on 1210.
		assertEquals(x, (point.getLeft() + point.getRight()) / 2);
		assertEquals(y, (point.getTop() + point.getBottom()) / 2);
	}

	/** A finger down on the map at (x, y), held one second for a long tap, then lifted. */
	private static void touch(View map, int x, int y, boolean longTap) {
		long down = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for 1000 ms passes the platform's long-press timeout, while 50 ms stays under it
		// and counts as a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longTap ? 1000 : 50));
		map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Runs the callbacks that the lift triggers, such as the tap handlers and the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
