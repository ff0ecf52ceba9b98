package unnamed;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the app writes them: "yyyy-MM-dd" days and timestamps in GMT+7.
 */
public class TimeUtil {

    /** The current time as "yyyy-MM-dd HH:mm:ss" in GMT+7. */
    public static String getCurrentTimestampSeconds() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        setGmtPlus7(format);
        return format.format(new Date());
    }

    /** Whole days from a "yyyy-MM-dd" date to today, both in GMT+7; 0 for a date it cannot read. */
    public static int getDaysAgo(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        setGmtPlus7(format);
        try {
            long today = format.parse(format.format(new Date())).getTime();
            return (int) ((today - format.parse(date).getTime()) / DateUtils.DAY_IN_MILLIS);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A time in milliseconds told relative to now by the day ("Today", "Yesterday", "3 days ago"). */
    public static String getRelativeTime(long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)
                .toString();
    }

    public static void setGmtPlus7(SimpleDateFormat format) {
        format.setTimeZone(TimeZone.getTimeZone("GMT+7"));
    }
}
