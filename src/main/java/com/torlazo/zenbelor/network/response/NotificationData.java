/*
 * Read-only holder with getters and no setters or constructor, so its values come only from
 * whatever fills the fields directly. One class serves every notification type, and fields that a
 * type doesn't use stay null or 0. The flags are plain ints, not booleans, so callers compare the
 * values themselves.
 */
package com.torlazo.zenbelor.network.response;

import java.util.List;

/**
 * A notification: type is "notification", "photo_request", "group_invitation" or
 * "qr_transfer_information"; the int flags are 0 or 1.
 */
public class NotificationData {
    private String id;
    private String type;
    private long time;
    /**
     * The actor on the sending side; to lists the receiving side as the same actor shape.
     */
    private NotificationActor from;
    private List<NotificationActor> to;
    /**
     * Image URLs or ids as strings, in the order the server sends them.
     */
    private List<String> imgs;
    private int comment_count;
    private int deleted;
    private int can_reshare;
    private int is_read;
    private int is_denied;
    private String owner_comment;
    private String inviter_name;
    private String group_name;
    private String avatar;
    /**
     * A single comment attached to the notification, in the same shape that comment lists use.
     */
    private CommentData comment;

    /**
     * Someone on either side of a notification. Besides id and name it carries the browser, IP
     * address, city and country, all as strings.
     */
    public static class NotificationActor {
        public String id;
        public String name;
        public String browser;
        public String ip_address;
        public String city;
        public String country;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public NotificationActor getFrom() {
        return from;
    }

    public List<NotificationActor> getTo() {
        return to;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getCan_reshare() {
        return can_reshare;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getIs_denied() {
        return is_denied;
    }

    public String getOwner_comment() {
        return owner_comment;
    }

    public String getInviter_name() {
        return inviter_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public CommentData getComment() {
        return comment;
    }
}
