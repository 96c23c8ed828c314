// Stand-in for a minified ExoPlayer listener event (kind 2, the one called): tells a player
// listener the toggled setting's new value.
package player;

import listenerutil.ListenerEvent;

public final class ToggleEvent implements ListenerEvent<CueDispatcher> {
    private final boolean value;

    public ToggleEvent(int kind, boolean value) {
        this.value = value;
    }

    @Override
    public void invoke(CueDispatcher listener) {
        listener.onToggleChanged(value);
    }
}
