package unnamed;

import com.torlazo.zenbelor.util.db.TodayPhotoDao;

import java.util.List;

public class TodayPhotoManager {

    public static void save(TodayPhotoEntity photo) {
        if (photo == null) {
            // Null is rejected here, before it reaches the DAO.
            throw new NullPointerException("Today Photo must not null");
        }
        DatabaseHolder.getDaoSession().getTodayPhotoDao().a(photo);
    }

    public static List<TodayPhotoEntity> loadToday() {
        TodayPhotoDao dao = DatabaseHolder.getDaoSession().getTodayPhotoDao();
        dfi<TodayPhotoEntity> builder = dao.g();
        // date part of the current timestamp, matched as a prefix
        String today = TimeUtil.getCurrentTimestampSeconds().split(" ")[0] + "%";
        // The pattern is the part of the timestamp before its first space plus "%". A timestamp
        // with no space is used whole.
        builder.a(TodayPhotoDao.Properties.date.a(today)).a(TodayPhotoDao.Properties.date);
        return builder.d();
    }

    public static boolean exists(String key) {
        TodayPhotoDao dao = DatabaseHolder.getDaoSession().getTodayPhotoDao();
        dfi<TodayPhotoEntity> queryBuilder = dao.g();
        queryBuilder.a(dao.d().a((Object) key));
        // True when at least one row matches key.
        return queryBuilder.e() > 0;
    }

    public static void deleteById(long id) {
        dfi<TodayPhotoEntity> qb = DatabaseHolder.getDaoSession().getTodayPhotoDao().g();
        qb.a(TodayPhotoDao.Properties.id.a(id));
        qb.b().b();
    }

    public static void clearAll() {
        dfi<TodayPhotoEntity> queryBuilder = DatabaseHolder.getDaoSession().getTodayPhotoDao().g();
        queryBuilder.b().b();
    }
}
