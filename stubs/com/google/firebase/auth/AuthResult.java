// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication, not served by the Maven
// registry here): the result of a sign-in Task, of which the code reads nothing.
package com.google.firebase.auth;

public interface AuthResult {}
