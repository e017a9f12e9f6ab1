/*
 * Broadcast receiver whose onReceive logs the event and, when Velnovo.getInstance() returns an
 * instance, calls registerGeofences on it; with no instance it only logs.
 */
package io.velnovo.sdk.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;

public class BootCompleteReceiver extends BroadcastReceiver {
    private static String TAG = "$$BootCompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG ,"onReceive");
        Velnovo velnovo = Velnovo.getInstance();
        if (velnovo != null) {
            velnovo.registerGeofences();
        }
    }
}
