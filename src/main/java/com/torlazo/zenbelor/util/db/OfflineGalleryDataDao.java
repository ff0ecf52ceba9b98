/*
 * Maps OfflineGalleryData entities to an eleven-column SQLite table through greenDAO. On a write,
 * bind copies each field into its statement slot, and a null field is left as NULL. On a read,
 * read fills an entity from the cursor columns starting at a given offset. createTable, bind and
 * read are package-level, so OnlineGalleryDataDao builds and fills its own table with the same
 * code. After an insert, updateKeyAfterInsert puts SQLite's new rowid back into the entity.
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
import unnamed.OfflineGalleryData;

/** 
 * DAO for table "OFFLINE_GALLERY_DATA". Its columns, binding and reading also serve
 * OnlineGalleryDataDao, whose entity has the same fields.
*/
public class OfflineGalleryDataDao extends AbstractDao<OfflineGalleryData, Long> {

    /**
     * createTable gets this name through its public overload, and dropTable spells the same name
     * out again.
     */
    public static final String TABLENAME = "OFFLINE_GALLERY_DATA";

    /**
     * Properties of entity OfflineGalleryData, in the order of its constructor.
     */
    public static class Properties {
        /**
         * The first argument is the column's index in a row read by read (offset plus it) and one
         * less than its slot in bind. The fourth argument marks the primary key, which maps to
         * SQLite's _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Image_id = new Property(1, String.class, "image_id", false, "IMAGE_ID");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        public final static Property Date_modified = new Property(3, Long.class, "date_modified", false, "DATE_MODIFIED");
        public final static Property Image_original_url = new Property(4, String.class, "image_original_url", false, "IMAGE_ORIGINAL_URL");
        public final static Property Image_preview_url = new Property(5, String.class, "image_preview_url", false, "IMAGE_PREVIEW_URL");
        public final static Property Image_thumbnail_url = new Property(6, String.class, "image_thumbnail_url", false, "IMAGE_THUMBNAIL_URL");
        public final static Property User_id = new Property(7, String.class, "user_id", false, "USER_ID");
        public final static Property Image_owner = new Property(8, String.class, "image_owner", false, "IMAGE_OWNER");
        /**
         * Stored as INTEGER: bind writes 1 or 0, and read turns any non-zero value back into true.
         */
        public final static Property IsHidden = new Property(9, Boolean.class, "isHidden", false, "IS_HIDDEN");
        public final static Property File_size = new Property(10, Long.class, "file_size", false, "FILE_SIZE");
    }


    public OfflineGalleryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returning true tells greenDAO that readEntity may refill an entity it already holds in
     * place, not only build new ones.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, TABLENAME, ifNotExists);
    }

    /**
     * OnlineGalleryDataDao builds its table from this same column list under its own name. The
     * column order here must match the Properties ordinals, bind's slots and read's offsets.
     */
    static void createTable(Database db, String tableName, boolean ifNotExists) {
        // With ifNotExists true, nothing happens when the table is already there; otherwise an
        // existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + tableName + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IMAGE_ID\" TEXT," + // 1: imageId
                "\"DATE\" TEXT," + // 2: date
                "\"DATE_MODIFIED\" INTEGER," + // 3: dateModified
                "\"IMAGE_ORIGINAL_URL\" TEXT," + // 4: imageOriginalUrl
                "\"IMAGE_PREVIEW_URL\" TEXT," + // 5: imagePreviewUrl
                "\"IMAGE_THUMBNAIL_URL\" TEXT," + // 6: imageThumbnailUrl
                "\"USER_ID\" TEXT," + // 7: userId
                "\"IMAGE_OWNER\" TEXT," + // 8: imageOwner
                "\"IS_HIDDEN\" INTEGER," + // 9: isHidden
                "\"FILE_SIZE\" INTEGER);"); // 10: fileSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_GALLERY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineGalleryData entity) {
        // Wraps the platform statement in greenDAO's DatabaseStatement, so both overloads end in
        // the one shared bind.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineGalleryData entity) {
        bind(stmt, entity);
    }

    /**
     * Fills the eleven slots of an insert or update statement in column order;
     * OnlineGalleryDataDao binds its entities through here too.
     */
    static void bind(DatabaseStatement stmt, OfflineGalleryData entity) {
        // The statement is reused between entities, so the old values are cleared first. A null
        // field below is then left unbound and stored as NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With no id, _id stays NULL and SQLite, as for any INTEGER PRIMARY KEY, gives the row a
        // new rowid; updateKeyAfterInsert copies that rowid back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindString(2, imageId);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
 
        Long dateModified = entity.getDateModified();
        if (dateModified != null) {
            stmt.bindLong(4, dateModified);
        }
 
        String imageOriginalUrl = entity.getImageOriginalUrl();
        if (imageOriginalUrl != null) {
            stmt.bindString(5, imageOriginalUrl);
        }
 
        String imagePreviewUrl = entity.getImagePreviewUrl();
        if (imagePreviewUrl != null) {
            stmt.bindString(6, imagePreviewUrl);
        }
 
        String imageThumbnailUrl = entity.getImageThumbnailUrl();
        if (imageThumbnailUrl != null) {
            stmt.bindString(7, imageThumbnailUrl);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        String imageOwner = entity.getImageOwner();
        if (imageOwner != null) {
            stmt.bindString(9, imageOwner);
        }
 
        Boolean isHidden = entity.getIsHidden();
        if (isHidden != null) {
            stmt.bindLong(10, isHidden ? 1L : 0L);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(11, fileSize);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OfflineGalleryData readEntity(Cursor cursor, int offset) {
        OfflineGalleryData entity = new OfflineGalleryData();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OfflineGalleryData entity, int offset) {
        read(cursor, entity, offset);
    }

    /**
     * Field i is read from cursor column offset + i, so with offset 0 IS_HIDDEN is column 9 and
     * FILE_SIZE is column 10; each NULL column becomes a null field.
     */
    static void read(Cursor cursor, OfflineGalleryData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setImageOriginalUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImagePreviewUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageThumbnailUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageOwner(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsHidden(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setFileSize(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }
    
    @Override
    protected final Long updateKeyAfterInsert(OfflineGalleryData entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so later updates and deletes find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OfflineGalleryData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineGalleryData entity) {
        // Calls getId with no null check, so the entity must not be null here.
        return entity.getId() != null;
    }

}
