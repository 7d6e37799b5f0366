// Stand-in for the Firebase Realtime Database client: a listener for the value at a path or query.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
