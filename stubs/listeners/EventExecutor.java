// Stand-in for ExoPlayer's AnalyticsListener, as a type an event is given.
package listeners;

public interface EventExecutor {
}
