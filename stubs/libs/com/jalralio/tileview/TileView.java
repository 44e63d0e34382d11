// Stand-in for the TileView map library, a renderer's plain stand-in: no tiles, zoom or panning.
// The view has the map's size in map pixels (setSize) and shows one map drawable stretched over
// it. Markers are centred on their map point, callouts stand on theirs (bottom centre). A tap or
// long tap on a marker goes to the MarkerEventListeners; one on the map, inside a hot spot, goes
// to that hot spot's listener. With no zoom, map coordinates are the view's own coordinates.
package com.jalralio.tileview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalralio.tileview.hotspots.HotSpot;
import com.jalralio.tileview.markers.MarkerEventListener;

import java.util.ArrayList;

public class TileView extends FrameLayout {

	/** Where a child stands on the map, and which of its points (fractions of its size) is there. */
	private static class MapParams extends FrameLayout.LayoutParams {
		final int x, y;
		final float anchorX, anchorY;

		MapParams(int x, int y, float anchorX, float anchorY) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.x = x;
			this.y = y;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}
	}

	private int mapWidth;
	private int mapHeight;
	private final ArrayList<MarkerEventListener> markerListeners = new ArrayList<MarkerEventListener>();
	private final ArrayList<HotSpot> hotSpots = new ArrayList<HotSpot>();
	private final GestureDetector gestures;

	public TileView(Context context) {
		super(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				hotSpotEvent(e, false);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				hotSpotEvent(e, true);
			}
		});
	}

	/** The map's size in map pixels; the view takes exactly this size. */
	public void setSize(int width, int height) {
		mapWidth = width;
		mapHeight = height;
		requestLayout();
	}

	/** Shows the map drawable stretched over the whole map. */
	public void setMapDrawable(int resId) {
		setBackgroundResource(resId);
	}

	/** Adds a marker view centred on (x, y); its taps and long taps reach the MarkerEventListeners. */
	public void addMarker(final View view, final double x, final double y) {
		addView(view, new MapParams((int) x, (int) y, 0.5f, 0.5f));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (MarkerEventListener listener : new ArrayList<MarkerEventListener>(markerListeners)) {
					listener.onMarkerTap(v, (int) x, (int) y);
				}
			}
		});
		view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				for (MarkerEventListener listener : new ArrayList<MarkerEventListener>(markerListeners)) {
					listener.onMarkerLongTap(v, (int) x, (int) y);
				}
				return true;
			}
		});
	}

	public void removeMarker(View view) {
		removeView(view);
	}

	/** Adds a callout whose bottom centre stands on (x, y); it takes no touches. */
	public void addCallout(View view, double x, double y) {
		addView(view, new MapParams((int) x, (int) y, 0.5f, 1f));
	}

	public void removeCallout(View view) {
		removeView(view);
	}

	public void addMarkerEventListener(MarkerEventListener listener) {
		markerListeners.add(listener);
	}

	public void addHotSpot(HotSpot hotSpot) {
		hotSpots.add(hotSpot);
	}

	private void hotSpotEvent(MotionEvent e, boolean longTap) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		for (HotSpot hotSpot : new ArrayList<HotSpot>(hotSpots)) {
			if (hotSpot.contains(x, y) && hotSpot.getHotSpotEventListener() != null) {
				if (longTap) {
					hotSpot.getHotSpotEventListener().onHotSpotLongTap(hotSpot, x, y);
				} else {
					hotSpot.getHotSpotEventListener().onHotSpotTap(hotSpot, x, y);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(unspecified, unspecified);
		}
		setMeasuredDimension(mapWidth, mapHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof MapParams) {
				MapParams p = (MapParams) child.getLayoutParams();
				int left = p.x - Math.round(child.getMeasuredWidth() * p.anchorX);
				int top = p.y - Math.round(child.getMeasuredHeight() * p.anchorY);
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}
}
