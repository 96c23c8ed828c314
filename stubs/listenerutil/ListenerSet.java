// Stand-in for ExoPlayer's ListenerSet: an event goes to every listener, at once (the event flag
// is not tracked here).
package listenerutil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSet<T> {
    public final List<T> listeners = new CopyOnWriteArrayList<>();

    public void sendEvent(int eventFlag, ListenerEvent<T> event) {
        for (T listener : listeners) event.invoke(listener);
    }
}
