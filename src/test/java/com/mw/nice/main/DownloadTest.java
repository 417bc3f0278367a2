package com.mw.nice.main;

import static com.mw.nice.main.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.ImageView;

import com.mw.fanny.lavender.R;
import com.mw.nice.entity.Wallpaper;
import com.mw.nice.service.DownloadService;
import com.mw.nice.ui.activity.WallpaperPreviewActivity;
import com.mw.nice.ui.activity.WallpaperSettingsActivity;
import com.mw.nice.ui.view.ProgressButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import unnamed.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    final Application app = RuntimeEnvironment.getApplication();

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Also moves the clock for delayed work on background loopers (the image loader's).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    WallpaperPreviewActivity preview(Wallpaper wallpaper) {
        Intent intent = new Intent(app, WallpaperPreviewActivity.class).putExtra("wallpaper", wallpaper);
        return Robolectric.buildActivity(WallpaperPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewDownloadsThenOpensSettings() throws Exception {
        StandInServer.ensureRunning();
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.url = "http://localhost:18089/wp/outer/3.png";
        wallpaper.previewUrl = wallpaper.url + "?width=480";
        StandInServer.REQUESTS.clear();

        WallpaperPreviewActivity first = preview(wallpaper);
        ImageView image = first.findViewById(R.id.iv_wp_preview);
        await(() -> image.getDrawable() != null);
        first.findViewById(R.id.btn_footer).performClick();
        first.onBackPressed();
        await(() -> StandInServer.REQUESTS.contains("/wp/outer/3.png"));
        Thread.sleep(300);
        idle();
        assertTrue(first.isFinishing());
        assertNull(FileUtils.getSavedPath(app, wallpaper.url));

        WallpaperPreviewActivity second = preview(wallpaper);
        ProgressButton button = second.findViewById(R.id.btn_footer);
        button.performClick();
        await(() -> app.getString(R.string.apply).contentEquals(button.getText()));
        String saved = FileUtils.getSavedPath(app, wallpaper.url);
        assertNotNull(saved);
        button.performClick();
        Intent intent = shadowOf(second).getNextStartedActivity();
        assertEquals(WallpaperSettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(saved, intent.getStringExtra("save_path"));

        // A wallpaper with a local path and no download opens the settings on that path.
        Wallpaper local = new Wallpaper();
        local.url = local.previewUrl = "http://localhost:18089/wp/outer/1.png";
        local.localPath = saved;
        WallpaperPreviewActivity third = preview(local);
        third.findViewById(R.id.btn_footer).performClick();
        assertEquals(saved, shadowOf(third).getNextStartedActivity().getStringExtra("save_path"));
    }

    static Message message(int what, Messenger replyTo) {
        Message message = Message.obtain(null, what);
        message.replyTo = replyTo;
        return message;
    }

    @Test
    public void serviceAnswersStateAndStopsWhenWifiIsLost() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(null));
        List<Integer> replies = new ArrayList<Integer>();
        Messenger reply = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(msg.what)));
        messenger.send(message(10, reply));
        idle();
        String url = "http://localhost:18089/wp/outer/1.png";
        Message start = message(11, null);
        Bundle data = new Bundle();
        data.putStringArrayList("wallpapers", new ArrayList<String>(List.of(url)));
        start.setData(data);
        messenger.send(start);
        messenger.send(message(10, reply));
        idle();
        assertEquals(List.of(11, 12), replies);
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());

        MainScreenTest.wifi(app, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(app.getString(R.string.download_wifi), MainScreenTest.infoText(app));
        messenger.send(message(10, reply));
        idle();
        assertEquals(List.of(11, 12, 11), replies);
    }
}
