package com.torlazo.zenbelor.network.response;

public class GetNewsResponse extends BaseResponse {
}
