// Stand-in for Firebase Crashlytics' UserMetadata (minified): i holds the rollout assignments,
// d the workers; written keeps the rollouts last written to the session's metadata.
package A5;

import B0.v_2;

import java.util.List;

public final class e_2 {
    public final v_2 i;
    public final v5.d_2 d;
    public volatile List<Object> written;

    public e_2(v_2 rollouts, v5.d_2 workers) {
        i = rollouts;
        d = workers;
    }
}
