// Stand-in for the Facebook SDK's AccessToken (Facebook login is a sign-in service, not rebuilt
// here): the token of a stand-in login, "facebook:<name>", the form the stub server takes.
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
