// Stand-in for Firebase sign-in: signs in any non-empty email and password, signs out.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private String currentEmail;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return new Task<>(null, new IllegalArgumentException("Given String is empty or null"));
        }
        currentEmail = email;
        return new Task<AuthResult>(new AuthResult() {
        }, null);
    }

    public synchronized void signOut() {
        currentEmail = null;
    }
}
