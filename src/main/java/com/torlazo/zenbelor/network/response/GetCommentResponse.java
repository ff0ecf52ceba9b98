package com.torlazo.zenbelor.network.response;

import java.util.List;

/**
 * One page of comments; an empty next_page means there are no more.
 */
public class GetCommentResponse extends BaseResponse {
    private String next_page;
    private List<CommentData> comment_list;

    public String getNext_page() {
        return next_page;
    }

    public List<CommentData> getComment_list() {
        return comment_list;
    }
}
