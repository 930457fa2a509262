// Stand-in for the online database's error (Firebase Realtime Database's DatabaseError,
// obfuscated as `atb`). The in-process tree never cancels a listener, so nothing creates one;
// the type is here because the app's listeners (atm.onCancelled) name it. The app calls no member.
package unnamed;

public class atb {
}
