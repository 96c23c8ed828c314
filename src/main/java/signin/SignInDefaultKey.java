/*
 * A keyless marker type: any two instances are equal and share one hash, computed from the class
 * alone.
 */
package signin;

import java.util.Arrays;

public final class SignInDefaultKey implements com.google.android.gms.common.api.e_2 {
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof SignInDefaultKey;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{SignInDefaultKey.class});
    }
}
