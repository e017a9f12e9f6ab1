/*
 * Stand-in for Azure's com.microsoft.windowsazure.notifications.NotificationsManager (push handling;
 * not served here). handleNotifications keeps the handler class, gets the device's registration id
 * (GoogleCloudMessaging stand-in) for the handler's onRegistered, and listens for delivered pushes:
 * a broadcast of com.google.android.c2dm.intent.RECEIVE (as GCM delivers them) reaches a new
 * handler's onReceive with the push's extras.
 */
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class NotificationsManager {

    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String TAG = "NotificationsManager";

    private static Class<? extends NotificationsHandler> handlerClass;
    private static BroadcastReceiver receiver;
    private static Context registeredOn;

    public static synchronized <T extends NotificationsHandler> void handleNotifications(Context context, final String gcmSenderId, Class<T> notificationsHandlerClass) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        handlerClass = notificationsHandlerClass;
        if (receiver == null || registeredOn != app) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NotificationsHandler handler = newHandler();
                    if (handler != null) {
                        handler.onReceive(context, intent.getExtras() != null ? intent.getExtras() : new Bundle());
                    }
                }
            };
            IntentFilter filter = new IntentFilter(RECEIVE);
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
            registeredOn = app;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String id = GoogleCloudMessaging.getInstance(app).register(gcmSenderId);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationsHandler handler = newHandler();
                        if (handler != null) {
                            handler.onRegistered(app, id);
                        }
                    }
                });
            }
        }).start();
    }

    private static synchronized NotificationsHandler newHandler() {
        try {
            return handlerClass == null ? null : handlerClass.newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + handlerClass, e);
            return null;
        }
    }
}
