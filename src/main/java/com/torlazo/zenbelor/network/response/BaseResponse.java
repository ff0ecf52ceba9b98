package com.torlazo.zenbelor.network.response;

/**
 * Every answer carries status_code ("1" ok, "0" error, "2" session expired) and a message.
 */
public class BaseResponse {
    private String status_code;
    private String message;

    public String getStatusCode() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }
}
