package measurement;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

/**
 * Mode 0 runs tasks on the calling thread, mode 1 ignores them and any other mode
 * forwards them to a shared executor.
 */
public final class DispatchExecutor implements Executor {
    public final int mode;

    public DispatchExecutor(final int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(final Runnable command) {
        switch (this.mode) {
            case 0:
                // Runs synchronously, so an exception from the command reaches the caller of
                // execute.
                command.run();
                return;
            case 1:
                discard(command);
                break;
            default:
                // Any mode other than 0 or 1 ends up here, negatives included.
                ArchTaskExecutor.getInstance().executeOnDiskIO(command);
                break;
        }
    }

    private static void discard(final Runnable runnable) {
    }
}
