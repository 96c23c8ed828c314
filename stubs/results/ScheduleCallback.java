// Stand-in for Google datatransport's TransportScheduleCallback: null on success, else the error.
package results;

public interface ScheduleCallback {
    void onResult(Exception error);
}
