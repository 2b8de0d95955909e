// Stand-in for Firebase sign-in: signs in any non-empty email and password, signs out.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return new Task<>(null, new IllegalArgumentException("Given String is empty or null"));
        }
        return new Task<AuthResult>(new AuthResult() {
        }, null);
    }

    /** Nothing is kept between sign-ins, so there is nothing to drop. */
    public void signOut() {
    }
}
