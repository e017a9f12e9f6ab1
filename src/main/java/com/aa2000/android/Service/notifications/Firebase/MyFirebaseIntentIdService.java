/*
 * Reacts to a refreshed Firebase registration token by reading the current token once, then
 * passing that same value to RegistrationIntentService as the "FirebaseToken" extra and to the
 * Velnovo SDK.
 */
package com.aa2000.android.Service.notifications.Firebase;

import android.content.Intent;
import android.util.Log;

import com.aa2000.android.Service.notifications.RegistrationIntentService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.velnovo.sdk.android.Velnovo;

public class MyFirebaseIntentIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.i("Firebase","Refreshing Firebase Registration Token");

        // Hand the new token to the registration service
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // The extra key must match the key the registration service reads the token from.
        intent.putExtra("FirebaseToken",token);
        startService(intent);
        Velnovo.getInstance().setFcmToken(token);

    }
}
