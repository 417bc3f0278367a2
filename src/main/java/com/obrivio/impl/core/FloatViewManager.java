/*
 * Singleton holding a window manager, one shared set of window layout parameters for overlay
 * windows, and a public map of attached view groups by key. The map is not filled here. removeView
 * detaches a keyed view from the window manager and forgets it.
 */
package com.obrivio.impl.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public final class FloatViewManager {

    public ViewGroup container = null;
    public Map<String, ViewGroup> views = new HashMap<String, ViewGroup>();
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    private Context context;
    private static FloatViewManager instance;

    private FloatViewManager(Context context) {
        // The context is kept as passed, not converted to the application context.
        this.context = context;
        if (windowManager == null) {
            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        }
        if(layoutParams == null) {
            this.layoutParams = new WindowManager.LayoutParams();
        }

        // 设置WindowManager属性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The translucent 32-bit format and centered gravity apply to every view added with these
        // shared parameters.
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
    }

    public static FloatViewManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        // Locks on a string literal. The outer unsynchronized check lets callers skip locking once
        // the instance exists.
        synchronized ("Manager") {
            if (instance != null) {
                return instance;
            }
            if (instance == null) {
                instance = new FloatViewManager(context);
            }
            return instance;
        }

    }

    public final void removeView(String key) {
        try {
            // Unknown keys do nothing. The entry leaves the map only after removeView returns, so
            // a thrown exception leaves it in place.
            if (views.get(key) != null) {
                if (windowManager != null) {
                    container = views.get(key);
                    windowManager.removeView(container);
                    views.remove(key);
                    container = null;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer constants 1 to 3 with an enum-like values(), which returns a copy so callers cannot
     * alter the shared array.
     */
    public static final class ViewType {

        public static final int ONE;
        public static final int TWO;
        public static final int THREE;

        static {
            ONE = 1;
            TWO = 2;
            THREE = 3;
            final int[] enumArray = new int[] { ONE, TWO, THREE };
            values = enumArray;
        }

        private static final int[] values;

        public static int[] values() {
            return values.clone();
        }
    }
}
