// Stand-in for androidx.lifecycle:lifecycle-process's ProcessLifecycleOwner (served only as an AAR),
// built on the served lifecycle-common jar, which has no LifecycleRegistry: the owner keeps its
// own small Lifecycle. The first get() binds it to the process's Application (the library binds at
// app start, before any activity); from then on the lifecycle is CREATED, STARTED while any of the
// app's activities is started and RESUMED while any is resumed.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

    private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
    private Application application;
    private Lifecycle.State state = Lifecycle.State.INITIALIZED;
    private int started;
    private int resumed;

    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
            LifecycleEventObserver target = Lifecycling.lifecycleEventObserver(observer);
            observers.put(observer, target);
            // A new observer is brought up to the current state.
            for (Lifecycle.State s = Lifecycle.State.INITIALIZED; s.compareTo(state) < 0; ) {
                Lifecycle.Event event = Lifecycle.Event.upFrom(s);
                target.onStateChanged(ProcessLifecycleOwner.this, event);
                s = event.getTargetState();
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public Lifecycle.State getCurrentState() {
            return state;
        }
    };

    public static ProcessLifecycleOwner get() {
        Application current = ActivityThread.currentApplication();
        if (current != null && current != INSTANCE.application) INSTANCE.attach(current);
        return INSTANCE;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Follows the application's activities from now on; the lifecycle starts at CREATED. */
    private void attach(Application app) {
        application = app;
        started = 0;
        resumed = 0;
        state = Lifecycle.State.INITIALIZED;
        move(Lifecycle.Event.ON_CREATE);
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    private void move(Lifecycle.Event event) {
        state = event.getTargetState();
        for (LifecycleEventObserver observer : observers.values().toArray(new LifecycleEventObserver[0])) {
            observer.onStateChanged(this, event);
        }
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) move(Lifecycle.Event.ON_START);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (resumed++ == 0) move(Lifecycle.Event.ON_RESUME);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumed > 0 && --resumed == 0) move(Lifecycle.Event.ON_PAUSE);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started > 0 && --started == 0) move(Lifecycle.Event.ON_STOP);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
