/*
 * Response carrying a single password string.
 */
package com.torlazo.zenbelor.network.response;

public class GroupPasswordResponse extends BaseResponse {
    public String password;
}
