// Stand-in for Play services' sign-in client: sign-in is not rebuilt here, so each call answers
// at once with a failed task saying so.
package signin;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.tasks.Task;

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
        Exception error = new UnsupportedOperationException("Sign-in services are not available here");
        return new Task<Object>() {
            public boolean isComplete() { return true; }
            public boolean isSuccessful() { return false; }
            public Object getResult() { throw new IllegalStateException(error); }
            public Exception getException() { return error; }
        };
    }
}
