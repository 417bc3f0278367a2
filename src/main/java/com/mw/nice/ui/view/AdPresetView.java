/*
 * Shows a full-screen tinted mask over an activity, holding one vertically centred image whose
 * taps go to an OnCloseListener. show builds the image, replacing any earlier one, and attaches
 * the mask to the activity's content only if it is not already attached. dismiss detaches the mask
 * from whatever parent holds it.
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
import android.widget.ImageView;

import com.mw.fanny.lavender.R;

import unnamed.DisplayUtil;

public class AdPresetView extends FrameLayout {

	private Context context;
	private ImageView closeButton;
	private OnCloseListener listener;
	
	public AdPresetView(Context context) {
		super(context);
		init(context);
	}
	
	public AdPresetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		this.setBackgroundColor(context.getResources().getColor(R.color.ad_bg_mask));
		// Returning true consumes every touch that reaches the mask, so views under it get none
		// while it is shown.
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (view == closeButton) {
					if (!view.onTouchEvent(event)) {
						return false;
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * Only valid while attached: with no parent the cast gives null and removeView throws
	 * NullPointerException.
	 */
	public void dismiss() {
		final ViewGroup vg = (ViewGroup)(this.getParent());
		vg.removeView(this);
	}

	/**
	 * Calling show() again replaces the old close image; the view is added to the activity's
	 * content only while it is not attached.
	 */
	public void show(Activity activity, int resId) {
		if (closeButton != null) {
			removeView(closeButton);
			closeButton = null;
		}

		closeButton = new ImageView(activity);
		closeButton.setImageResource(resId);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no listener set, taps on the image do nothing.
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		// Converted to pixels so the side gap keeps the same physical size on every screen
		// density.
		int sideMargin = DisplayUtil.dpToPx(10.0F);
		params.setMargins(sideMargin, 0, sideMargin, 0);
		this.addView(closeButton, params);

		FrameLayout.LayoutParams fparams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (getParent() == null) {
			activity.addContentView(this, fparams);
		}
	}

	public void setListener(OnCloseListener listener) {
		this.listener = listener;
	}

	public interface OnCloseListener {
		public void onClose();
	}
}
