// Stand-in for AndroidX fragment's FragmentTransaction: add(containerId, fragment, tag) queues a
// fragment, commit() adds the queued ones.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Object[]> adds = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        adds.add(new Object[]{containerId, fragment, tag});
        return this;
    }

    /** Runs the transaction; returns -1 as a commit that is not on the back stack does. */
    public int commit() {
        for (Object[] add : adds) {
            manager.add((Fragment) add[1], (Integer) add[0], (String) add[2]);
        }
        adds.clear();
        return -1;
    }
}
