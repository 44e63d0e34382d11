/*
 * One Robolectric test of the pictures screen against a local DataServer. It opens the screen from
 * the first car's detail page and waits for the server's single picture. It checks that a tap
 * opens it full screen by its URL. It then feeds a generated PNG through the content resolver,
 * picks it, gives an address and sends it. It expects a second picture, the success toast and two
 * pictures on the server.
 */
package com.telrarel.gtaVcars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import dataserver.DataServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import utils.Connexions;
import utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class DetailImagesTest {
	private DataServer server;

	@Before
	public void startServer() throws Exception {
		// Started before each test so the screen's first load reaches it.
		server = DataServer.start(80);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void listsOpensAndSendsPictures() throws Exception {
		ActivityDetailVoiture detail = DetailTest.openRow(0);
		// The first row's car has id 1.
		int id = 1;

		detail.findViewById(R.id.button_more_pics).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityDetailImages.class.getName(), open.getComponent().getClassName());
		ActivityDetailImages images = Robolectric.buildActivity(ActivityDetailImages.class, open).setup().get();
		LinearLayout list = (LinearLayout) images.findViewById(R.id.layout_images);
		// The server holds one picture for car 1.
		Wait.until(() -> list.getChildCount() == 1);

		// The server's picture of that car, opened full screen on a tap
		list.getChildAt(0).performClick();
		Intent full = shadowOf(images).getNextStartedActivity();
		assertEquals(ActivityPopupFull.class.getName(), full.getComponent().getClassName());
		// The URL is the pictures' base followed by "v", the car id and ".jpg".
		assertEquals(Constants.URLIMAGE_VOITURES + "v" + id + ".jpg", full.getStringExtra("intent_iamge_url"));

		// A real PNG, as the server checks its signature
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] bytes = png.toByteArray();
		Uri uri = Uri.parse("content://test.pictures/picture.png");
		// openInputStream on this URI now returns these bytes.
		shadowOf(images.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));

		// Pick it, give an address, send it
		images.findViewById(R.id.button_send_picture).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(images).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The result reaches onActivityResult with RESULT_OK and the URI, which opens the address
		// dialog.
		shadowOf(images).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		AlertDialog mail = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(mail).getView()).setText("player@mail.example");
		mail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The second view appears only after MSG_SEND_OK reloads the list.
		Wait.until(() -> list.getChildCount() == 2);

		assertEquals(images.getString(R.string.toast_picture_sent), ShadowToast.getTextOfLatestToast());
		// Asking the server directly confirms it stored the upload.
		assertEquals(2, Connexions.getAllImages(images, id).size());
	}
}
