// Stand-in for play-services-auth's GoogleSignInApi (Google Sign-In is a sign-in service, not rebuilt
// here): its sign-in intent opens GoogleSignInActivity, and the account it returns gets the ID token
// "google:<name>", the form the stub server takes.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), GoogleSignInActivity.class);
    }

    /** Null without a result intent; a result that names no account is not a success. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String name = data.getStringExtra(GoogleSignInActivity.EXTRA_ACCOUNT_NAME);
        return new GoogleSignInResult(TextUtils.isEmpty(name) ? null : new GoogleSignInAccount("google:" + name));
    }
}
