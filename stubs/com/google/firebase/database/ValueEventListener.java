// Stand-in for Firebase Realtime Database's ValueEventListener. FirebaseDatabase calls
// onDataChange on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
