/*
 * One group's fields, mostly as strings. has_web_gallery starts as "0" and out_of_range as 0 (in
 * range) until they are set.
 */
package com.torlazo.zenbelor.network.response;

public class GroupData {
    public String group_name;
    public String member_count;
    public String image_url;
    public String id;
    public String is_connected;
    public String g_enc;
    public String is_owner;
    public String password;
    public String owner_name;
    public String has_web_gallery = "0";

    // 0 mean in range, 1 mean out of range
    public int out_of_range = 0;
}
