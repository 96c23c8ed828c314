// Stand-in for Firebase Remote Config's RolloutsState (minified): the rollout assignments.
package C6;

import java.util.Set;

public final class d_2 {
    public final Set<c_2> a;

    public d_2(Set<c_2> assignments) {
        a = assignments;
    }
}
