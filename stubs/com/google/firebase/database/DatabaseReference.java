// Stand-in for Firebase Realtime Database's DatabaseReference. It names one path in the shared
// in-process tree kept by FirebaseDatabase; reads and writes go to that tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /** The node below this one; the name may hold several levels separated by '/'. */
    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        for (String part : name.split("/")) {
            if (!part.isEmpty()) {
                childPath.add(part);
            }
        }
        return new DatabaseReference(Collections.unmodifiableList(childPath));
    }

    /** A new child under a fresh unique key. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.newPushKey());
    }

    /** Stores the value, mapped to JSON through Gson, at this path; null removes the node. */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, value == null ? null : FirebaseDatabase.GSON.toJsonTree(value));
        return new Task<Void>(null);
    }

    /** The listener gets this node's value now and again whenever it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.addValueListener(path, listener);
        return listener;
    }

    /** The listener hears no more changes of this node. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.removeValueListener(path, listener);
    }

    /** The listener gets this node's current value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.readOnce(path, listener);
    }
}
