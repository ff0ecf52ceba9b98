package com.torlazo.zenbelor.network.response;

import java.util.List;

/**
 * One page of replies; an empty next_page means there are no more.
 */
public class GetRepliesResponse extends BaseResponse {
    private String next_page;
    private List<CommentData> reply_list;

    public String getNext_page() {
        return next_page;
    }

    public List<CommentData> getReply_list() {
        return reply_list;
    }
}
