package com.torlazo.zenbelor.network.response;

import java.util.List;

/**
 * One page of comments; the paging fields come from BasePagingResponse.
 */
public class GetCommentResponse extends BasePagingResponse {
    private List<CommentData> comment_list;

    public List<CommentData> getComment_list() {
        return comment_list;
    }
}
