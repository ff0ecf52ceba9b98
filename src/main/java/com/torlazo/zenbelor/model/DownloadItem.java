/*
 * Parcelable value for handing one photo to another component. writeToParcel and the Parcel
 * constructor move the four fields in the same order: three strings, then the long.
 */
package com.torlazo.zenbelor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo for DownloadService: the server's image id, the original's URL, its owner and its
 * date_modified, handed over in the "download_item" extra.
 */
public class DownloadItem implements Parcelable {

    public String id;
    public String url;
    public String owner;
    public long timestamp;

    public DownloadItem() {
    }

    /**
     * Reads must keep the order of writeToParcel; a mismatch shifts every field after it.
     */
    protected DownloadItem(Parcel in) {
        id = in.readString();
        url = in.readString();
        owner = in.readString();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(owner);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Android rebuilds items through this field, which is why it must stay public static.
     */
    public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(Parcel in) {
            return new DownloadItem(in);
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };
}
