/*
 * Persists TodayPhotoEntity objects, each a date string and a file path, in the TODAY_PHOTO table
 * under a numeric _id. The _id column is INTEGER PRIMARY KEY, so SQLite treats it as the row id:
 * an insert with no id gets one assigned, and updateKeyAfterInsert copies that number back onto
 * the object. bindValues writes the three fields as parameters 1 to 3, and readKey and readEntity
 * read columns offset+0 to offset+2 in the same order.
 */
package com.torlazo.zenbelor.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.TodayPhotoEntity;

/** 
 * DAO for table "TODAY_PHOTO".
*/
public class TodayPhotoDao extends AbstractDao<TodayPhotoEntity, Long> {

    public static final String TABLENAME = "TODAY_PHOTO";

    /**
     * Properties of entity TodayPhotoEntity, for referencing column names.
     */
    public static class Properties {
        /**
         * Its column name _id is the one Android's CursorAdapter requires for row ids.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property date = new Property(1, String.class, "date", false, "DATE");
        public final static Property path = new Property(2, String.class, "path", false, "PATH");
    }


    public TodayPhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike the text keys of the other two tables there is no NOT NULL here, so a NULL _id on
        // insert lets SQLite pick the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"TODAY_PHOTO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DATE\" TEXT," + // 1: date
                "\"PATH\" TEXT);"); // 2: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TODAY_PHOTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TodayPhotoEntity entity) {
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL after clearBindings, which is how a new photo gets an
        // automatically assigned id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
 
        String path = entity.getImagePath();
        if (path != null) {
            stmt.bindString(3, path);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TodayPhotoEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
 
        String path = entity.getImagePath();
        if (path != null) {
            stmt.bindString(3, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Uses getLong because the key is numeric; the Long result is null only when the column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TodayPhotoEntity readEntity(Cursor cursor, int offset) {
        TodayPhotoEntity entity = new TodayPhotoEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // path
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, TodayPhotoEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImagePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(TodayPhotoEntity entity, long rowId) {
        // Example: inserting a photo with no id when the largest existing row id is 4 gives rowId
        // 5; the object's id becomes 5 and 5 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TodayPhotoEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TodayPhotoEntity entity) {
        // A photo with a null id reports no key, as one not yet inserted would.
        return entity.getId() != null;
    }

}
