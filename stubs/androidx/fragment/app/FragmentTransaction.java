// Stand-in for AndroidX fragment's BackStackRecord, a fragment transaction, by its minified name:
// c(containerId, fragment, tag) adds a fragment, e(allowStateLoss) commits.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final FragmentManager manager;
    private final List<Object[]> adds = new ArrayList<>();

    public a_2(FragmentManager manager) {
        this.manager = manager;
    }

    public a_2 c(int containerId, Fragment fragment, String tag) {
        adds.add(new Object[]{containerId, fragment, tag});
        return this;
    }

    /** Runs the transaction; returns -1 as a commit that is not on the back stack does. */
    public int e(boolean allowStateLoss) {
        for (Object[] add : adds) {
            manager.add((Fragment) add[1], (Integer) add[0], (String) add[2]);
        }
        adds.clear();
        return -1;
    }
}
