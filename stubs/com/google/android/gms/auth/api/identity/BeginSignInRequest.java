// Stand-in for Play services' identity BeginSignInRequest: sign-in is not rebuilt here, so the request
// carries nothing.
package com.google.android.gms.auth.api.identity;

public final class BeginSignInRequest {
}
