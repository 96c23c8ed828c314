// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: messages pass as objects, no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Answers one message; Flutter's replies carry encoded bytes, here the reply object itself. */
    interface BinaryReply {
        void reply(Object reply);
    }

    /** Receives the messages sent on one channel name. */
    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** Sends a message to the other side of the channel; the reply may be null. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets (or with null removes) the handler of the messages that arrive on the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
