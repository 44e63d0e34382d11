/*
 * Callback contract for single and long taps on a marker view, with tap coordinates.
 */
package com.jalralio.tileview.markers;

import android.view.View;

public interface MarkerEventListener {
  public void onMarkerTap(View view, int x, int y);
  public void onMarkerLongTap(View view, int x, int y);
}
