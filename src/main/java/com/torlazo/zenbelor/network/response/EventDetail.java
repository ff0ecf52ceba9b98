/*
 * Response for one event: its description, its banner URL and its photos, each photo with upload
 * time, URL and id as strings.
 */
package com.torlazo.zenbelor.network.response;

import java.util.List;

public class EventDetail extends BaseResponse {
    public String description;
    public String banner_url;
    public List<Photos> photos;

    public static class Photos {
        public String upload_time;
        public String photo_url;
        public String id;
    }
}
