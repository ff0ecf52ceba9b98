/*
 * Answer carrying one count, alongside the base status and message.
 */
package com.torlazo.zenbelor.network.response;

public class CountResponse extends BaseResponse {
    public int count;
}
