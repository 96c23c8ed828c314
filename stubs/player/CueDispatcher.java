// Stand-in for ExoPlayer's Player.Listener: new cues, and a toggled setting's new value.
package player;

import java.util.List;

public interface CueDispatcher {
    void onCues(List<?> cues);

    default void onToggleChanged(boolean value) {
    }
}
