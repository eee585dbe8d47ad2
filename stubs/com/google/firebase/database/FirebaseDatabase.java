// Stand-in for the Firebase Realtime Database client (com.google.firebase.database.FirebaseDatabase),
// which the Maven registry here doesn't serve: one in-memory tree per process, shared by every
// reference. Values are stored as the database stores them (integral numbers as Long, objects as
// maps, POJOs by their public fields), listeners get the current value when added and every later
// change, in order, posted to the main thread; transactions run atomically under one lock;
// onDisconnect writes run on goOffline(). .info/connected and .info/serverTimeOffset (always 0:
// the server clock is this process's clock) are read-only.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Keeps a single tree in memory, applies writes to it, and posts listener and transaction
 * callbacks to the main thread through one lazily made Handler. Nothing reaches a server, so
 * unlike the real client no security rules apply and no listener's onCancelled is ever called.
 */
public class FirebaseDatabase {
    private static final String TAG = "RTDB";
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    /** The tree (null when empty) and the read-only .info node. */
    private Object data;
    private final Map<String, Object> info = new HashMap<>();
    private final List<Reg> regs = new ArrayList<>();
    private final List<Object[]> onDisconnect = new ArrayList<>();   // {path, value}
    private Logger.Level logLevel = Logger.Level.INFO;
    private Handler main;
    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastPushRand = new int[12];

    private static final class Reg {
        final DatabaseReference ref;
        final ValueEventListener listener;
        final boolean once;
        Object last;
        Reg(DatabaseReference ref, ValueEventListener listener, boolean once) {
            this.ref = ref; this.listener = listener; this.once = once;
        }
    }

    private FirebaseDatabase() {
        Map<String, Object> i = new HashMap<>();
        i.put("connected", true);
        i.put("serverTimeOffset", 0L);
        info.put(".info", i);
    }

    /**
     * Unlike the real client, which throws when no default FirebaseApp has been initialized, this
     * makes an instance with no setup at all.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() { return new DatabaseReference(this, ""); }

    /**
     * The real client throws once the instance is in use, but this stub accepts a level at any
     * time. Only DEBUG has an effect here: a log line for each written path.
     */
    public synchronized void setLogLevel(Logger.Level level) { logLevel = level; }

    /** Drops the connection: the queued onDisconnect writes run, once, in order. */
    public synchronized void goOffline() {
        List<Object[]> ops = new ArrayList<>(onDisconnect);
        onDisconnect.clear();
        for (Object[] op : ops) write(Collections.singletonMap((String) op[0], op[1]));
        setInfo("connected", false);
    }

    public synchronized void goOnline() { setInfo("connected", true); }

    // ---- used by the other classes of this package ----

    synchronized Object read(String path) { return copy(at(path.startsWith(".info") ? info : data, path)); }

    /** Applies every path -> value, then raises the events once. */
    synchronized void write(Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet()) {
            if (e.getKey().startsWith(".info")) throw new IllegalArgumentException("Invalid write location: /" + e.getKey());
            Object v = normalize(e.getValue(), true);
            if (logLevel == Logger.Level.DEBUG) Log.d(TAG, "set /" + e.getKey() + " = " + v);
            data = put(data, e.getKey().isEmpty() ? new String[0] : e.getKey().split("/"), 0, v);
        }
        fire(update.keySet());
    }

    synchronized void listen(DatabaseReference ref, ValueEventListener l, boolean once) {
        Reg r = new Reg(ref, l, once);
        regs.add(r);
        r.last = read(ref.path);
        deliver(r, r.last);
    }

    synchronized void unlisten(String path, ValueEventListener l) {
        for (int i = regs.size() - 1; i >= 0; i--)
            if (regs.get(i).listener.equals(l) && regs.get(i).ref.path.equals(path)) regs.remove(i);
    }

    synchronized void transaction(final DatabaseReference ref, final Transaction.Handler h) {
        MutableData cur = new MutableData(read(ref.path));
        Transaction.Result r;
        DatabaseError error = null;
        try {
            // The handler runs exactly once, on the calling thread, while this object's lock is
            // held. The real client runs doTransaction on a background thread and may call it
            // again when the server value has changed.
            r = h.doTransaction(cur);
        } catch (RuntimeException e) {
            r = Transaction.abort();
            error = new DatabaseError(e.toString());
        }
        final boolean committed = r != null && r.success;
        if (committed) write(Collections.singletonMap(ref.path, r.data.value));
        final DatabaseError err = error;
        final Object after = read(ref.path);
        main().post(new Runnable() {
            @Override public void run() { h.onComplete(err, committed, new DataSnapshot(ref, after)); }
        });
    }

    /** Queues a write for goOffline(), or with cancel drops those at the path and below. */
    synchronized void onDisconnect(String path, Object value, boolean cancel) {
        if (!cancel) { onDisconnect.add(new Object[] { path, normalize(value, false) }); return; }
        for (int i = onDisconnect.size() - 1; i >= 0; i--) {
            String p = (String) onDisconnect.get(i)[0];
            if (p.equals(path) || path.isEmpty() || p.startsWith(path + "/")) onDisconnect.remove(i);
        }
    }

    /** 8 characters of time then 12 random ones; within one millisecond the random part counts up. */
    synchronized String pushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = 11;
            while (i >= 0 && lastPushRand[i] == 63) lastPushRand[i--] = 0;
            if (i >= 0) lastPushRand[i]++;
        } else {
            for (int i = 0; i < 12; i++) lastPushRand[i] = random.nextInt(64);
        }
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) id[i] = PUSH_CHARS.charAt((int) (now % 64));
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastPushRand[i]);
        return new String(id);
    }

    /** Child order: keys that are 32-bit integers first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override public int compare(String a, String b) {
            Integer x = intKey(a), y = intKey(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        }
    };

    static Object at(Object node, String path) {
        if (path.isEmpty()) return node;
        for (String s : path.split("/")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    /** Reads a stored value as the given type: numbers convert, a map fills a POJO's public fields. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object v, Class<T> type) {
        if (v == null) return null;
        Class<?> t = boxed(type);
        if (t.isInstance(v)) return (T) copy(v);
        if (v instanceof Number) {
            Number n = (Number) v;
            // When converting to int, the real client throws for a number outside the 32-bit
            // range, whereas intValue() here silently wraps it.
            if (t == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (t == Long.class) return (T) Long.valueOf(n.longValue());
            if (t == Double.class) return (T) Double.valueOf(n.doubleValue());
            if (t == Float.class) return (T) Float.valueOf(n.floatValue());
            if (t == Short.class) return (T) Short.valueOf(n.shortValue());
            if (t == Byte.class) return (T) Byte.valueOf(n.byteValue());
        }
        if (v instanceof Map && !Number.class.isAssignableFrom(t) && t != String.class && t != Boolean.class) {
            try {
                T o = type.getDeclaredConstructor().newInstance();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    Field f;
                    // Only public fields are filled, and a key with no matching field is skipped;
                    // the real client also fills bean properties through setters.
                    try { f = type.getField((String) e.getKey()); } catch (NoSuchFieldException x) { continue; }
                    if (!Modifier.isStatic(f.getModifiers())) f.set(o, convert(e.getValue(), f.getType()));
                }
                return o;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Can't make " + type.getName() + ": " + e);
            }
        }
        throw new IllegalArgumentException("Failed to convert value of type "
                + v.getClass().getName() + " to " + type.getName());
    }

    /** A key is a non-empty string without . # $ [ ] / or control characters. */
    static void checkKey(String k) {
        boolean bad = k.isEmpty();
        for (int i = 0; i < k.length() && !bad; i++) {
            char c = k.charAt(i);
            bad = c < 32 || c == 127 || ".#$[]/".indexOf(c) >= 0;
        }
        if (bad) throw new IllegalArgumentException("Invalid key: '" + k + "'");
    }

    // ---- private helpers ----

    private void setInfo(String key, Object value) {
        ((Map<String, Object>) info.get(".info")).put(key, value);
        fire(Collections.singleton(".info/" + key));
    }

    private void fire(Collection<String> paths) {
        for (Reg r : new ArrayList<>(regs)) {
            if (r.once) continue;
            boolean hit = false;
            for (String p : paths) hit |= related(r.ref.path, p);
            if (!hit) continue;
            Object cur = read(r.ref.path);
            if (Objects.equals(cur, r.last)) continue;
            r.last = cur;
            deliver(r, cur);
        }
    }

    private void deliver(final Reg r, final Object value) {
        main().post(new Runnable() {
            @Override public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!regs.contains(r)) return;   // removed since: its queued events go too
                    if (r.once) regs.remove(r);
                }
                r.listener.onDataChange(new DataSnapshot(r.ref, value));
            }
        });
    }

    private Handler main() {
        if (main == null) main = new Handler(Looper.getMainLooper());
        return main;
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    /** Writes v at p[i..] under node; a map left empty is removed, as the database does. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] p, int i, Object v) {
        if (i == p.length) return v;
        Map<String, Object> m = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        Object c = put(m.get(p[i]), p, i + 1, v);
        if (c == null) m.remove(p[i]); else m.put(p[i], c);
        return m.isEmpty() ? null : m;
    }

    /** To stored form: Long or Double, String, Boolean, maps without nulls (null if empty). */
    private static Object normalize(Object v, boolean resolveTimestamp) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        Map<String, Object> in = new HashMap<>();
        if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            if (resolveTimestamp && m.size() == 1 && "timestamp".equals(m.get(".sv")))
                return System.currentTimeMillis();
            for (Map.Entry<?, ?> e : m.entrySet()) in.put(String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof List) {
            List<?> l = (List<?>) v;
            for (int i = 0; i < l.size(); i++) in.put(Integer.toString(i), l.get(i));
        } else {
            try {
                // Only public fields that are neither static nor transient are read; the real
                // client also serializes values returned by getters.
                for (Field f : v.getClass().getFields())
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) in.put(f.getName(), f.get(v));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : in.entrySet()) {
            if (!(e.getKey().equals(".sv") && v instanceof Map && in.size() == 1)) checkKey(e.getKey());
            Object c = normalize(e.getValue(), resolveTimestamp);
            if (c != null) out.put(e.getKey(), c);
        }
        return out.isEmpty() ? null : out;
    }

    private static Integer intKey(String k) {
        if (!k.matches("-?[1-9][0-9]{0,9}|0")) return null;
        long n = Long.parseLong(k);
        return n == (int) n ? (int) n : null;
    }

    private static Class<?> boxed(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == double.class) return Double.class;
        if (t == float.class) return Float.class;
        if (t == boolean.class) return Boolean.class;
        if (t == short.class) return Short.class;
        return t == byte.class ? Byte.class : t;
    }
}
