/*
 * Callback contract for single and long taps on a hot spot, with tap coordinates.
 */
package com.jalralio.tileview.hotspots;

public interface HotSpotEventListener {
  public void onHotSpotTap(HotSpot hotSpot, int x, int y );
  public void onHotSpotLongTap(HotSpot hotSpot, int x, int y);
}
