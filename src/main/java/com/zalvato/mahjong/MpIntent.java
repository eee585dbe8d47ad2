package com.zalvato.mahjong;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Per-seat intent channel to the host's authoritative sim. Each seat writes its
 * mailbox ({@code .../intents/<seat>}); the host listens per seat and reads/consumes
 * each intent through {@link #takePending}.
 */
public class MpIntent {
    private static final String TAG = "MpIntent";

    /**
     * These three arrays are indexed by seat, 0 to 3.
     */
    private final ValueEventListener[] listeners = new ValueEventListener[4];
    private final DatabaseReference[] refs =
            new DatabaseReference[4];
    /**
     * One slot per seat holds only the latest mailbox value. A newer intent overwrites one that
     * has not been taken yet.
     */
    private final MahjongAction[] pending = new MahjongAction[4];

    private static DatabaseReference seatRef(int seat) {
        return FirebaseDatabase.getInstance().getReference()
                .child("tables").child(MpSession.gameType).child(MpSession.tableId)
                .child("intents").child(Integer.toString(seat));
    }

    /** Write an intent into the mailbox of the seat it is stamped with. */
    public static void submit(MahjongAction action) {
        if (action == null) return;
        // setValue replaces whatever intent is already in that seat's mailbox.
        seatRef(action.seat).setValue(action);
    }

    /** Host side: start listening on one seat's mailbox. Idempotent. */
    public void listenForSeat(final int seat) {
        // An out-of-range seat, or a seat that already has a listener, is ignored. This keeps
        // repeat calls from stacking listeners.
        if (seat < 0 || seat > 3 || listeners[seat] != null) return;
        refs[seat] = seatRef(seat);
        listeners[seat] = new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) {
                // Clearing the mailbox fires this listener again with null, which also empties the
                // slot.
                pending[seat] = s.getValue(MahjongAction.class);
            }
            @Override public void onCancelled(DatabaseError err) {
                Log.w(TAG, "intent listener cancelled (seat " + seat + "): " + err.getMessage());
            }
        };
        refs[seat].addValueEventListener(listeners[seat]);
    }

    /**
     * Host side: take the pending intent for {@code seat} if it targets the current turn,
     * consuming (clearing) the mailbox. Returns null if there is nothing actionable right now.
     *
     * <p>A DISCARD for a non-current turn is stale and is dropped (mailbox cleared). Other
     * actions for a different turn are left pending.
     */
    public MahjongAction takePending(int seat, int currentTurn) {
        if (seat < 0 || seat > 3) return null;
        MahjongAction action = pending[seat];
        if (action == null) return null;
        // An intent for another turn is never returned. Only a DISCARD is dropped; every other
        // type waits for its turn.
        if (action.turn != currentTurn) {
            if ("DISCARD".equals(action.type)) {
                Log.d(TAG, "dropping stale discard intent seat=" + seat
                        + " turn=" + action.turn + " (host is on " + currentTurn + ")");
                pending[seat] = null;
                if (refs[seat] != null) refs[seat].setValue(null);   // delete the mailbox entry
            }
            return null;
        }
        pending[seat] = null;
        // Clearing the remote entry as well keeps a listener attached later from delivering the
        // same intent again.
        if (refs[seat] != null) refs[seat].setValue(null);   // delete the mailbox entry
        return action;
    }

    /** Remove all listeners and drop pending intents. */
    public void detach() {
        for (int s = 0; s < 4; s++) {
            if (refs[s] != null && listeners[s] != null)
                refs[s].removeEventListener(listeners[s]);
            // Nulling the listener lets listenForSeat attach that seat again after a detach.
            refs[s] = null; listeners[s] = null; pending[s] = null;
        }
    }
}
