// Stand-in for the AppLovin ad SDK's entry point (obfuscated as `wd`); wd.b(Context) initialises
// the SDK. There is no ad network here, so there is nothing to set up.
package unnamed;

import android.content.Context;

public class wd {

    public static void b(Context context) {
    }
}
