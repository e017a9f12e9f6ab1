package io.velnovo.sdk.android.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.velnovo.sdk.android.Velnovo;

public class VelnovoFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "$$VelnovoFIDService";


    /**
     * Runs when the FCM token is issued or rotated. The new token goes straight to the Velnovo
     * singleton.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "Refreshed token: " + refreshedToken);
        Velnovo.getInstance().setFcmToken(refreshedToken);
    }
}
