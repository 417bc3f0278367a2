/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (its package,
 * play-services-analytics-impl, is not served here): one instance per process that makes trackers.
 * Nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
