package com.mw.nice.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mw.fanny.lavender.R;
import com.mw.nice.MainActivity;
import com.mw.nice.Waits;
import com.mw.nice.entity.ContentLoader;
import com.mw.nice.entity.Ringtone;
import com.obrivio.ObriVioActivity;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import unnamed.AdLoadState;

@RunWith(RobolectricTestRunner.class)
public class RingtoneAndAppTabTest {

    /** Stands in for the system's media store: keeps the inserted rows. */
    public static class Media extends ContentProvider {
        final Map<Uri, ContentValues> rows = new HashMap<>();

        public boolean onCreate() { return true; }

        public Uri insert(Uri uri, ContentValues values) {
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            rows.put(row, values);
            return row;
        }

        public String getType(Uri uri) {
            return rows.containsKey(uri) ? rows.get(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
        }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ListView tab(int position) throws Exception {
        Waits.until(() -> ContentLoader.ringtones != null && ContentLoader.ringtones.size() == 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.container);
        // Robolectric draws no frames, so the page is shown without the smooth scroll.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void ringtoneTapDownloadsAndSetsIt() throws Exception {
        StandInServer.ensureRunning();
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        ListView list = tab(1);
        Ringtone ringtone = ContentLoader.ringtones.get(0);
        assertEquals("Lavender Bell", text(list, 0, R.id.tv_rt_name));
        assertEquals(ringtone.sizeLabel, text(list, 0, R.id.tv_rt_size));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Waits.until(() -> ringtone.status == 2);
        assertEquals(list.getContext().getString(R.string.ringtone_set), text(list, 0, R.id.tv_rt_size));
        File file = new File(ringtone.localPath);
        assertEquals(new File("stubs/server/files/rt/1.wav").length(), file.length());
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(list.getContext(), RingtoneManager.TYPE_RINGTONE);
        assertEquals(file.getPath(), media.rows.get(uri).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(media.rows.get(uri).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
    }

    @Test
    public void appTabShowsTheServedAdsAndATapOpensTheOffer() throws Exception {
        StandInServer.ensureRunning();
        Waits.until(() -> AdLoadState.getInstance().hasAd());
        int seen = StandInServer.REQUESTS.size();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.container);
        // A tap on the "App" tab, as a user makes it: the page scrolls into view.
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.cts_sliding_tab)).getChildAt(0))
                .getChildAt(5).performClick();
        ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(5).getView();
        Waits.until(() -> list.getChildCount() == 2);
        assertEquals("Lavender Puzzle", text(list, 0, R.id.tv_app_name));
        assertEquals("Slide the tiles into place", text(list, 0, R.id.tv_app_desc));
        assertEquals("Lavender Notes", text(list, 1, R.id.tv_app_name));
        // Robolectric draws no frames; drawing the screen as a device does runs the page's scroll.
        View screen = activity.getWindow().getDecorView();
        for (int frame = 0; frame < 10; frame++) {
            screen.draw(new Canvas());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        for (String camp : new String[] {"camp_id=1001", "camp_id=1002"}) {
            Waits.until(() -> StandInServer.REQUESTS.stream().skip(seen)
                    .anyMatch(r -> r.startsWith("/beacon/imp") && r.contains(camp)));
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, StandInServer.REQUESTS.stream().skip(seen)
                .filter(r -> r.startsWith("/beacon/imp")).count());

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ObriVioActivity.class.getName(), intent.getComponent().getClassName());
    }
}
