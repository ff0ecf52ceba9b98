/*
 * greenDAO master for the app's database at schema version 8, covering six tables. It registers
 * one DAO class per table, creates or drops all tables together, and hands out DaoSession objects
 * built from the registered configs. The nested OpenHelper creates the tables on first open.
 * DevOpenHelper handles a version change by dropping and recreating every table, discarding stored
 * data.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torlazo.zenbelor.util.db.ConnectedGroupDao;
import com.torlazo.zenbelor.util.db.OfflineGalleryDataDao;
import com.torlazo.zenbelor.util.db.OnlineGalleryDataDao;
import com.torlazo.zenbelor.util.db.ReadNewsIdDao;
import com.torlazo.zenbelor.util.db.SelectedPeopleDao;
import com.torlazo.zenbelor.util.db.TodayPhotoDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class ZenbelorDaoMaster extends AbstractDaoMaster {

    /**
     * Raising this number makes existing databases go through onUpgrade on their next open.
     */
    public static final int SCHEMA_VERSION = 8;

    /**
     * ifNotExists adds IF NOT EXISTS to each statement; onCreate passes false, since a fresh
     * database has no tables yet.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ConnectedGroupDao.createTable(db, ifNotExists);
        OfflineGalleryDataDao.createTable(db, ifNotExists);
        OnlineGalleryDataDao.createTable(db, ifNotExists);
        ReadNewsIdDao.createTable(db, ifNotExists);
        SelectedPeopleDao.createTable(db, ifNotExists);
        TodayPhotoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ConnectedGroupDao.dropTable(db, ifExists);
        OfflineGalleryDataDao.dropTable(db, ifExists);
        OnlineGalleryDataDao.dropTable(db, ifExists);
        ReadNewsIdDao.dropTable(db, ifExists);
        SelectedPeopleDao.dropTable(db, ifExists);
        TodayPhotoDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so that tables missing from the old schema do not fail the
            // upgrade; all rows are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Wraps the platform database in greenDAO's StandardDatabase.
     */
    public ZenbelorDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public ZenbelorDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap, which DaoSession's constructor then
        // looks up by DAO class.
        registerDaoClass(ConnectedGroupDao.class);
        registerDaoClass(OfflineGalleryDataDao.class);
        registerDaoClass(OnlineGalleryDataDao.class);
        registerDaoClass(ReadNewsIdDao.class);
        registerDaoClass(SelectedPeopleDao.class);
        registerDaoClass(TodayPhotoDao.class);
    }

    public DaoSession newSession() {
        // The Session scope caches loaded entities per session. The overload below lets callers
        // pick another type, for example IdentityScopeType.None for no caching.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
