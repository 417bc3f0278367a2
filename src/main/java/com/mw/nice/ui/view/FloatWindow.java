/*
 * A small draggable overlay icon that lives in its own system window. A touch-down records where
 * inside the icon the finger landed. Each move hides the icon's frame and shifts the window to the
 * raw finger position minus that offset. Lifting the finger notifies the release listeners and
 * restores the frame and the window size. Layout params must be handed in with setParams before
 * any drag, and the static dismissed flag, shared by every instance, freezes dragging once the
 * manager has hidden the window.
 */
package com.mw.nice.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mw.fanny.lavender.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public class FloatWindow extends LinearLayout {
	
	/**
	 * Shared across instances; while set, drags stop moving the window and releases stop resizing
	 * it. FloatWindowManager sets it on hide and clears it when it shows a new window.
	 */
	public static boolean dismissed = false;
	/**
	 * Every constructor call overwrites these from the inflated layout, and FloatWindowManager
	 * reads them to size a new window.
	 */
	public static int windowWidth;
	public static int windowHeight;
	private static int cachedStatusBarHeight;
	
	private Context context;
	private FrameLayout container;
	private ImageView icon;
	
    private float touchX;
    private float touchY;
    private float rawX;
    private float rawY;
	private boolean pressed;
	
	private WindowManager.LayoutParams params;
	
	public FloatWindow(Context context) {
		super(context);
		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.float_window, this);
		container = (FrameLayout)findViewById(R.id.layout_float);
		icon = (ImageView)findViewById(R.id.iv_float);
		AnimationDrawable drawable = (AnimationDrawable)icon.getDrawable();
		drawable.start();
		
		windowWidth = container.getLayoutParams().width;
		windowHeight = container.getLayoutParams().height;
	}

	private void updatePosition() {
		// Keeps the grabbed point under the finger: a finger at raw x 500 that pressed 40px into
		// the icon puts the window's left edge at 460.
		params.x = (int)(rawX - touchX);
		params.y = (int)(rawY - touchY);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
    		wm.updateViewLayout(this, params);
        }
	}
	
	private void updateVisibility() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
			// While pressed, the frame is hidden but the window keeps its size. On release, the
			// size is reset from the static width and height before the frame is shown again.
			if (pressed) {
				wm.updateViewLayout(this, params);
				container.setVisibility(View.GONE);
			} else {
				params.width = windowWidth;
				params.height = windowHeight;
				wm.updateViewLayout(this, params);
				container.setVisibility(View.VISIBLE);
			}
        }
	}
	
    private int getStatusBarHeight() {
    	if (cachedStatusBarHeight == 0) {
            try {
				// Reads the platform's internal status bar dimension id by reflection. Any
				// exception leaves the cached height at zero, so the lookup is retried on the next
				// move.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int resId = (Integer) field.get(obj);
				cachedStatusBarHeight = getResources().getDimensionPixelSize(resId);
			} catch (Exception e) {
				e.printStackTrace();
			} 
    	}
        return cachedStatusBarHeight;
    }
    
    public void startRotateAnimation() {
		Animation animation= AnimationUtils.loadAnimation(context, R.anim.icon_rotate);
		animation.setRepeatCount(Animation.INFINITE);
		container.startAnimation(animation);
    }
    
    private ArrayList listeners = null;
    public interface ReleaseListener {
    	public void onRelease();
    }
    public void addListener(ReleaseListener listener) {
    	if (listeners == null) {
    		listeners = new ArrayList();
    	}
    	listeners.add(listener);
    }
    public void clearListeners() {
    	if (listeners != null) {
    		listeners.clear();
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	pressed = true;
            touchX = event.getX();
            touchY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            rawX = event.getRawX();
            // Raw Y is measured from the top of the screen, so the status bar height is subtracted
            // to keep the window's y under the finger.
            rawY = event.getRawY() - getStatusBarHeight();
        	if (!dismissed) {
            	updateVisibility();
            	updatePosition();
        	}
            break;
        case MotionEvent.ACTION_UP:
        	pressed = false;
        	// Listeners run on every release, even after the window has been dismissed.
        	if (listeners != null && listeners.size() > 0) {
        		Iterator it = listeners.iterator();
        		while (it.hasNext()) {
        			ReleaseListener listener = (ReleaseListener) it.next();
        			listener.onRelease();
        		}
        	}
        	if (!dismissed) {
        		updateVisibility();
        	}
            break;
        default:
            break;
        }
        // Always consuming the event is what lets this view receive the move and up events that
        // follow a down.
        return true;
    }

    @Override
    public void setBackground(Drawable drawable) {
    	icon.setImageDrawable(drawable);
    }

    public void setParams(WindowManager.LayoutParams params) {
    	this.params = params;
    }
}
