// Stand-in for the audioplayers Flutter plugin's event handler: sends events to Dart through the
// player's event sink, when one listens.
package audioevents;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

public final class PlayerEventHandler {
    public EventChannel.EventSink sink;

    public void sendEvent(String event, Map<String, ?> args) {
        if (sink == null) return;
        Map<String, Object> message = new HashMap<>(args);
        message.put("event", event);
        sink.success(message);
    }
}
