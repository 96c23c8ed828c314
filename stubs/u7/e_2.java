// Stand-in for a Firebase Crashlytics task (minified, chosen by kind): kind 8 writes the rollouts
// to the user metadata.
package u7;

import java.util.List;

public final class e_2 implements Runnable {
    private final int kind;
    private final Object owner;
    private final Object value;

    public e_2(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 8) ((A5.e_2) owner).written = (List<Object>) value;
    }
}
