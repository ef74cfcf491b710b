// Stand-in for the Firebase Realtime Database client (firebase-database): only the members this app calls.
package com.google.firebase.database;

/** The in-process tree never fails, so no error is ever handed out; the type exists for the listeners. */
public class DatabaseError {

    private DatabaseError() {
    }
}
