// Stand-in for ExoPlayer's ListenerSet.Event: what is done to each listener.
package listenerutil;

public interface ListenerEvent<T> {
    void invoke(T listener);
}
