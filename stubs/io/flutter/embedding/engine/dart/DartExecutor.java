// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor, the engine's messenger.
// No Dart runs here: the Dart side of each channel is played through sendFromDart (a call that
// reaches the handler the platform set, its reply handed back) and what the platform sends to
// Dart is kept in order in sentToDart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    /** One message the platform sent to Dart. */
    public static final class Message {
        public final String channel;
        public final Object message;

        Message(String channel, Object message) {
            this.channel = channel;
            this.message = message;
        }

        @Override
        public String toString() {
            return channel + " " + (message instanceof MethodCall
                    ? ((MethodCall) message).method + " " + ((MethodCall) message).arguments : message);
        }
    }

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    public final List<Message> sentToDart = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        sentToDart.add(new Message(channel, message));
        BinaryMessageHandler dart = dartHandlers.get(channel);
        if (dart != null) {
            dart.onMessage(message, callback == null ? reply -> { } : callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** The Dart side sends a message on a channel; false when no platform handler is set. */
    public boolean sendFromDart(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) return false;
        handler.onMessage(message, reply == null ? r -> { } : reply);
        return true;
    }

    /** The Dart side answers what the platform sends on a channel. */
    public void setDartHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) dartHandlers.remove(channel);
        else dartHandlers.put(channel, handler);
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }
}
