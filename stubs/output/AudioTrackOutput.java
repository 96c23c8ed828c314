// Stand-in for ExoPlayer's DefaultAudioSink statics: the executor that releases audio tracks, and
// how many releases are pending on it, both under releaseLock.
package output;

import java.util.concurrent.ExecutorService;

public final class AudioTrackOutput {
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;
}
