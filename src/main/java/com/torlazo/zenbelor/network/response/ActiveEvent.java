/*
 * Response listing events; every event field is kept as a string as received, including times,
 * limits, counts and the user's distance to the event.
 */
package com.torlazo.zenbelor.network.response;

import java.util.LinkedList;

public class ActiveEvent extends BaseResponse {
    public LinkedList<Events> events;

    public static class Events {
        public String description;
        public String end_time;
        public String id;
        public String image_url;
        public String is_member;
        public String max_distance;
        public String max_photos_per_user;
        public String start_time;
        public String title;
        public String uploaded_photo_count;
        public String distance_between_user_and_event;
    }
}
