// Stand-in for the AppLovin ad SDK's ad-display listener (obfuscated as `vs`). Never filled:
// nothing calls these.
package unnamed;

public interface vs {

    void adDisplayed(vq ad);

    void adHidden(vq ad);
}
