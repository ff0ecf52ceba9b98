/*
 * Process-wide static holder for the single database and DAO session; init must run before
 * getDatabase or getDaoSession, which otherwise return null.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.query.QueryBuilder;

public class DatabaseHolder {

    private static SQLiteDatabase database;
    private static ZenbelorDaoMaster daoMaster;
    private static DaoSession daoSession;

    public static void init(Context context) {
        // Turns off greenDAO's logging of SQL statements and bound values.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
        // DevOpenHelper drops and recreates every table when the schema version changes.
        DatabaseOpenHelper helper = new ZenbelorDaoMaster.DevOpenHelper(context, "Zenbelor-db", null);
        database = helper.getWritableDatabase();
        daoMaster = new ZenbelorDaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

}
