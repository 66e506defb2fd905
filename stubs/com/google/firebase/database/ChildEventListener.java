// Stand-in for Firebase Realtime Database: com.google.firebase.database.ChildEventListener.
// The in-memory database calls onChildAdded, onChildChanged and onChildRemoved; it never calls
// onChildMoved or onCancelled.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
