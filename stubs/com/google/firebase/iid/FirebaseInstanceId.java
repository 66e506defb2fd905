// Stand-in for Firebase Instance ID: com.google.firebase.iid.FirebaseInstanceId.
// The push token of this app instance is made once per process.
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

    public synchronized String getToken() {
        if (token == null) {
            // Never null here, unlike Firebase, whose getToken may give null until a token is
            // fetched.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
