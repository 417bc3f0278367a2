/*
 * A process-wide singleton that owns at most one floating icon window. show creates the window and
 * adds it as a system alert window, and hide removes it and marks it dismissed. mode records
 * whether the close icon has replaced the normal one.
 */
package com.mw.nice.ui.view;

import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.mw.fanny.lavender.R;

public class FloatWindowManager {

	private static FloatWindowManager instance = null;
	public static synchronized FloatWindowManager getInstance() {
		if (instance == null) {
			instance = new FloatWindowManager();
		}
		return instance;
	}

	private FloatWindow floatWindow = null;
	/**
	 * Holds 0 for the normal icon and 1 once showCloseIcon has run. hide does not reset it; only a
	 * later show that builds a new window does.
	 */
	private int mode;
	
	public void show(Context context) {
		if (floatWindow == null) {
			WindowManager windowManager = (WindowManager)context.getSystemService(Service.WINDOW_SERVICE);
			int sw = windowManager.getDefaultDisplay().getWidth();
			int sh = windowManager.getDefaultDisplay().getHeight();
			// Built before the params below, because its constructor sets the static window size
			// they read.
			floatWindow = new FloatWindow(context);
			FloatWindow.dismissed = false;
			mode = 0;
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			params.format = PixelFormat.RGBA_8888;
			// Not focusable, so key input stays with other windows. Not touch modal, so touches
			// outside the icon reach the windows behind it.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = FloatWindow.windowWidth;
			params.height = FloatWindow.windowHeight;
			// Starts at the right edge of the screen, half way down.
			params.x = sw;
			params.y = sh / 2;
			floatWindow.setParams(params);
			windowManager.addView(floatWindow, params);
		}
	}
	
	public void addListener(FloatWindow.ReleaseListener listener) {
		if (floatWindow != null) {
			// Clearing first keeps at most one release listener registered.
			floatWindow.clearListeners();
			floatWindow.addListener(listener);
		}
	}

	public int getMode() {
		return mode;
	}
	
	public void showCloseIcon(Context context) {
		if (floatWindow != null) {
			mode = 1;
			floatWindow.setBackground(context.getResources().getDrawable(R.drawable.img_float_close));
			floatWindow.startRotateAnimation();
		}
	}
	
	public void hide(Context context) {
		if (floatWindow != null) {
			WindowManager windowManager = (WindowManager)context.getSystemService(Service.WINDOW_SERVICE);
			windowManager.removeView(floatWindow);
			floatWindow = null;
			// Stops dragging until show() makes a new window.
			FloatWindow.dismissed = true;
		}
	}
	
	public boolean isShowing() {
		return floatWindow != null;
	}
}
