// Stand-in for the minified player library's player listener; every method does nothing at first.
package unnamed;

public interface Sq {

    default void onPlaybackStateChanged(int playbackState) {
    }

    default void onIsPlayingChanged(boolean isPlaying) {
    }

    default void onPlayerError(Nq error) {
    }

    default void onTracksChanged(xA tracks) {
    }

    default void onRenderedFirstFrame() {
    }

    default void onVolumeChanged(float volume) {
    }
}
