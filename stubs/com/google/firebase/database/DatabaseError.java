// Stand-in for Firebase Realtime Database's DatabaseError. The in-process tree never cancels a
// listener, so nothing creates one; the type is here because the app's listeners
// (ValueEventListener.onCancelled) name it. The app calls no member.
package com.google.firebase.database;

public class DatabaseError {
}
