package com.torlazo.zenbelor.network.response;

import java.util.List;

/**
 * One page of replies; the paging fields come from BasePagingResponse.
 */
public class GetRepliesResponse extends BasePagingResponse {
    private List<CommentData> reply_list;

    public List<CommentData> getReply_list() {
        return reply_list;
    }
}
