/*
 * One gallery photo with its URLs, owner, checksum, size and hidden flag; each setter returns this
 * so calls can be chained. Ordering and identity use different fields. compareTo orders by
 * date_modified, newest first, while equals and hashCode use only image_original_url. Two entries
 * with the same original URL therefore count as the same element in hash-based collections,
 * whatever their other fields hold.
 */
package com.torlazo.zenbelor.network.response;

public class GalleryData implements Comparable<GalleryData> {
    public String image_id;
    public String date;
    // photos are sorted by date_modified
    public long date_modified;
    public String image_original_url;
    public String image_preview_url;
    public String image_thumbnail_url;
    public String user_id;
    public String image_owner;
    public String md5;
    public boolean isHidden;
    public long file_size;

    public String getImage_id() {
        return image_id;
    }

    public GalleryData setImage_id(String image_id) {
        this.image_id = image_id;
        return this;
    }

    public String getDate() {
        return date;
    }

    public GalleryData setDate(String date) {
        this.date = date;
        return this;
    }

    public long getDate_modified() {
        return date_modified;
    }

    public GalleryData setDate_modified(long date_modified) {
        this.date_modified = date_modified;
        return this;
    }

    public String getImage_original_url() {
        return image_original_url;
    }

    public GalleryData setImage_original_url(String image_original_url) {
        this.image_original_url = image_original_url;
        return this;
    }

    public String getImage_preview_url() {
        return image_preview_url;
    }

    public GalleryData setImage_preview_url(String image_preview_url) {
        this.image_preview_url = image_preview_url;
        return this;
    }

    public String getImage_thumbnail_url() {
        return image_thumbnail_url;
    }

    public GalleryData setImage_thumbnail_url(String image_thumbnail_url) {
        this.image_thumbnail_url = image_thumbnail_url;
        return this;
    }

    public String getUser_id() {
        return user_id;
    }

    public GalleryData setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getImage_owner() {
        return image_owner;
    }

    public GalleryData setImage_owner(String image_owner) {
        this.image_owner = image_owner;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public GalleryData setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public GalleryData setHidden(boolean hidden) {
        isHidden = hidden;
        return this;
    }

    public long getFile_size() {
        return file_size;
    }

    public GalleryData setFile_size(long file_size) {
        this.file_size = file_size;
        return this;
    }


    /**
     * The comparison is reversed, so a larger date_modified sorts first: 200 comes before 100, and
     * Collections.sort gives newest-first order. Equal timestamps return 0 even when the URLs
     * differ, so a sorted set would keep only one of two such entries.
     */
    @Override
    public int compareTo(GalleryData another) {
        if (date_modified < another.date_modified)
            return 1;
        if (date_modified == another.date_modified)
            return 0;
        return -1;
    }

    /**
     * A String argument is compared with image_original_url directly, and a GalleryData by its
     * image_original_url. Any other type falls back to identity through Object.equals. A null
     * image_original_url on this entry, or on the other GalleryData, throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof String)
            return image_original_url.equals(o);
        if (o instanceof GalleryData)
            return ((GalleryData)o).image_original_url.equals(image_original_url);
        return super.equals(o);
    }

    /**
     * Hashes the same field that equals compares, so entries that are equal get equal hashes. A
     * null image_original_url throws here as well.
     */
    @Override
    public int hashCode() {
        return image_original_url.hashCode();
    }

    /**
     * Lists every field, with string values in quotes, for log output.
     */
    @Override
    public String toString() {
        return "GalleryData{" +
                "image_id='" + image_id + '\'' +
                ", date='" + date + '\'' +
                ", date_modified=" + date_modified +
                ", image_original_url='" + image_original_url + '\'' +
                ", image_preview_url='" + image_preview_url + '\'' +
                ", image_thumbnail_url='" + image_thumbnail_url + '\'' +
                ", user_id='" + user_id + '\'' +
                ", image_owner='" + image_owner + '\'' +
                ", md5='" + md5 + '\'' +
                ", isHidden=" + isHidden +
                ", file_size=" + file_size +
                '}';
    }
}
