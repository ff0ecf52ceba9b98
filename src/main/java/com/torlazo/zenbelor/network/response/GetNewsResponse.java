/*
 * Answer holding the news list; each News item has an id, a title and content, all strings.
 */
package com.torlazo.zenbelor.network.response;

import java.util.List;

/**
 * The service's news, newest first.
 */
public class GetNewsResponse extends BaseResponse {
    public List<News> news;

    public static class News {
        public String id;
        public String title;
        public String content;
    }
}
