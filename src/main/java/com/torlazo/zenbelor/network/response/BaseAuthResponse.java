package com.torlazo.zenbelor.network.response;

/**
 * Answer of a re-authentication: the signed-in user.
 */
public class BaseAuthResponse extends BaseResponse {
    private String user_id;
    private String username;

    public String getUserId() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }
}
