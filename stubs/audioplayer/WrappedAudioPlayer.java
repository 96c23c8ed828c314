// Stand-in for the audioplayers Flutter plugin's player: its event handler.
package audioplayer;

import audioevents.PlayerEventHandler;

public final class WrappedAudioPlayer {
    public final PlayerEventHandler events = new PlayerEventHandler();
}
