// Stand-in for the AppLovin ad SDK's ad-click listener (obfuscated as `vt`). Never filled:
// nothing calls it.
package unnamed;

public interface vt {

    void adClicked(vq ad);
}
