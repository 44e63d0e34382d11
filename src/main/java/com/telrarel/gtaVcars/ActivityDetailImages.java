/*
 * Shows the car's server pictures in a list and lets the user send a new one. onCreate reads the
 * car id and name from the intent, sets up the shared display options and starts loadImages.
 * Sending follows a fixed chain: the button opens a picker, onActivityResult calls askMail, and
 * its dialog calls sendImage. Both loadImages and sendImage run the network call on a worker
 * thread and report through mHandler, which updates the screen on the main thread. A successful
 * send starts loadImages again, so the new picture shows up.
 */
package com.telrarel.gtaVcars;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.util.ArrayList;

import utils.Connexions;
import utils.Constants;

/**
 * Shows every picture the server holds for one car, and lets the user send a new one. The car id
 * and name come from the detail screen's intent.
 */
public class ActivityDetailImages extends Activity {
	/**
	 * onActivityResult acts only on this request code, and only with RESULT_OK and a non-null data
	 * URI.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	/**
	 * These are the what codes of mHandler. The two failure codes share one branch there.
	 */
	private static final int MSG_IMAGES_OK = 0;
	private static final int MSG_IMAGES_FAIL = 1;
	private static final int MSG_SEND_OK = 2;
	private static final int MSG_SEND_FAIL = 3;

	/**
	 * Defaults to 0 when the intent has no extra. It is sent to both getAllImages and uploadImage.
	 */
	private int carID;
	private String carName;
	private LinearLayout layout_images;
	private DisplayImageOptions options;
	/**
	 * Created only by sendImage, so it is still null when loading the list fails before any send;
	 * the failure branch checks for that.
	 */
	protected ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_images);

		carID = getIntent().getIntExtra(Constants.Intents.intent_carID_for_images, 0);
		carName = getIntent().getStringExtra(Constants.Intents.intent_carName_for_images);

		((TextView) findViewById(R.id.tv_images_car_name)).setText(carName);
		layout_images = (LinearLayout) findViewById(R.id.layout_images);

		// Shared by every ImageView of showImages: a loading picture first, an icon for an empty
		// URI, and another picture on failure. The memory and disk caches let a reload after
		// sending reuse pictures already fetched.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_mini) //Loader anim
		.showImageForEmptyUri(R.drawable.car_icon2) //Affichage si image vide
		.showImageOnFail(R.drawable.no_internet) //Affichage si erreur de chargement
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();

		findViewById(R.id.button_send_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		});

		// The list is filled later, when mHandler receives the answer.
		loadImages();
	}

	/** Asks the server for the picture list off the main thread; the answer goes to mHandler. */
	private void loadImages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Null marks a failed request. An empty list still goes out as MSG_IMAGES_OK and
				// leaves the layout empty.
				ArrayList<String> images = Connexions.getAllImages(ActivityDetailImages.this, carID);
				if(images == null) mHandler.sendEmptyMessage(MSG_IMAGES_FAIL);
				else mHandler.obtainMessage(MSG_IMAGES_OK, images).sendToTarget();
			}
		}).start();
	}

	private void showImages(ArrayList<String> images) {
		// Clearing first makes a reload after a send replace the rows instead of adding to them.
		layout_images.removeAllViews();
		// Converts 200 dp to pixels: at density 2.0 each row is 400 px high.
		int height = (int) (200 * getResources().getDisplayMetrics().density);
		for(final String url : images){
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent goImage = new Intent(getApplicationContext(), ActivityPopupFull.class);
					goImage.putExtra(Constants.Intents.intent_iamge_url, url);
					startActivity(goImage);
				}
			});
			layout_images.addView(iv);
			// The loader fills the view asynchronously, showing the placeholders from options
			// until the picture arrives.
			ImageLoader.getInstance().displayImage(url, iv, options);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker gives a different result code or no data, and then nothing happens.
		if(requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null){
			askMail(data.getData());
		}
	}

	/** Asks for the sender's e-mail address, which goes to the server with the picture. */
	private void askMail(final Uri imageUri) {
		final EditText input = new EditText(this);
		// The e-mail keyboard only helps typing. The address is not checked here and may be empty
		// after trimming.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		new AlertDialog.Builder(this)
		.setTitle(R.string.dialog_mail_title)
		.setView(input)
		.setPositiveButton(R.string.button_send_picture, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendImage(imageUri, input.getText().toString().trim());
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.show();
	}

	private void sendImage(final Uri imageUri, final String mail) {
		// Indeterminate and not cancelable. Every path of the thread below sends exactly one
		// message, and the handler dismisses the dialog on either send result.
		mProgressDialog = ProgressDialog.show(this, getString(R.string.button_send_picture), getString(R.string.popup_wait), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays false when the picture can't be decoded (decodeStream returns null), on an
				// exception, or when memory runs out.
				boolean sent = false;
				try {
					InputStream is = getContentResolver().openInputStream(imageUri);
					Bitmap bmp = BitmapFactory.decodeStream(is);
					is.close();
					// Resizing and compressing happen in uploadImage, outside its own try.
					if(bmp != null) sent = Connexions.uploadImage(bmp, carID, carName, mail);
				} catch (Exception e) {
				} catch (OutOfMemoryError e) { // a very large picture
				}
				// Called on the worker thread; mHandler moves the result to the main thread.
				mHandler.sendEmptyMessage(sent ? MSG_SEND_OK : MSG_SEND_FAIL);
			}
		}).start();
	}

	/** Created with the activity, so its messages run on the main thread. */
	final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if(isFinishing()) return; // the user left while the thread ran
			switch (msg.what) {
			// obj is the list built in loadImages. The cast is the unchecked one allowed above.
			case MSG_IMAGES_OK:
				showImages((ArrayList<String>) msg.obj);
				break;
			case MSG_IMAGES_FAIL:
			// Also reached when only the list failed to load, with no dialog open.
			case MSG_SEND_FAIL:
				if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.toast_error_send), Toast.LENGTH_SHORT).show();
				break;
			case MSG_SEND_OK:
				mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.toast_picture_sent), Toast.LENGTH_SHORT).show();
				// Reloading asks the server again, so the list now includes the picture just sent.
				loadImages();
				break;
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Analytics are started here and stopped in onStop, matching the activity's visible
		// lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
