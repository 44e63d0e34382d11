/*
 * Shows one image in a full-screen popup that supports gestures. The URL comes from the launching
 * intent's Constants.Intents.intent_iamge_url extra. A GestureImageView is created in code, filled
 * asynchronously by the shared Universal Image Loader instance, and added to the layout_popup_full
 * container. Analytics tracking is started and stopped with the activity.
 */
package com.telrarel.gtaVcars;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.polites.android.GestureImageView;

import utils.Constants;

public class ActivityPopupFull extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poplayout_popup_image_full);
        
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);      
        // Final so the anonymous loading listener below can reference it and push the finished
        // bitmap into it.
        final GestureImageView gestureView = new GestureImageView(this);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The URL is null when the extra is absent.
        String imageUrl = getIntent().getStringExtra(Constants.Intents.intent_iamge_url);
        // Loading is asynchronous, so the view is added to the layout below before the bitmap
        // arrives. On completion the listener sets the bitmap directly on the gesture view.
        imageLoader.displayImage(imageUrl, gestureView,  new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
               gestureView.setImageBitmap(loadedImage);
            }
        });
    		
    	// Wrap-content parameters make the view size itself to the loaded bitmap inside the
    	// container.
    	gestureView.setLayoutParams(params);
    	ViewGroup layout = (ViewGroup) findViewById(R.id.layout_popup_full);
    	layout.addView(gestureView);
    }

	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	
}
