package unnamed;

import com.torlazo.zenbelor.util.db.TodayPhotoDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * Reads and writes today's photo rows through the greenDAO session in DatabaseHolder. Rows are
 * selected by the date text they start with, looked up or deleted by key, or the whole table is
 * cleared.
 */
public class TodayPhotoManager {

    public static void save(TodayPhotoEntity photo) {
        if (photo == null) {
            // Null is rejected here with a message, before any database call.
            throw new NullPointerException("Today Photo must not null");
        }
        // A plain insert, not insertOrReplace, so an existing row is never overwritten.
        DatabaseHolder.getDaoSession().getTodayPhotoDao().insert(photo);
    }

    public static List<TodayPhotoEntity> loadToday() {
        TodayPhotoDao dao = DatabaseHolder.getDaoSession().getTodayPhotoDao();
        QueryBuilder<TodayPhotoEntity> builder = dao.queryBuilder();
        // date part of the current timestamp, matched as a prefix
        String today = TimeUtil.getCurrentTimestampSeconds().split(" ")[0] + "%";
        // LIKE with the trailing % matches every row whose date begins with today's date part; the
        // rows come back oldest first.
        builder.where(TodayPhotoDao.Properties.date.like(today)).orderAsc(TodayPhotoDao.Properties.date);
        return builder.list();
    }

    public static boolean exists(String key) {
        TodayPhotoDao dao = DatabaseHolder.getDaoSession().getTodayPhotoDao();
        QueryBuilder<TodayPhotoEntity> queryBuilder = dao.queryBuilder();
        // Compares the key property with the given string and counts the matches, so the result is
        // true only if such a row exists.
        queryBuilder.where(dao.getPkProperty().eq(key));
        return queryBuilder.count() > 0;
    }

    public static void deleteById(long id) {
        QueryBuilder<TodayPhotoEntity> qb = DatabaseHolder.getDaoSession().getTodayPhotoDao().queryBuilder();
        qb.where(TodayPhotoDao.Properties.id.eq(id));
        // Deletes in the database without detaching entities, so entities already loaded into the
        // session cache stay there.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void clearAll() {
        QueryBuilder<TodayPhotoEntity> queryBuilder = DatabaseHolder.getDaoSession().getTodayPhotoDao().queryBuilder();
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
