package com.torlazo.zenbelor.network.response;

public class GalleryResponse extends BaseResponse {
}
