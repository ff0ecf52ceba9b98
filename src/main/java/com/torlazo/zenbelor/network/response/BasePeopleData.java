/*
 * Shared person fields as strings: name, image URL and today's share count.
 */
package com.torlazo.zenbelor.network.response;

public class BasePeopleData {
    public String name;
    public String image_url;
    public String today_share_count;
}
