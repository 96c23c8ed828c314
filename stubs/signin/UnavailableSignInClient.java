// Stand-in for Play services' sign-in client: sign-in is not rebuilt here, so each call answers
// at once with a failed task saying so.
package signin;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class UnavailableSignInClient implements SignInClient {
    @Override
    public Task beginSignIn(BeginSignInRequest beginSignInRequest) {
        return unavailable();
    }

    @Override
    public Task getSignInIntent(GetSignInIntentRequest getSignInIntentRequest) {
        return unavailable();
    }

    private static Task<Object> unavailable() {
        return Tasks.forException(new UnsupportedOperationException("Sign-in services are not available here"));
    }
}
