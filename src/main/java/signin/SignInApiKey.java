/*
 * Wraps a key string, but identity comes from the class alone, so any two instances are
 * interchangeable in hash-based lookups.
 */
package signin;

import java.util.Arrays;

public final class SignInApiKey implements com.google.android.gms.common.api.e_2 {
    public final String key;

    public SignInApiKey(String key) {
        this.key = key;
    }

    // all instances compare equal regardless of the key
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof SignInApiKey;
    }

    @Override
    public final int hashCode() {
        // The hash uses only the class, which keeps it consistent with equals ignoring the key.
        return Arrays.hashCode(new Object[]{SignInApiKey.class});
    }
}
