/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Cloud Messaging instance ids),
 * which no registry serves any more. There is no push service here: the stand-in issues the
 * installation's token itself, once per process, as the service would on first use.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The registration token of this installation. */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
