// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served by
// the Maven registry here): here only a transaction whose handler threw reports one.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
