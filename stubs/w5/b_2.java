// Stand-in for Firebase Crashlytics' own RolloutAssignment (minified): a value compared by all
// its fields.
package w5;

import java.util.Objects;

public final class b_2 {
    public final String rolloutId;
    public final String variantId;
    public final String parameterValue;
    public final String parameterKey;
    public final long templateVersion;

    /**
     * Null fields are stored as given here, unlike the AutoValue class, whose creation throws on
     * any null field.
     */
    public b_2(String rolloutId, String variantId, String parameterValue, String parameterKey, long templateVersion) {
        this.rolloutId = rolloutId;
        this.variantId = variantId;
        this.parameterValue = parameterValue;
        this.parameterKey = parameterKey;
        this.templateVersion = templateVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof b_2)) return false;
        b_2 other = (b_2) o;
        return rolloutId.equals(other.rolloutId) && variantId.equals(other.variantId)
                && parameterValue.equals(other.parameterValue) && parameterKey.equals(other.parameterKey)
                && templateVersion == other.templateVersion;
    }

    @Override
    public int hashCode() {
        return Objects.hash(rolloutId, variantId, parameterValue, parameterKey, templateVersion);
    }
}
