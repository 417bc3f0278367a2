/*
 * Shows a full-screen tinted mask over an activity, holding the ad SDK's scrolling native ad view
 * whose cards come from AdItemViewProvider. show replaces any earlier scroll view with one fed by
 * the given ads manager, and attaches the mask to the activity's content only if it is not already
 * attached. dismiss detaches the mask.
 */
package com.mw.nice.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdsManager;
import com.mw.fanny.lavender.R;

public class AdScrollView extends FrameLayout {

	private Context context;
	private NativeAdScrollView adView;
	
	public AdScrollView(Context context) {
		super(context);
		init(context);
	}
	
	public AdScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		this.setBackgroundColor(context.getResources().getColor(R.color.ad_bg_mask));
		// Consumes every touch on the mask, so the activity underneath gets none while the ads
		// show.
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (view == adView) {
					if (!view.onTouchEvent(event)) {
						return false;
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * Needs a parent; called while detached it throws NullPointerException.
	 */
	public void dismiss() {
		final ViewGroup vg = (ViewGroup)(this.getParent());
		vg.removeView(this);
	}

	public void show(Activity activity, NativeAdsManager manager) {
		if (adView != null) {
			removeView(adView);
			adView = null;
		}

		// The card provider gets the context the mask was built with, not the activity passed
		// here.
		adView = new NativeAdScrollView(activity, manager, new AdItemViewProvider(context));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		addView(adView, params);

		FrameLayout.LayoutParams fparams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (getParent() == null) {
			activity.addContentView(this, fparams);
		}
	}
}
