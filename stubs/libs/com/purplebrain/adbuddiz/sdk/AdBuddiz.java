// Stand-in for the AdBuddiz SDK: does nothing.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {
	private static final AdBuddiz INSTANCE = new AdBuddiz();

	private AdBuddiz() {
	}

	public static AdBuddiz getInstance() {
		return INSTANCE;
	}

	public void onStart(Activity activity) {
	}
}
