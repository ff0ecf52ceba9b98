package com.torlazo.zenbelor.network.response;

/**
 * Answer of a sign-in: the user and the internal auth token.
 */
public class AuthResponse extends BaseAuthResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
