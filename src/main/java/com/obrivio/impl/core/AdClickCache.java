/*
 * Keeps process-wide caches of recorded ad clicks, keyed by package name, and of offer values,
 * keyed by campaign id. Both are loaded from shared preferences when the singleton is first built.
 * Construction also starts a background thread that drops expired click records from memory and
 * from the clicks preference file. getClick and containsOffer are static and read the maps
 * directly, so they find nothing until getInstance has run once with a non-null context.
 */
package com.obrivio.impl.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrivio.AdUtil;
import com.obrivio.impl.offer.ClickRecord;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public final class AdClickCache implements Runnable {

    private static volatile AdClickCache       instance;
    public static final Map<String, ClickRecord> clickCache = new ConcurrentHashMap<String, ClickRecord>();
    public static final Map<String, String> offerCache = new ConcurrentHashMap<String, String>();
    public Context                             context;

    private AdClickCache(final Context context) {
        super();
        this.context = context.getApplicationContext();
        // Each stored value is turned into text and parsed by ClickRecord, so the key set of the
        // preference file defines the cache contents.
        Map<String, ?> datas = AdUtil.getSharedPreferences("sharedpreferences_obrivio_ad_clicks", context).getAll();

        Iterator<?> iter = datas.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<?, ?> entry = (Entry<?, ?>) iter.next();
            String value = String.valueOf(entry.getValue());
            ClickRecord record = new ClickRecord(value);
            clickCache.put((String) entry.getKey(), record);
        }

        datas = AdUtil.getSharedPreferences("sharedpreferences_obrivio_ad_clicks_offers", context).getAll();

        iter = datas.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<?, ?> entry = (Entry<?, ?>) iter.next();
            String value = String.valueOf(entry.getValue());
            offerCache.put((String) entry.getKey(), value);
        }

        // Pruning runs off the calling thread and reads the context field, so the thread must
        // start only after that field is set.
        new Thread(this).start();

    }

    public static AdClickCache getInstance(final Context context) {
        if (instance == null && context != null) {
            // The lock is the shared click map rather than the class. The second null check stops
            // two racing callers from each building an instance.
            synchronized (clickCache) {
                if (instance != null) {
                    return instance;
                }
                instance = new AdClickCache(context);
            }
        }
        return instance;
    }

    public static ClickRecord getClick(final String packageName) {
        return clickCache.get(packageName);
    }

    public static boolean containsOffer(String campId) {
        return offerCache.containsKey(campId);
    }

    @Override
    public final void run() {
        try {
            SharedPreferences.Editor editor = AdUtil.getSharedPreferences("sharedpreferences_obrivio_ad_clicks", context).edit();
            // Removing entries while iterating works because ConcurrentHashMap iterators are
            // weakly consistent. The removals reach the file only through the single commit after
            // the loop.
            for (ClickRecord record : clickCache.values()) {
                if (record.isExpired() && record.packageName != null) {
                    editor.remove(record.packageName);
                    clickCache.remove(record.packageName);
                }
            }
            editor.commit();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
