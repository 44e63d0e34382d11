/*
 * Builds a callout: a rounded bubble holding a bold title line and a smaller second line, with a
 * small black triangle placed below it. The constructor assembles every child view. transitionIn
 * is a separate call that plays a pop-in, scaling from the bottom centre while fading in. Padding,
 * margins, widths and the triangle are in raw pixels, while the text sizes are in scaled pixels.
 */
package utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Bulle affichant un texte principal et un texte secondaire
 */
public class SampleCallout extends RelativeLayout {

	/**
	 * Draws a filled black triangle with corners (0,0), (20,0) and (10,15), pointing down.
	 * onMeasure fixes the view to that same 20 by 15 size, so the path fills it whatever the
	 * layout asks.
	 */
	private static class Nub extends View {
		private Paint paint = new Paint();
		private Path path = new Path();

		public Nub(Context context) {
			super(context);
			this.paint.setStyle(Paint.Style.FILL);
			this.paint.setColor(Color.BLACK);
			this.paint.setAntiAlias(true);

			this.path.lineTo(20, 0);
			this.path.lineTo(10, 15);
			this.path.close();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(20, 15);
		}

		@Override
		public void onDraw(Canvas canvas) {
			canvas.drawPath(this.path, this.paint);
			super.onDraw(canvas);
		}
	}

	public SampleCallout(Context context, String main_text, String smalltext) {

		super(context);
		/* Outer Layout */
		LinearLayout bubble = new LinearLayout(context);
		bubble.setOrientation(LinearLayout.HORIZONTAL);
		// A vertical gradient from grey with alpha 0xE6 (about 90% opaque) at the top to opaque
		// black at the bottom, with 6 px corners and a 2 px dark border.
		GradientDrawable bubbleDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xE6888888, 0xFF000000 });
		bubbleDrawable.setCornerRadius(6);
		bubbleDrawable.setStroke(2, 0xDD000000);
		bubble.setBackgroundDrawable(bubbleDrawable);
		// The nub's BELOW rule refers to the bubble by this id, so it must be set before that rule
		// is added.
		bubble.setId(1);
		bubble.setGravity(Gravity.CENTER_VERTICAL);
		bubble.setPadding(10, 10, 10, 10);
		LayoutParams bubbleLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(bubble, bubbleLayout);

		/* Inner items (label) layout */
		LinearLayout labels = new LinearLayout(context);
		labels.setGravity(Gravity.CENTER_VERTICAL);
		labels.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams labelsLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		labelsLayout.setMargins(12, 0, 12, 0);
		bubble.addView(labels, labelsLayout);

		final TextView titleView = new TextView(getContext());
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(15);
		// Both text lines use a fixed 600 px width, so longer text wraps at that width instead of
		// widening the bubble.
		titleView.setLayoutParams(new RelativeLayout.LayoutParams(600,
				LayoutParams.WRAP_CONTENT));
		titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		titleView.setText(main_text);
		labels.addView(titleView);
		final TextView subTitleView = new TextView(getContext());
		subTitleView.setTextColor(Color.WHITE);
		subTitleView.setTextSize(12);
		subTitleView.setLayoutParams(new RelativeLayout.LayoutParams(600,
				LayoutParams.WRAP_CONTENT));
		subTitleView.setTypeface(Typeface.SANS_SERIF);
		subTitleView.setText(smalltext);
		labels.addView(subTitleView);

		/* Set drop nub */
		Nub nub = new Nub(context);
		LayoutParams nubLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		nubLayout.addRule(RelativeLayout.BELOW, bubble.getId());
		nubLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(nub, nubLayout);
	}

	public void transitionIn() {
		// The pivot is at 50% of the width and 100% of the height, the bottom centre, so the
		// callout grows outward from where the nub sits.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		// A tension of 1.2 lets the scale pass slightly beyond full size before it settles at 1.0.
		scaleAnimation.setInterpolator(new OvershootInterpolator(1.2f));
		scaleAnimation.setDuration(250);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(200);

		// Passing false keeps each animation's own interpolator, so only the scale overshoots. The
		// 200 ms fade ends before the 250 ms scale does.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);

		startAnimation(animationSet);
	}

}
