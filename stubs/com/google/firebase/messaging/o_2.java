// Stand-in for a Firebase Messaging blocking call (minified): c runs it and gives its result.
package com.google.firebase.messaging;

import java.util.concurrent.Callable;

public final class o_2 {
    private final Callable<Object> call;

    public o_2(Callable<Object> call) {
        this.call = call;
    }

    public Object c() throws Exception {
        return call.call();
    }
}
