// Stand-in for play-services-auth's Auth (Google Sign-In is a sign-in service, not rebuilt here):
// the sign-in API that a GoogleApiClient is built with, and the stand-in sign-in flow.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
