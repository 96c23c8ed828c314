/*
 * Makes threads named after kind: kind 0 gives daemon threads named for memory-pressure telemetry,
 * and every other kind gives ordinary non-daemon threads with a fixed audio-track release name.
 */
package app.memory.pressure;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
	public final int kind;
	public NamedThreadFactory(final int kind) {
		this.kind = kind;
	}

	@Override
	public final Thread newThread(final Runnable runnable) {
		switch (this.kind) {
			default:
				return new Thread(runnable, "ExoPlayer:AudioTrackReleaseThread");
			case 0:
				Thread thread = new Thread(runnable, "memory-pressure-telemetry");
				// As a daemon, this thread does not stop the process from exiting.
				thread.setDaemon(true);
				return thread;
		}
	}
}
