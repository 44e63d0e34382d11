/*
 * Shows a title-less dialog on a transparent background, sized to most of the screen, with one
 * picture and its matching caption chosen from the display count passed in by ChronoPopupManager.
 * The constructor only stores the host activity and that count, and onCreate inflates, sizes and
 * fills the layout. The close icon dismisses the dialog. A tap anywhere else on the main layout
 * opens a store details page through the host activity.
 */
package com.telrarel.popupchronopic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChronoPopup extends Dialog {
  public Activity activity;
  int nbOfDisplay;

  // LINEAR
  LinearLayout layout_popup;
  TextView text_image;
  ImageView imageView_nexus;

  // TABLES
  // de pictures
  int tablePictures[] = { R.drawable.nexus_1_emma, R.drawable.nexus_2_link,
      R.drawable.nexus_3_dexter, R.drawable.nexus_4_hulk, R.drawable.nexus_5_gaga,
      R.drawable.nexus_6_pinoccio, R.drawable.nexus_7_chewbacca, R.drawable.nexus_8_federer,
      R.drawable.nexus_9_veyron };

  public ChronoPopup(Activity a, int nbOfDisplay) {
    super(a);
    this.activity = a;
    this.nbOfDisplay = nbOfDisplay;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Must run before setContentView, because requesting a window feature after content has been
    // added throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.chronopopup);

    // Get window size
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    float height = metrics.heightPixels;
    float width = metrics.widthPixels;

    // Initializing
    this.layout_popup = (LinearLayout) findViewById(R.id.layout_popup);
    this.text_image = (TextView) findViewById(R.id.text_image);
    this.imageView_nexus = (ImageView) findViewById(R.id.imageView_nexus);

    // The params are edited in place before the first layout pass. On a 1920 by 1080 px display
    // the popup becomes 1536 px high and 1026 px wide.
    layout_popup.getLayoutParams().height = (int) Math.floor(height * 0.8);
    layout_popup.getLayoutParams().width = (int) Math.floor(width * 0.95);

    // Cycles through the nine pictures, so a count of 11 gives position 2. The same index picks
    // the caption, so string_array_texts needs at least as many entries as tablePictures, and a
    // negative count would throw.
    int position = nbOfDisplay % tablePictures.length;
    imageView_nexus.setImageResource(tablePictures[position]);

    // Text image part
    String[] possibleString = activity.getResources().getStringArray(R.array.string_array_texts);
    text_image.setText(possibleString[position]);

    // Set the popup out or not
    findViewById(R.id.imageView_close_chronopopup).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    // Go to play store
    layout_popup.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        goDownloadMyGame();
      }
    });
  }

  private void goDownloadMyGame() {
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("market://details?id=com.telrarel.chronopic")));
    } catch (ActivityNotFoundException e) {
      // No app on the device opens store pages.
    }
  }
}
