/*
 * Exposes one ActivityManager query as a no-argument function. The query depends on id: with 0 it
 * returns isLowRamDevice as a boxed boolean, and any other id returns the device's totalMem as a
 * boxed long.
 */
package app.memory.pressure;

import android.app.ActivityManager;

import kotlin.jvm.functions.Function0;

public final class MemoryInfoSupplier implements Function0 {
    public final int id;
    public final ActivityManager activityManager;

    public MemoryInfoSupplier(final ActivityManager activityManager, final int id) {
        this.id = id;
        this.activityManager = activityManager;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            default: {
                // A new MemoryInfo is filled on every call, so each invoke reads current figures.
                final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                this.activityManager.getMemoryInfo(memoryInfo);
                return memoryInfo.totalMem;
            }
            case 0: {
                return this.activityManager.isLowRamDevice();
            }
        }
    }
}
