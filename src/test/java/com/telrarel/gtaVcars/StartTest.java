/*
 * Checks that the splash screen fills the car database and then opens the main menu. start waits
 * for the splash thread, checks that the menu was started and reads every car back. Without a
 * server there must be 12 cars, the same count the car list shows. With a DataServer on port 80
 * there must be 14, with Speedo at index 12.
 */
package com.telrarel.gtaVcars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import dataserver.DataServer;
import utils.CarDataBase;
import utils.GTACar;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private ArrayList<GTACar> start() throws Exception {
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// join gives up after 20 s even if the thread is still running; the menu check below then
		// decides the outcome.
		splash.splashTread.join(20000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		return new CarDataBase(splash).getAllCars();
	}

	@Test
	public void splashRebuildsTheBundledDataAndOpensTheMenu() throws Exception {
		assertEquals(12, start().size());
		ActivityCarList list = Robolectric.setupActivity(ActivityCarList.class);
		assertEquals(12, ((ListView) list.findViewById(R.id.listView_cars)).getAdapter().getCount());
	}

	@Test
	public void splashTakesTheServersDataWhenItAnswers() throws Exception {
		DataServer server = DataServer.start(80);
		try {
			ArrayList<GTACar> cars = start();
			assertEquals(14, cars.size());
			assertEquals("Speedo", cars.get(12).getModele());
		} finally {
			server.stop();
		}
	}
}
