// Stand-in for Play services' ProviderInstaller install task (minified runnable, kind 27): there is
// no Play services security provider to install here, so the platform's own provider is recorded
// as installed and the task completes.
package installer;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ProviderInstallRunnable implements Runnable {
    private final TaskCompletionSource<Void> source;

    public ProviderInstallRunnable(int kind, Context context, TaskCompletionSource<Void> source) {
        this.source = source;
    }

    @Override
    public void run() {
        synchronized (M4.a_2.b) {
            if (M4.a_2.c == null) M4.a_2.c = java.security.Security.getProviders()[0];
        }
        source.setResult(null);
    }
}
