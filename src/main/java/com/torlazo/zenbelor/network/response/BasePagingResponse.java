package com.torlazo.zenbelor.network.response;

public class BasePagingResponse extends BaseResponse {
}
