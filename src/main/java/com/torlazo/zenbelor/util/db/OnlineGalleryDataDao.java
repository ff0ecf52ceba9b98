/*
 * Stores GalleryCacheEntity objects in a second table with the same eleven columns as
 * OFFLINE_GALLERY_DATA. Table creation, statement binding and cursor reading all go to
 * OfflineGalleryDataDao's package-level helpers. Those helpers take an OfflineGalleryData, so each
 * GalleryCacheEntity is passed as one. Only the table name, the Properties names and the key
 * handling belong to this class. A change to the shared column list changes both tables.
 */
package com.torlazo.zenbelor.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.GalleryCacheEntity;

/** 
 * DAO for table "ONLINE_GALLERY_DATA", laid out as OFFLINE_GALLERY_DATA.
*/
public class OnlineGalleryDataDao extends AbstractDao<GalleryCacheEntity, Long> {

    public static final String TABLENAME = "ONLINE_GALLERY_DATA";

    /**
     * Properties of entity GalleryCacheEntity, in the order of its constructor.
     */
    public static class Properties {
        /**
         * Same ordinals and column names as OfflineGalleryDataDao.Properties; only the Java-side
         * names differ, written in camelCase.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property imageId = new Property(1, String.class, "imageId", false, "IMAGE_ID");
        public final static Property date = new Property(2, String.class, "date", false, "DATE");
        public final static Property dateModified = new Property(3, Long.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property imageOriginalUrl = new Property(4, String.class, "imageOriginalUrl", false, "IMAGE_ORIGINAL_URL");
        public final static Property imagePreviewUrl = new Property(5, String.class, "imagePreviewUrl", false, "IMAGE_PREVIEW_URL");
        public final static Property imageThumbnailUrl = new Property(6, String.class, "imageThumbnailUrl", false, "IMAGE_THUMBNAIL_URL");
        public final static Property userId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property imageOwner = new Property(8, String.class, "imageOwner", false, "IMAGE_OWNER");
        public final static Property isHidden = new Property(9, Boolean.class, "isHidden", false, "IS_HIDDEN");
        public final static Property fileSize = new Property(10, Long.class, "fileSize", false, "FILE_SIZE");
    }


    public OnlineGalleryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Builds the shared column list under this class's table name.
        OfflineGalleryDataDao.createTable(db, TABLENAME, ifNotExists);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops only the online table; the offline one is left as it is.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ONLINE_GALLERY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GalleryCacheEntity entity) {
        // Both bind overloads go straight to the shared bind, which defines the slot numbers and
        // the null handling.
        OfflineGalleryDataDao.bind(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GalleryCacheEntity entity) {
        OfflineGalleryDataDao.bind(stmt, entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column, the first column of the row at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GalleryCacheEntity readEntity(Cursor cursor, int offset) {
        GalleryCacheEntity entity = new GalleryCacheEntity();
        // Fills every field from columns offset through offset + 10 using the shared reader.
        OfflineGalleryDataDao.read(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GalleryCacheEntity entity, int offset) {
        OfflineGalleryDataDao.read(cursor, entity, offset);
    }
    
    @Override
    protected final Long updateKeyAfterInsert(GalleryCacheEntity entity, long rowId) {
        // Puts SQLite's new rowid into the entity, as the offline DAO does.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GalleryCacheEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GalleryCacheEntity entity) {
        // Calls getId with no check, so the entity must not be null.
        return entity.getId() != null;
    }

}
