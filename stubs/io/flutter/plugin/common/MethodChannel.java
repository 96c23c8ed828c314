// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel: a MethodCall object travels on the
// messenger; a reply is a Reply object (success, error or not implemented).
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** What a method call answered, as it crosses the messenger. */
    public static final class Reply {
        public final String kind;
        public final Object value;
        public final String code;
        public final String message;

        public Reply(String kind, Object value, String code, String message) {
            this.kind = kind;
            this.value = value;
            this.code = code;
            this.message = message;
        }

        public void deliver(Result result) {
            if ("success".equals(kind)) result.success(value);
            else if ("error".equals(kind)) result.error(code, message, value);
            else result.notImplemented();
        }

        @Override
        public String toString() {
            return kind + (code != null ? " " + code + ": " + message : "") + " " + value;
        }
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments),
                callback == null ? null : reply -> {
                    if (reply instanceof Reply) ((Reply) reply).deliver(callback);
                    else callback.notImplemented();
                });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // Flutter catches a RuntimeException thrown by the handler and replies with an error
        // envelope; here the exception reaches the sender and no reply is sent.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(new Reply("success", result, null, null));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(new Reply("error", errorDetails, errorCode, errorMessage));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(new Reply("notImplemented", null, null, null));
                    }
                }));
    }
}
