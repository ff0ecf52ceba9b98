/*
 * Plain holder filled from the server's answers. reply_count is its only field with a setter.
 */
package com.torlazo.zenbelor.network.response;

import java.util.List;

/**
 * A comment or a reply, with the replies it holds.
 */
public class CommentData {
    private int id;
    private String name;
    private String avatar;
    private String comment;
    private long time;
    /**
     * Total replies on the server. CommentAdapter shows the last two of replies and takes the rest
     * from this, so it can exceed the size of replies.
     */
    private int reply_count;
    /**
     * May be null; CommentAdapter treats null as an empty list.
     */
    private List<CommentData> replies;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComment() {
        return comment;
    }

    public long getTime() {
        return time;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public List<CommentData> getReplies() {
        return replies;
    }
}
