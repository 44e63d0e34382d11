// Stand-in for the TileView map library, a renderer's plain stand-in: a hot spot is a rectangle of
// the map, in map pixels, whose taps and long taps go to its listener.
package com.jalralio.tileview.hotspots;

import android.graphics.Rect;

public class HotSpot {
	private final Rect rect;
	private HotSpotEventListener listener;

	public HotSpot(int left, int top, int right, int bottom) {
		rect = new Rect(left, top, right, bottom);
	}

	public boolean contains(int x, int y) {
		return rect.contains(x, y);
	}

	public void setHotSpotEventListener(HotSpotEventListener listener) {
		this.listener = listener;
	}

	public HotSpotEventListener getHotSpotEventListener() {
		return listener;
	}
}
