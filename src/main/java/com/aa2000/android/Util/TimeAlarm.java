/*
 * When its alarm fires, posts a notification whose text includes the "time" extra; a tap on it
 * opens SplashActivity the way the launcher would. Every firing uses the same notification id, so
 * a new reminder replaces one that is still showing instead of stacking.
 */
package com.aa2000.android.Util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.aa2000.android.Activity.SplashActivity;
import com.aa2000.android.R;
import com.aa2000.android.Service.broadcastReceiver.NotificationPublisher;

/**
 * Reminder that the VIP parking stay is about to end, fired at the time the user chose. The
 * chosen advance (e.g. "10 minutos antes") comes in the "time" extra.
 */
public class TimeAlarm extends BroadcastReceiver {

    /**
     * notify with an id already showing replaces that notification.
     */
    private static final int NOTIFICATION_ID = 2000;

    @Override
    public void onReceive(Context context, Intent intent) {
        String time = intent.getStringExtra("time");
        Intent open = new Intent(context, SplashActivity.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER matches the launcher's own intent, so the tap starts
        // the app as a launch from the home screen would.
        open.setAction(Intent.ACTION_MAIN);
        open.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 with FLAG_UPDATE_CURRENT updates an existing matching pending intent
        // instead of adding another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
        // Runs before notify because the builder below posts on NotificationPublisher.CHANNEL_ID.
        NotificationPublisher.createChannel(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, NotificationPublisher.CHANNEL_ID)
                .setSmallIcon(R.drawable.pulsar_test2)
                .setContentTitle(context.getString(R.string.parking_alarm_title))
                .setContentText(context.getString(R.string.parking_alarm_text, time))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }
}
