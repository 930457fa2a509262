// Stand-in for the AppLovin ad SDK's ad (obfuscated as `vq`), the ad handed to the listeners
// vr, vs, vt and vz. The stand-in never fills, so no ad exists; the app calls no member.
package unnamed;

public interface vq {
}
