/*
 * Reply to a QR upload, holding a message and an error code, both as strings.
 */
package com.torlazo.zenbelor.network.response;

public class QRUploadResponse {
    public String message;
    public String error_code;
}
