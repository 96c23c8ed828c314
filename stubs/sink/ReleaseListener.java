// Stand-in for ExoPlayer's audio sink listener: told when an audio track has been released.
package sink;

import media.TrackConfig;

public interface ReleaseListener {
    void onReleased(TrackConfig config);
}
