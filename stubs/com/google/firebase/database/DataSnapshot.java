// Stand-in for the Firebase Realtime Database client (firebase-database): only the members this app calls.
package com.google.firebase.database;

/** An unchanging copy of the value at one path, taken when the event happened. */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** A Map for a node with children, else a String, Long, Double or Boolean; null when absent. */
    public Object getValue() {
        return value;
    }

    /** Maps the value onto the class through its fields (a Gson round-trip). */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : Store.GSON.fromJson(Store.GSON.toJsonTree(value), valueType);
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
