package com.torlazo.zenbelor.network.response;

/**
 * A page of a longer list; an empty next_page means there are no more.
 */
public class BasePagingResponse extends BaseResponse {
    private String next_page;

    public String getNext_page() {
        return next_page;
    }
}
