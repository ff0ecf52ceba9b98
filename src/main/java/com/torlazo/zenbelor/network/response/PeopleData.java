/*
 * One person entry that can be passed through a Parcel. It adds id, distance, sharing, blocking,
 * connection, range and online fields to the base name, image and share count. writeToParcel and
 * readFromParcel must keep the same order: a ten-slot string array, then one byte for isLoading,
 * then an int for online. Identity rests on user_id alone in both equals and hashCode.
 */
package com.torlazo.zenbelor.network.response;

import android.os.Parcel;
import android.os.Parcelable;

public class PeopleData extends BasePeopleData implements Parcelable {
    // 0 mean offline, 1 mean online
    public static final int OFFLINE = 0, ONLINE = 1;
    public static final String CONNECTED = "1", NOT_CONNECTED = "0";
    public static final String NOT_SHARING = "0", SHARING = "1";
    public static final String NOT_BLOCK = "0", BLOCK = "1";
    public static final String IN_RANGE = "0", OUT_RANGE = "1";
    /**
     * The Parcel framework calls this to rebuild an instance through the Parcel constructor, or to
     * allocate an array of a given size.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public PeopleData createFromParcel(Parcel in) {
            return new PeopleData(in);
        }

        @Override
        public PeopleData[] newArray(int size) {
            return new PeopleData[size];
        }
    };

    public String user_id;
    public String distance;
    public String share_with_me;
    public String blocked;

    public boolean isLoading = false;

    // whether this user is online
    public int online = OFFLINE;

    // 0 mean not connected, 1 mean connected people
    public String is_connected;

    // 0 mean in range, 1 mean out of range
    public String out_of_range;

    public PeopleData() {
    }

    public PeopleData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // the string array has ten slots, the last one is left empty
        dest.writeStringArray(new String[]{
                image_url, name, user_id, distance, today_share_count, share_with_me
                , blocked, is_connected, out_of_range, null});
        // The boolean is written as one byte, 1 for true and 0 for false, and read back as true
        // only when it equals 1.
        dest.writeByte((byte) (isLoading ? 1 : 0));
        dest.writeInt(online);
    }

    private void readFromParcel(Parcel in) {
        // The array length must equal the ten slots written, because readStringArray throws when
        // the stored length differs from the array's. Slot 9 is not read.
        String[] data = new String[10];
        in.readStringArray(data);
        image_url = data[0];
        name = data[1];
        user_id = data[2];
        distance = data[3];
        today_share_count = data[4];
        share_with_me = data[5];
        blocked = data[6];
        is_connected = data[7];
        out_of_range = data[8];
        isLoading = in.readByte() == 1;
        online = in.readInt();
    }

    /**
     * Only another PeopleData can be equal, and only when its user_id matches. A null user_id on
     * this entry throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PeopleData) {
            return user_id.equals(((PeopleData)o).user_id);
        }
        return false;
    }

    /**
     * Hashes the same user_id that equals compares; a null user_id throws.
     */
    @Override
    public int hashCode() {
        return user_id.hashCode();
    }
}
