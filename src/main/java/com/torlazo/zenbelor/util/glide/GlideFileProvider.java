/*
 * Shares files through FileProvider but reports every URI's MIME type as image/jpeg.
 */
package com.torlazo.zenbelor.util.glide;

import android.net.Uri;
import android.support.v4.content.FileProvider;

public class GlideFileProvider extends FileProvider {

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
