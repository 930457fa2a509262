// Stand-in for Firebase Realtime Database's entry point, FirebaseDatabase. There is no server: the
// whole app shares one JSON tree kept in this process. Values are Gson trees; a path is the list
// of child names from the root.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FirebaseDatabase {

    static final Gson GSON = new Gson();

    private static final Object LOCK = new Object();
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The root of the shared tree. Empty objects are never kept: they mean "no value". */
    private static JsonObject root = new JsonObject();
    /** Value listeners that stay registered, with the path each one watches. */
    private static final List<Registration> listeners = new ArrayList<>();
    private static long lastPushTime;
    private static int pushCounter;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    /**
     * Test-only: empties the shared tree and forgets every registered listener, so that each test
     * starts from an empty database. The app never calls it.
     */
    public static void reset() {
        synchronized (LOCK) {
            root = new JsonObject();
            listeners.clear();
            lastPushTime = 0;
            pushCounter = 0;
        }
    }

    /** A new child key, unique in this process; later keys sort after earlier ones. */
    static String newPushKey() {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            if (now > lastPushTime) {
                lastPushTime = now;
                pushCounter = 0;
            } else {
                pushCounter++;
            }
            return String.format(Locale.US, "-%013d%06d", lastPushTime, pushCounter);
        }
    }

    /** Replaces the value at path (null removes it) and tells the listeners whose value changed. */
    static void write(List<String> path, JsonElement value) {
        synchronized (LOCK) {
            // The listeners at, above or below the path, with their values before the write
            // (copies, as the write changes the stored objects in place).
            List<Registration> affected = new ArrayList<>();
            List<JsonElement> before = new ArrayList<>();
            for (Registration r : listeners) {
                if (related(path, r.path)) {
                    JsonElement old = read(r.path);
                    affected.add(r);
                    before.add(old == null ? null : old.deepCopy());
                }
            }
            put(path, value);
            for (int i = 0; i < affected.size(); i++) {
                Registration r = affected.get(i);
                JsonElement now = read(r.path);
                boolean same = now == null ? before.get(i) == null : now.equals(before.get(i));
                if (!same) {
                    post(delivery(r.listener, snapshot(now)));
                }
            }
        }
    }

    /** Registers a value listener; it gets the current value now and every later change. */
    static void addValueListener(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            listeners.add(new Registration(path, listener));
            post(delivery(listener, snapshot(read(path))));
        }
    }

    /** Forgets the listener registered at that path. */
    static void removeValueListener(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                Registration r = listeners.get(i);
                if (r.listener == listener && r.path.equals(path)) {
                    listeners.remove(i);
                }
            }
        }
    }

    /** Gives the listener the current value once. */
    static void readOnce(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            post(delivery(listener, snapshot(read(path))));
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Runnable delivery(final ValueEventListener listener, final DataSnapshot snapshot) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        };
    }

    private static DataSnapshot snapshot(JsonElement value) {
        return new DataSnapshot(value == null ? null : value.deepCopy());
    }

    /** True when one path lies at or below the other. */
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** The value stored at path, or null when there is none. */
    private static JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String name : path) {
            if (!(node instanceof JsonObject)) {
                return null;
            }
            node = ((JsonObject) node).get(name);
            if (node == null) {
                return null;
            }
        }
        return isEmpty(node) ? null : node;
    }

    private static void put(List<String> path, JsonElement value) {
        value = prune(value);
        if (path.isEmpty()) {
            root = value instanceof JsonObject ? (JsonObject) value : new JsonObject();
            return;
        }
        // Walk down, turning any leaf in the way into an object, as writing below a leaf replaces it.
        List<JsonObject> parents = new ArrayList<>();
        JsonObject node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(node);
            JsonElement next = node.get(path.get(i));
            if (!(next instanceof JsonObject)) {
                if (value == null) {
                    return;
                }
                next = new JsonObject();
                node.add(path.get(i), next);
            }
            node = (JsonObject) next;
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.add(last, value);
            return;
        }
        node.remove(last);
        // A parent left without children has no value any more: remove it too.
        for (int i = parents.size() - 1; i >= 0 && node.size() == 0; i--) {
            node = parents.get(i);
            node.remove(path.get(i));
        }
    }

    /** The value without its null and empty-object members; null when nothing is left. */
    private static JsonElement prune(JsonElement value) {
        if (value != null && value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            for (String name : new ArrayList<>(object.keySet())) {
                JsonElement child = prune(object.get(name));
                if (child == null) {
                    object.remove(name);
                } else {
                    object.add(name, child);
                }
            }
        }
        return isEmpty(value) ? null : value;
    }

    private static boolean isEmpty(JsonElement value) {
        return value == null || value.isJsonNull()
                || (value.isJsonObject() && value.getAsJsonObject().size() == 0);
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
