package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's ValueEventListener: told the value of a node, on the
 * main thread.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
