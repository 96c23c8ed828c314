// Stand-in for an audio player plugin's wrapped player (outside code called by minified names):
// only the fields and members that MemoryReadingReference selector 5 touches. No audio is played.
package U9;

import android.os.Handler;
import android.os.Looper;

public class k_2 {
    public final Plugin a;
    public Player e;
    public Object f;
    public boolean l;
    public boolean m;
    public boolean n;

    public k_2(Plugin plugin) {
        this.a = plugin;
    }

    /** Creates the underlying player. */
    public Player b() {
        return new Player();
    }

    /** Prepares the created player. */
    public void a(Player player) {
        player.prepared = true;
    }

    public static class Player {
        public Object source;
        public boolean prepared;
        public boolean started;

        public void e(Object source) {
            this.source = source;
        }

        public void start() {
            started = true;
        }
    }

    public static class Plugin {
        public final Handler s = new Handler(Looper.getMainLooper());
        public Runnable t;
    }
}
