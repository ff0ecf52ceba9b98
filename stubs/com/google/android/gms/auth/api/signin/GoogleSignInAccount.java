// Stand-in for play-services-auth's GoogleSignInAccount (Google Sign-In is a sign-in service, not
// rebuilt here): an account of the stand-in sign-in screen, with its ID token and no photo.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
