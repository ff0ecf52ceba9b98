/*
 * Stores which news items have been read today. Every id marked as read is saved with the current
 * time. clearStaleRecords looks at the date of one stored record and, if it is not today, wipes
 * the whole table, so read marks last one calendar day. isRead just checks whether a row with the
 * id exists.
 */
package unnamed;

import android.text.format.DateUtils;

import com.torlazo.zenbelor.util.db.ReadNewsIdDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReadNewsTracker {

    private static Date loadLastReadDate() {
        try {
            QueryBuilder<ReadNewsRecord> queryBuilder = DatabaseHolder.getDaoSession()
                    .getReadNewsIdDao()
                    .queryBuilder()
                    .limit(1);
            // The query has no ordering, so the date comes from whichever single row the database
            // returns first.
            if (queryBuilder.count() > 0) {
                List<ReadNewsRecord> list = queryBuilder.list();
                if (!list.isEmpty()) {
                    return list.get(0).getReadDate();
                }
            }
        } catch (Exception e) {
            // treated as no stored date
        }

        return null;
    }

    public static void clearStaleRecords() {
        Date lastReadDate = loadLastReadDate();
        if (lastReadDate != null) {
            // DateUtils.isToday compares against the device's current local day, so a mark made
            // late yesterday already counts as stale.
            boolean isToday = DateUtils.isToday(lastReadDate.getTime());
            if (!isToday) {
                DatabaseHolder.getDaoSession().getReadNewsIdDao().deleteAll();
            }
        }
    }

    public static void markAsRead(String readId) {
        ReadNewsRecord record = new ReadNewsRecord();
        record.setReadId(readId);
        record.setReadDate(Calendar.getInstance().getTime());
        saveRecord(record);
    }

    private static void saveRecord(ReadNewsRecord record) {
        // insertOrReplace replaces a row that has the same key, so marking an item again just
        // refreshes its stored row.
        DatabaseHolder.getDaoSession().getReadNewsIdDao().insertOrReplace(record);
    }

    public static boolean isRead(String id) {
        QueryBuilder<ReadNewsRecord> queryBuilder = DatabaseHolder.getDaoSession()
                .getReadNewsIdDao()
                .queryBuilder()
                .limit(1)
                .where(ReadNewsIdDao.Properties.id.eq(id));
        return queryBuilder.count() > 0;
    }
}
