/*
 * Answer to adding a comment, carrying that comment's data.
 */
package com.torlazo.zenbelor.network.response;

public class AddCommentResponse extends BaseResponse {
    private CommentData comment;

    public CommentData getComment() {
        return comment;
    }
}
