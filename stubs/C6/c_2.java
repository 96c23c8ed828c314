// Stand-in for Firebase Remote Config's RolloutAssignment (minified): b rollout id, c parameter
// key, d variant id, e parameter value, f template version.
package C6;

public final class c_2 {
    public final String b;
    public final String c;
    public final String d;
    public final String e;
    public final long f;

    public c_2(String rolloutId, String parameterKey, String variantId, String parameterValue, long templateVersion) {
        b = rolloutId;
        c = parameterKey;
        d = variantId;
        e = parameterValue;
        f = templateVersion;
    }
}
