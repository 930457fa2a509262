// Stand-in for the AppLovin ad SDK's video-playback listener (obfuscated as `vz`). Never filled:
// nothing calls these.
package unnamed;

public interface vz {

    void videoPlaybackBegan(vq ad);

    void videoPlaybackEnded(vq ad, double percentViewed, boolean fullyWatched);
}
