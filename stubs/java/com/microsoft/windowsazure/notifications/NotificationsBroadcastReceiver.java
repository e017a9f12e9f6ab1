/*
 * Stand-in for Azure's com.microsoft.windowsazure.notifications.NotificationsBroadcastReceiver (push
 * handling; not served here): the receiver that the app's manifest declares for
 * com.google.android.c2dm.intent.RECEIVE. The system creates it for each delivered push, even in a
 * process started for it, and it hands the push's extras to a new instance of the handler class
 * registered through NotificationsManager.handleNotifications.
 */
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationsHandler handler = NotificationsManager.newHandler(context);
        if (handler != null) {
            handler.onReceive(context, intent.getExtras() != null ? intent.getExtras() : new Bundle());
        }
    }
}
