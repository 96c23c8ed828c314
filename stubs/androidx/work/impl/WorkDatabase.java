// Stand-in for WorkManager's WorkDatabase (an AAR): the ids of the enqueued work specs, in order.
package androidx.work.impl;

import java.util.ArrayList;
import java.util.List;

public class WorkDatabase {
    public final List<String> enqueued = new ArrayList<>();
}
