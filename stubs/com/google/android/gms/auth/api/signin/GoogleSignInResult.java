// Stand-in for play-services-auth's GoogleSignInResult (Google Sign-In is a sign-in service, not
// rebuilt here): the account the stand-in sign-in screen returned, if any.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
