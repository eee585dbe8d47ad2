// Stand-in for com.google.firebase.database.Logger (Firebase Realtime Database, not served by the
// Maven registry here): at DEBUG the stand-in logs every write.
package com.google.firebase.database;

public interface Logger {
    enum Level { DEBUG, INFO, WARN, ERROR, NONE }
}
