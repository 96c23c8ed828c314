// Stand-in for ExoPlayer's player implementation: a toggled setting and its listener set.
package player;

import listenerutil.ListenerSet;

public final class PlayerCore {
    public boolean toggleState;
    public final ListenerSet<CueDispatcher> listeners = new ListenerSet<>();
}
