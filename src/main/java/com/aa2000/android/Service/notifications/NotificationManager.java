package com.aa2000.android.Service.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.aa2000.android.Activity.SplashActivity;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Service.broadcastReceiver.NotificationPublisher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The flights this device gets pushes for. Their ids are the tags the device is registered with
 * on the notification hub: tracking or untracking a flight stores the change and registers again
 * (RegistrationIntentService). It also builds the reminder shown hours before a departure.
 */
public class NotificationManager {

    private static final String PREFERENCES = "notifications";
    private static final String CATEGORIES = "categories";
    private static final String TOKEN = "token";

    private static NotificationManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private NotificationManager(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized NotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationManager(context);
        }
        return instance;
    }

    public void registerFlight(String flightId) {
        Set<String> categories = new HashSet<>(preferences.getStringSet(CATEGORIES, new HashSet<String>()));
        if (categories.add(flightId)) {
            preferences.edit().putStringSet(CATEGORIES, categories).apply();
            context.startService(new Intent(context, RegistrationIntentService.class));
        }
    }

    public void unregisterFlight(String flightId) {
        Set<String> categories = new HashSet<>(preferences.getStringSet(CATEGORIES, new HashSet<String>()));
        if (categories.remove(flightId)) {
            preferences.edit().putStringSet(CATEGORIES, categories).apply();
            context.startService(new Intent(context, RegistrationIntentService.class));
        }
    }

    /**
     * The ids of the flights registered for pushes.
     */
    public List<String> retrieveCategories() {
        return new ArrayList<>(preferences.getStringSet(CATEGORIES, new HashSet<String>()));
    }

    /**
     * The push token of this device, kept for registering again when the tags change.
     */
    String getToken() {
        return preferences.getString(TOKEN, null);
    }

    void saveToken(String token) {
        preferences.edit().putString(TOKEN, token).apply();
    }

    /**
     * The reminder that the flight leaves in the given number of hours; tapping it opens the app.
     */
    public Notification getAlarmNotification(Flight flight, int hours) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, NotificationPublisher.CHANNEL_ID)
                .setSmallIcon(R.drawable.pulsar_test2)
                .setContentTitle(context.getString(R.string.flight_alarm_title))
                .setContentText(context.getString(R.string.flight_alarm_text,
                        flight.getFlightNumber(), flight.getDestinyOrigin(), hours))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();
    }
}
