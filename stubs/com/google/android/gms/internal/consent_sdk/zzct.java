// Stand-in for the Google UMP consent SDK's internal main-thread check, made before a form loads.
package com.google.android.gms.internal.consent_sdk;

import android.os.Looper;

public class zzct {
    public static void zza() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Must be called on the main thread");
    }
}
