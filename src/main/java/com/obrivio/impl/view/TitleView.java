package com.obrivio.impl.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The waiting view shown while a click address is resolved: a spinner over a short line of text.
 */
public class TitleView extends LinearLayout {

	public TitleView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		TextView title = new TextView(context);
		title.setText("Loading...");
		title.setTextColor(Color.WHITE);
		addView(title);
	}
}
