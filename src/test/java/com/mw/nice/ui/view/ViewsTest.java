package com.mw.nice.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAdsManager;
import com.mw.fanny.lavender.R;
import com.mw.nice.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void overlaysDraw() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);

        ShuffleView shuffle = new ShuffleView(activity);
        activity.addContentView(shuffle, new ViewGroup.LayoutParams(-1, -1));
        List<View> gone = new ArrayList<View>();
        shuffle.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                gone.add(child);
            }
        });
        shuffle.start();
        Waits.until(() -> gone.size() > 1);
        // Launched off screen to the left, a balloon has flown in, and is gone after its flight.
        assertTrue(gone.get(0).getX() > 0);
        shuffle.dismiss();

        NativeAdsManager manager = new NativeAdsManager(activity, "scroll_placement", 2);
        manager.loadAds();
        AdScrollView scroll = new AdScrollView(activity);
        scroll.show(activity, manager);
        scroll.show(activity, manager);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scroll.getWidth() > 0);
        assertEquals("scroll_placement", ((TextView) scroll.findViewById(R.id.ad_name)).getText());
        scroll.dismiss();

        AdPresetView preset = new AdPresetView(activity);
        preset.setListener(preset::dismiss);
        preset.show(activity, R.drawable.img_float_close);
        preset.show(activity, R.drawable.img_float_close);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preset.getHeight() > 0);
        preset.getChildAt(0).performClick();
        assertNull(preset.getParent());
    }
}
