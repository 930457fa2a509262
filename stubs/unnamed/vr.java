// Stand-in for the AppLovin ad SDK's ad-load listener (obfuscated as `vr`). Never filled: nothing
// calls these.
package unnamed;

public interface vr {

    void adReceived(vq ad);

    void failedToReceiveAd(int errorCode);
}
