/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging needs the
 * maker's Firebase project keys and Google's servers): only the members the app calls. There is
 * no push service here, so getToken() returns a Task that has already failed; no network call.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** A failed Task: there is no push registration token without a push service. */
    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE: no push service here"));
    }
}
