// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here serves.
// It is a sign-in service that can't be had: only the members the app calls, and every task completes as failed.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Empty arguments give a failed task here; firebase-auth throws.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return unavailable();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return unavailable();
    }

    private static Task<AuthResult> unavailable() {
        return Tasks.forException(new IllegalStateException("Firebase Authentication can't be reached"));
    }
}
