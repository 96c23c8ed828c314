// Stand-in for the minified runnable that runs the video composer's job (h3.e_2) on its executor;
// the kind (29 here) picked the job in the original and is not needed by this single one. No
// renderer: the job checks the source video and the filter, copies the source to the output file
// and calls the listener's completion, or its failure with the exception.
package A7;

import h3.e_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class c_2 implements Runnable {
    private final e_2 composer;

    public c_2(e_2 composer, int kind) {
        this.composer = composer;
    }

    @Override
    public void run() {
        composer.k = Thread.currentThread();
        try {
            if (!new File(composer.sourcePath).isFile()) throw new FileNotFoundException(composer.sourcePath);
            if (composer.c == null) throw new IllegalStateException("No filter set");
            try (InputStream in = new FileInputStream(composer.sourcePath);
                 OutputStream out = new FileOutputStream(composer.outputPath)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            composer.f.onFailed(e);
            return;
        }
        composer.f.onCompleted();
    }
}
