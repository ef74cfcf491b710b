// Stand-in for the Firebase Realtime Database client (firebase-database): only the members this app calls.
package com.google.firebase.database;

import java.util.Collections;

/** One database per process; its tree lives in memory (see Store). */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }
}
