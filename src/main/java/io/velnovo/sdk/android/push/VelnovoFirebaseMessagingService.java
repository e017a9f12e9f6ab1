package io.velnovo.sdk.android.push;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.velnovo.sdk.android.application.VelnovoActivityLifecycleCallbacks;

public class VelnovoFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "$$VelnovoFMS";

    /**
     * For a matching payload, isVelnovoNotification itself posts the notification and queues
     * analytics, so that branch only logs. Exceptions are logged and swallowed so one bad message
     * cannot crash the service.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.i(TAG, "********FCM Message Id: " + remoteMessage.getMessageId());
            Log.i(TAG, "From: " + remoteMessage.getFrom());
            if (VelnovoHandlePushNotification.isVelnovoNotification(remoteMessage)) {
                Log.d(TAG, "Processing Velnovo Notification");
            } else {
                Log.d(TAG, "Not Velnovo notification");
                // Non-matching messages reset AppWasKilled, the same as checkVelnovoNotification
                // does.
                VelnovoActivityLifecycleCallbacks.AppWasKilled = false;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error handling message received", ex);
        }
    }

}
