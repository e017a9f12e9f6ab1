/*
 * Called by the Azure notifications library for each push. It takes the message text and checks
 * the user's notification setting. It then posts one notification on the app channel, and tapping
 * it launches the splash screen the way the launcher does.
 */
package com.aa2000.android.Service.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.aa2000.android.Activity.SplashActivity;
import com.aa2000.android.R;
import com.aa2000.android.Service.broadcastReceiver.NotificationPublisher;
import com.aa2000.android.Util.Utils;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

/**
 * Shows a push received from the notification hub (the text in its "message" field), unless the
 * user turned notifications off in the settings. Tapping it opens the app.
 */
public class MyHandler extends NotificationsHandler {

    /**
     * A static counter shared by every push in this process, so each push gets its own id and none
     * replaces an earlier one. It starts again at 1 when the process restarts.
     */
    private static int notificationId = 1;

    @Override
    public void onReceive(Context context, Bundle bundle) {
        String message = bundle.getString("message");
        // A push without a message, or one that arrives while notifications are turned off, is
        // dropped without a trace.
        if (message == null || !Utils.showNotifications(context)) {
            return;
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every push share one PendingIntent,
        // updated in place. The intent carries no extras, so sharing it changes nothing the user
        // sees.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // On Android 8 and later the channel must exist before notify, or the notification is not
        // shown.
        NotificationPublisher.createChannel(context);
        android.app.NotificationManager manager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // BigTextStyle lets a long message expand beyond the single line setContentText shows.
        manager.notify(notificationId++, new NotificationCompat.Builder(context, NotificationPublisher.CHANNEL_ID)
                .setSmallIcon(R.drawable.pulsar_test2)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }
}
