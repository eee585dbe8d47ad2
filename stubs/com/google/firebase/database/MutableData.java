// Stand-in for com.google.firebase.database.MutableData (Firebase Realtime Database, not served by
// the Maven registry here): the value a transaction reads and sets.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) { this.value = value; }

    public Object getValue() { return FirebaseDatabase.copy(value); }

    public void setValue(Object value) { this.value = value; }
}
