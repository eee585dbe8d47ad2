// Stand-in for com.google.firebase.database.ServerValue (Firebase Realtime Database, not served by
// the Maven registry here).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    /** Written anywhere in a value, becomes the server's time in milliseconds (a Long). */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
