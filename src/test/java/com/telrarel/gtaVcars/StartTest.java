package com.telrarel.gtaVcars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import utils.CarDataBase;
import utils.GTACar;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashRebuildsTheBundledDataAndOpensTheMenu() throws Exception {
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		splash.splashTread.join(20000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<GTACar> cars = new CarDataBase(splash).getAllCars();
		assertEquals(12, cars.size());
	}
}
