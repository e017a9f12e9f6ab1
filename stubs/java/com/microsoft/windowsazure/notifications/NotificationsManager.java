/*
 * Stand-in for Azure's com.microsoft.windowsazure.notifications.NotificationsManager (push handling;
 * not served here). handleNotifications keeps the handler class in the app's preferences, so that it
 * outlives the process, and gets the device's registration id (GoogleCloudMessaging stand-in) for the
 * handler's onRegistered. Delivered pushes (com.google.android.c2dm.intent.RECEIVE, as GCM delivers
 * them) reach the NotificationsBroadcastReceiver that the app's manifest declares, which hands them
 * to a new handler's onReceive.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class NotificationsManager {

    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String TAG = "NotificationsManager";
    private static final String PREFERENCES = "notifications_manager_stand_in";
    private static final String HANDLER_CLASS = "handlerClass";

    public static <T extends NotificationsHandler> void handleNotifications(Context context, final String gcmSenderId, Class<T> notificationsHandlerClass) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(HANDLER_CLASS, notificationsHandlerClass.getName()).commit();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String id = GoogleCloudMessaging.getInstance(app).register(gcmSenderId);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationsHandler handler = newHandler(app);
                        if (handler != null) {
                            handler.onRegistered(app, id);
                        }
                    }
                });
            }
        }).start();
    }

    /** A new instance of the registered handler class, or null when none is registered. */
    static NotificationsHandler newHandler(Context context) {
        String name = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(HANDLER_CLASS, null);
        try {
            return name == null ? null : (NotificationsHandler) Class.forName(name).newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + name, e);
            return null;
        }
    }
}
