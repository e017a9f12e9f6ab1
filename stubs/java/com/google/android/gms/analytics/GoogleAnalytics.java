/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (analytics
 * service; play-services-analytics 17.0.0 is served but its -impl part, which holds this class,
 * is not): one instance per process that makes a Tracker per property id.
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
