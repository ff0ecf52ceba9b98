/*
 * Holds one calendar event (an id, a time in epoch milliseconds and a title) and lets it travel
 * through a Parcel. writeToParcel and the Parcel constructor must keep the same order, int then
 * long then string, because a Parcel is read back by position, not by name.
 */
package net.zenbelor.customcalendarview.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarEventItem implements Parcelable {

    public int eventId;
    public long timeMillis;
    public String title;

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CalendarEventItem() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a title written as null
     * reads back as null.
     */
    protected CalendarEventItem(Parcel in) {
        eventId = in.readInt();
        timeMillis = in.readLong();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventId);
        dest.writeLong(timeMillis);
        dest.writeString(title);
    }

    public static final Creator<CalendarEventItem> CREATOR = new Creator<CalendarEventItem>() {
        @Override
        public CalendarEventItem createFromParcel(Parcel in) {
            return new CalendarEventItem(in);
        }

        @Override
        public CalendarEventItem[] newArray(int size) {
            return new CalendarEventItem[size];
        }
    };
}
