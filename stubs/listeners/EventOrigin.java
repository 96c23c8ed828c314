// Stand-in for ExoPlayer's AnalyticsListener.EventTime, as a type an event is built with.
package listeners;

public final class EventOrigin {
}
