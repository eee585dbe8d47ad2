// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth), which the Maven
// registry here doesn't serve: anonymous sign-in only. The first sign-in makes a user with a
// generated uid; it stays the signed-in user for the life of the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseAuth {
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseAuth instance;
    private FirebaseUser user;

    private FirebaseAuth() {}

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The signed-in user, or null before sign-in. */
    public synchronized FirebaseUser getCurrentUser() { return user; }

    /** Signs in as an anonymous user (the same one when already signed in); always succeeds. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (user == null) {
            SecureRandom r = new SecureRandom();
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(r.nextInt(UID_CHARS.length())));
            user = new FirebaseUser(uid.toString());
        }
        return Tasks.<AuthResult>forResult(new AuthResult() {});
    }
}
