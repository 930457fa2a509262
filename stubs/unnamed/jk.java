// Stand-in for the AppLovin ad SDK's interstitial ad dialog (obfuscated as `jk`). The app only
// declares fields of this type (MainApplication.ALinterstitialAd..5) and calls no member.
package unnamed;

public class jk {
}
