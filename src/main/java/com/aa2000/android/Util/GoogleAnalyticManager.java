/*
 * A single shared instance holds the GoogleAnalytics object and a map of trackers keyed by
 * property id. Callers add trackers first; each sendView or sendEvent call then builds one hit per
 * tracker, in the order the trackers were added. Until a tracker is added, sends do nothing. Every
 * instance method is synchronized, so adding a tracker and iterating the map never overlap.
 */
package com.aa2000.android.Util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends screen views and events to Google Analytics, to every tracker added (the app's and the
 * store's).
 */
public class GoogleAnalyticManager {

    public static final String CATEGORY = "Vuelo";
    public static final String ACTION = "Compartir";
    public static final String AD_TRACK = "Ad-Impresion";
    public static final String AD_CONVERSION = "Ad-Conversion";
    public static final String VIEW_HOME_OPEN = "Home";
    public static final String VIEW_HOME_ARRIBOS = "Home-Arribos";
    public static final String VIEW_HOME_PARTIDAS = "Home-Partidas";
    public static final String VIEW_HOME_MAPA = "Home-Mapa";
    public static final String VIEW_HOME_CHECKLIST = "Checklist";
    public static final String VIEW_HOME_CHECKLIST_DETAIL = "Checklist-Detalle";

    /**
     * Created lazily on the first getInstance call; the context passed to any later call is
     * ignored.
     */
    private static GoogleAnalyticManager instance;
    private final GoogleAnalytics analytics;
    /**
     * LinkedHashMap keeps insertion order, so hits reach trackers in the order they were added.
     */
    private final Map<String, Tracker> trackers = new LinkedHashMap<>();

    private GoogleAnalyticManager(Context context) {
        // The application context is kept, so the singleton holds no reference to the calling
        // activity.
        analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads calling this for the first time cannot create two instances.
     */
    public static synchronized GoogleAnalyticManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalyticManager(context);
        }
        return instance;
    }

    /**
     * Adds the tracker of a property id; adding the same id again changes nothing.
     */
    public synchronized void addTracker(String trackingId) {
        if (!trackers.containsKey(trackingId)) {
            trackers.put(trackingId, analytics.newTracker(trackingId));
        }
    }

    public synchronized void sendView(String screenName) {
        for (Tracker tracker : trackers.values()) {
            // The screen name is set on the tracker itself, so it stays attached to that tracker's
            // later hits as well.
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public synchronized void sendEvent(String category, String action, String label) {
        for (Tracker tracker : trackers.values()) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }
}
