// Stand-in for a minified lambda the build placed here (kind 22, the one called): tells the
// listener that the track of this configuration was released.
package io.flutter.plugins.firebase.performance;

import media.TrackConfig;
import sink.ReleaseListener;

public final class b_2 implements Runnable {
    private final ReleaseListener listener;
    private final TrackConfig config;

    public b_2(int kind, ReleaseListener listener, TrackConfig config) {
        this.listener = listener;
        this.config = config;
    }

    @Override
    public void run() {
        listener.onReleased(config);
    }
}
