// Stand-in for Flutter's io.flutter.plugin.common.EventChannel: the Dart side sends "listen" and
// "cancel" MethodCalls; events go to Dart as Event objects on the channel's name.
package io.flutter.plugin.common;

public final class EventChannel {
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /** One event as it reaches Dart: kind is "success", "error" or "endOfStream". */
    public static final class Event {
        public final String kind;
        public final Object value;
        public final String code;
        public final String message;

        Event(String kind, Object value, String code, String message) {
            this.kind = kind;
            this.value = value;
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return kind + (code != null ? " " + code + ": " + message : "") + " " + value;
        }
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                // Unlike Flutter, a second listen does not cancel the earlier stream first, the
                // sink keeps sending after endOfStream or cancel, and a cancel with no active
                // stream still replies with success.
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, new Event("success", event, null, null), null);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        messenger.send(name, new Event("error", errorDetails, errorCode, errorMessage), null);
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, new Event("endOfStream", null, null, null), null);
                    }
                });
            } else {
                handler.onCancel(call.arguments);
            }
            reply.reply(null);
        });
    }
}
