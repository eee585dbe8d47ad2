// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication, not served by the
// Maven registry here).
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) { this.uid = uid; }

    public String getUid() { return uid; }
}
