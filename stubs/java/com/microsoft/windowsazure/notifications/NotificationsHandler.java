/*
 * Stand-in for Azure's com.microsoft.windowsazure.notifications.NotificationsHandler (push handling;
 * not served here): the app's subclass, registered with NotificationsManager.handleNotifications,
 * gets the registration id and each delivered push.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {

    public void onRegistered(Context context, String gcmRegistrationId) {
    }

    public void onReceive(Context context, Bundle bundle) {
    }
}
