// Stand-in for the Facebook SDK's LoginResult (Facebook login is a sign-in service, not rebuilt
// here): the access token of a login.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
