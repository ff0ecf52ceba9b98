/*
 * Answer listing gallery images, alongside the base status and message.
 */
package com.torlazo.zenbelor.network.response;

import java.util.List;

public class GalleryResponse extends BaseResponse {
    public List<GalleryData> images;
}
