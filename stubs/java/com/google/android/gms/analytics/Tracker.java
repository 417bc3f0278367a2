/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (its package,
 * play-services-analytics-impl, is not served here): keeps its property id and settings; nothing
 * is sent.
 */
package com.google.android.gms.analytics;

public class Tracker {
    final String trackingId;
    boolean exceptionReporting;
    boolean advertisingIdCollection;
    boolean autoActivityTracking;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }
}
