package com.aa2000.android.Service.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.aa2000.android.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;

/**
 * Registers this device on the notification hub with its push token and, as tags, the ids of the
 * flights it tracks. Started at launch, when the token is refreshed (extra FIREBASE_TOKEN) and
 * when a flight is tracked or untracked.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    public static final String FIREBASE_TOKEN = "FirebaseToken";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationManager manager = NotificationManager.getInstance(this);
        String token = intent != null ? intent.getStringExtra(FIREBASE_TOKEN) : null;
        if (token == null) {
            token = manager.getToken() != null ? manager.getToken() : FirebaseInstanceId.getInstance().getToken();
        }
        if (token == null) {
            Log.i(TAG, "No push token yet");
            return;
        }
        manager.saveToken(token);
        try {
            NotificationHub hub = new NotificationHub(getString(R.string.hub_name),
                    getString(R.string.hub_listen_connection_string), this);
            hub.register(token, manager.retrieveCategories().toArray(new String[0]));
        } catch (Exception e) {
            Log.e(TAG, "Registering with the notification hub failed: " + e.getMessage());
        }
    }
}
