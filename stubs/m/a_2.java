// Stand-in for AndroidX's shared task executor (arch core, minified): a() is the instance, a its
// default delegate, whose b runs tasks on a small pool of background threads.
package m;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class a_2 {
    public static final class Delegate {
        public final Executor b = Executors.newFixedThreadPool(4);
    }

    private static final a_2 INSTANCE = new a_2();

    public final Delegate a = new Delegate();

    public static a_2 a() {
        return INSTANCE;
    }
}
