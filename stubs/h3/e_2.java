// Stand-in for the video composer (an MP4 composer library, called here by minified names): it
// holds the source and output paths, the fill mode (g), the frame filter (c), the listener (f),
// the executor (j) and the running job (k). No video is rendered here: A7.c_2 runs the job, which
// checks its input, writes the output file and tells the listener it completed or failed.
package h3;

import java.util.concurrent.ExecutorService;

public final class e_2 {
    /** Told once when the job ends. */
    public interface Listener {
        void onCompleted();

        void onFailed(Exception exception);
    }

    public final String sourcePath;
    public final String outputPath;
    public int g;
    public Object c;
    public Listener f;
    public ExecutorService j;
    public Thread k;

    public e_2(String sourcePath, String outputPath) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }
}
