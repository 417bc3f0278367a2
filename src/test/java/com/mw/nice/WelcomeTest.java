package com.mw.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.mw.fanny.lavender.R;
import com.mw.nice.ui.activity.WelcomeActivity;
import com.mw.nice.ui.view.AdPresetView;
import com.mw.nice.ui.view.FloatWindow;
import com.mw.nice.ui.view.FloatWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.NativeAd2;
import unnamed.NativeAdLoader;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private static View floatWindow() {
        View fw = null;
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof FloatWindow) fw = v;
        }
        return fw;
    }

    /** Presses the float window at (10, 10) and drags it to the raw point; gives the window's x. */
    private static int drag(float rawX, float rawY) {
        View fw = floatWindow();
        long t = SystemClock.uptimeMillis();
        fw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, rawX, rawY, 0));
        return ((WindowManager.LayoutParams) fw.getLayoutParams()).x;
    }

    private static void release() {
        View fw = floatWindow();
        long t = SystemClock.uptimeMillis();
        fw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void welcomeAdContinueAndBackWithExitAd() {
        ActivityController<WelcomeActivity> controller =
                Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup ad = activity.findViewById(R.id.ad_container);
        assertEquals("fb_welcome_placement", ((TextView) ad.findViewById(R.id.ad_name)).getText());

        for (int id : new int[] {R.id.ll_welcome_img, R.id.ll_welcome_btn}) {
            activity.findViewById(id).performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.onBackPressed();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertTrue(overlay instanceof AdPresetView);
        assertEquals("fb_exit_placement", ((TextView) overlay.findViewById(R.id.ad_name)).getText());
        assertTrue(activity.isFinishing());
        controller.pause();

        // An ad with no fill reports the failure.
        boolean[] failed = {false};
        NativeAd2 empty = new NativeAd2(activity, "");
        empty.setCallback(new NativeAdLoader.AdCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });
        empty.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
    }

    @Test
    public void floatWindowReleasesAndExitDialog() {
        ActivityController<WelcomeActivity> controller =
                Robolectric.buildActivity(WelcomeActivity.class).setup();
        FloatWindowManager fwm = FloatWindowManager.getInstance();
        assertTrue(fwm.isShowing());
        assertEquals(190, drag(200, 400));

        // Mode 0: the exit dialog opens and the window turns into the close icon.
        release();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, fwm.getMode());
        // Mode 1: both hide.
        release();
        assertFalse(dialog.isShowing());
        assertFalse(fwm.isShowing());

        // Back on screen the window shows again; a dialog answer hides both.
        controller.pause().resume();
        assertTrue(fwm.isShowing());
        assertEquals(140, drag(150, 300));
        release();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(fwm.isShowing());
        assertFalse(controller.get().isFinishing());
    }
}
