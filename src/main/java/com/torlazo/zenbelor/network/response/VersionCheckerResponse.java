/*
 * Response carrying an integer version_code from the server.
 */
package com.torlazo.zenbelor.network.response;

public class VersionCheckerResponse extends BaseResponse {
    public int version_code;
}
