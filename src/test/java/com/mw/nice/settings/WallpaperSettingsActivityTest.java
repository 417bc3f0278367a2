package com.mw.nice.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.mw.fanny.lavender.R;
import com.mw.nice.Waits;
import com.mw.nice.ui.activity.WallpaperSettingsActivity;
import com.mw.nice.ui.views.CropScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The default screen is 320x470 px; the crop view is 320 px wide. The wallpaper is always as high
 * as the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsActivityTest {

    private WallpaperSettingsActivity open(Intent intent) {
        WallpaperSettingsActivity activity = Robolectric.buildActivity(WallpaperSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the image, picks a mode (0 keeps the remembered one) and taps "set". */
    private WallpaperSettingsActivity set(File image, int modeId) throws Exception {
        return set(new Intent().putExtra("save_path", image.getPath()), modeId);
    }

    private WallpaperSettingsActivity set(Intent intent, int modeId) throws Exception {
        WallpaperSettingsActivity activity = open(intent);
        if (modeId != 0) {
            activity.findViewById(modeId).performClick();
        }
        activity.findViewById(R.id.btn_set).performClick();
        String failed = activity.getString(R.string.wallpaper_settings_failed);
        Waits.until(() -> activity.isFinishing() || failed.equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    private Bitmap wallpaper() {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private File png(int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void setWritesTheCroppedImageAsWallpaperAndFinishes() throws Exception {
        WallpaperSettingsActivity activity = set(new File("stubs/server/files/wp/outer/1.png").getAbsoluteFile(), 0);

        assertNotNull(((CropScreen) activity.findViewById(R.id.cs_wallpaper)).getCurrentShowDstRect());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // 720x1280 at the screen's height is 264 px wide, raised to the screen's 320.
        assertEquals(320, wallpaper().getWidth());
        assertEquals(470, wallpaper().getHeight());

        // An image that another app hands as a file:// address.
        assertTrue(set(new Intent(Intent.ACTION_ATTACH_DATA, Uri.fromFile(png(2000, 1000))), 0).isFinishing());
        assertEquals(639, wallpaper().getWidth());
    }

    @Test
    public void cropIsEvenInsideTheImageAndAtLeastScreenWide() throws Exception {
        // Scrollable frame 217 view px = 339.06 px of the 500x250 bitmap, rounded up to 340:
        // 1360x1000 of the image gives 639.
        set(png(2000, 1000), 0);
        assertEquals(639, wallpaper().getWidth());
        // The frame spans all 401 bitmap px, rounded up to 402: 804 is pulled in to 802.
        set(png(802, 600), 0);
        assertEquals(628, wallpaper().getWidth());
        // Fixed frame: 408x600 gives 319, raised to the screen's width.
        set(png(802, 600), R.id.rb_wp_settings_mode_fixed);
        assertEquals(320, wallpaper().getWidth());
    }

    @Test
    public void notCropModeFitsTheWholeImageAndIsRemembered() throws Exception {
        set(png(802, 600), R.id.rb_wp_settings_mode_not_crop);
        assertEquals(320, wallpaper().getWidth());
        assertEquals(470, wallpaper().getHeight());

        assertTrue(open(new Intent()).findViewById(R.id.rb_wp_settings_mode_not_crop).isSelected());
        assertTrue(set(png(2000, 1000), 0).isFinishing());
        assertEquals(320, wallpaper().getWidth());
    }

    @Test
    public void unreadableFileReportsFailureAndNoImageHidesSet() throws Exception {
        WallpaperSettingsActivity activity = set(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png"), 0);
        assertFalse(activity.isFinishing());
        assertNull(wallpaper());

        WallpaperSettingsActivity none = open(new Intent());
        assertEquals(View.GONE, none.findViewById(R.id.btn_set).getVisibility());
        // "Set as" with no image hands nothing on.
        none.findViewById(R.id.btn_set_as).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
