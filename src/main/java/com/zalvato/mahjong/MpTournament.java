package com.zalvato.mahjong;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

/**
 * Tournaments are stored at {@code /tournaments/<code>}: {@code rules} = {level, special, flowers},
 * the same map a private table keeps in its meta, and {@code closed: true} once entries stop.
 */
public class MpTournament {
    private static final String TAG = "MpTournament";

    public interface ConfigCallback { void onConfig(boolean ok, Map<String, Object> rules); }

    /** Reads the tournament's rules; a missing or closed tournament, or one without rules, gives ok=false. */
    public static void readConfig(String code, ConfigCallback cb) {
        MpStats.enableDbDebugLog();
        FirebaseDatabase.getInstance().getReference().child("tournaments").child(code)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot s) {
                        Object rules = s.child("rules").getValue();
                        if (Boolean.TRUE.equals(s.child("closed").getValue()) || !(rules instanceof Map)) {
                            Log.d(TAG, "tournament " + code + " missing or closed");
                            cb.onConfig(false, null);
                            return;
                        }
                        cb.onConfig(true, (Map<String, Object>) rules);
                    }
                    @Override public void onCancelled(DatabaseError e) {
                        Log.w(TAG, "tournament read cancelled: " + e.getMessage());
                        cb.onConfig(false, null);
                    }
                });
    }
}
