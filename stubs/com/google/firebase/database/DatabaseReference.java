// Stand-in for the Firebase Realtime Database client (firebase-database): only the members this app calls.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A path in the in-process tree. */
public class DatabaseReference {

    final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /** The path may hold several '/'-separated segments. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(Store.append(path, pathString));
    }

    /** A child with a new unique key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(Store.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Beans are stored as maps of their fields; null removes the node. */
    public void setValue(Object value) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(path, value);
        Store.write(writes);
    }

    /** Each key is a path below this one; all values are written before listeners are told. */
    public void updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(Store.append(path, e.getKey()), e.getValue());
        }
        Store.write(writes);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Store.listen(path, listener, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Store.listen(path, listener, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Store.listen(path, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Store.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Store.unlisten(path, listener);
    }
}
