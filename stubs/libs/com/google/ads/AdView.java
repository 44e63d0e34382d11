// Stand-in for the Google AdMob SDK: an empty banner view that never receives an ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Does nothing: the stand-in never receives an ad. */
	public void loadAd(AdRequest request) {
	}

	/** Does nothing: the stand-in holds no ad to release. */
	public void destroy() {
	}
}
