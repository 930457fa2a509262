// Stand-in for the online database's value listener (Firebase Realtime Database's
// ValueEventListener, obfuscated as `atm`). AppDatabase calls onDataChange on the main looper.
package unnamed;

public interface atm {

    void onDataChange(ata dataSnapshot);

    void onCancelled(atb databaseError);
}
