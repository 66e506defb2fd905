// Stand-in for Firebase Realtime Database: com.google.firebase.database.DatabaseError.
// The in-memory database has no security rules and no network, so it never cancels a listener
// and never makes one of these; the type is here for the listeners' onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
