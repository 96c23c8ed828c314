// Stand-in for the SDK's Cronet set-up through Play services' Cronet provider (not served): there is
// no Cronet engine here, so the set-up reports that none is ready; uploads stay on OkHttp.
package cronet;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class CronetInitializer implements Runnable {
    private final Function1<Object, ?> callback;

    public CronetInitializer(Context context, Function1<Object, ?> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.invoke(false);
    }
}
