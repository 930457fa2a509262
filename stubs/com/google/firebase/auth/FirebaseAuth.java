// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth). The app only
// declares a field of this type (LiveLocationSharing.mAuth) and never assigns or calls it, so the
// stand-in has no members.
package com.google.firebase.auth;

public class FirebaseAuth {
}
