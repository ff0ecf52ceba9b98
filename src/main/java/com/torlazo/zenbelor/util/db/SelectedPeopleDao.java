/*
 * Stores SelectedPersonEntity objects in the SELECTED_PEOPLE table, one row per text user id with
 * eight further text columns. Writes go through bindValues, which copies the nine getters into
 * statement parameters 1 to 9, and reads go through readEntity, which takes cursor columns
 * offset+0 to offset+8 in the same order. The column order in createTable, the ordinals in
 * Properties, the parameter indexes and the cursor offsets must all agree, so adding a field means
 * updating each of them together. Every value, including counts, distance and flags, is kept as a
 * string, so callers convert any numbers or booleans themselves.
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
import unnamed.SelectedPersonEntity;

/** 
 * DAO for table "SELECTED_PEOPLE".
*/
public class SelectedPeopleDao extends AbstractDao<SelectedPersonEntity, String> {

    public static final String TABLENAME = "SELECTED_PEOPLE";

    /**
     * Properties of entity SelectedPersonEntity, for referencing column names.
     */
    public static class Properties {
        public final static Property userId = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property todayShareCount = new Property(2, String.class, "today_share_count", false, "TODAY_SHARE_COUNT");
        public final static Property imageUrl = new Property(3, String.class, "image_url", false, "IMAGE_URL");
        public final static Property distance = new Property(4, String.class, "distance", false, "DISTANCE");
        public final static Property shareWithMe = new Property(5, String.class, "share_with_me", false, "SHARE_WITH_ME");
        public final static Property blocked = new Property(6, String.class, "blocked", false, "BLOCKED");
        public final static Property outOfRange = new Property(7, String.class, "out_of_range", false, "OUT_OF_RANGE");
        public final static Property isConnected = new Property(8, String.class, "is_connected", false, "IS_CONNECTED");
    }


    public SelectedPeopleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing false makes a second call fail because the table already exists; true adds IF
        // NOT EXISTS so repeated setup is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SELECTED_PEOPLE\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"NAME\" TEXT," + // 1: name
                "\"TODAY_SHARE_COUNT\" TEXT," + // 2: todayShareCount
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"DISTANCE\" TEXT," + // 4: distance
                "\"SHARE_WITH_ME\" TEXT," + // 5: shareWithMe
                "\"BLOCKED\" TEXT," + // 6: blocked
                "\"OUT_OF_RANGE\" TEXT," + // 7: outOfRange
                "\"IS_CONNECTED\" TEXT);"); // 8: isConnected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS "SELECTED_PEOPLE", so dropping
        // a missing table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SELECTED_PEOPLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SelectedPersonEntity entity) {
        // Parameters not bound after clearing are NULL, so a null getter result stores NULL in
        // that column; for USER_ID that breaks the NOT NULL rule and the write fails.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            // Parameter indexes start at 1 while column ordinals start at 0, so the user id,
            // ordinal 0, is parameter 1 and the connected value, ordinal 8, is parameter 9.
            stmt.bindString(1, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String todayShareCount = entity.getTodayShareCount();
        if (todayShareCount != null) {
            stmt.bindString(3, todayShareCount);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(5, distance);
        }
 
        String shareWithMe = entity.getShareWithMe();
        if (shareWithMe != null) {
            stmt.bindString(6, shareWithMe);
        }
 
        String blocked = entity.getBlocked();
        if (blocked != null) {
            stmt.bindString(7, blocked);
        }
 
        String outOfRange = entity.getOutOfRange();
        if (outOfRange != null) {
            stmt.bindString(8, outOfRange);
        }
 
        // The getter is named getConnected but its value goes to IS_CONNECTED, the ninth column.
        String isConnected = entity.getConnected();
        if (isConnected != null) {
            stmt.bindString(9, isConnected);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SelectedPersonEntity entity) {
        // Same bindings as the SQLiteStatement overload, for statements wrapped by greenDAO's
        // Database abstraction; both overloads must be changed together or stored rows will differ
        // depending on which path the base class takes.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String todayShareCount = entity.getTodayShareCount();
        if (todayShareCount != null) {
            stmt.bindString(3, todayShareCount);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(5, distance);
        }
 
        String shareWithMe = entity.getShareWithMe();
        if (shareWithMe != null) {
            stmt.bindString(6, shareWithMe);
        }
 
        String blocked = entity.getBlocked();
        if (blocked != null) {
            stmt.bindString(7, blocked);
        }
 
        String outOfRange = entity.getOutOfRange();
        if (outOfRange != null) {
            stmt.bindString(8, outOfRange);
        }
 
        String isConnected = entity.getConnected();
        if (isConnected != null) {
            stmt.bindString(9, isConnected);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column; with offset 0 on a plain query it is column 0, and a larger
        // offset skips columns of other tables placed earlier in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SelectedPersonEntity readEntity(Cursor cursor, int offset) {
        // Builds a new object by passing the nine columns to the constructor in column order; any
        // NULL column becomes a null field rather than an empty string.
        SelectedPersonEntity entity = new SelectedPersonEntity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // todayShareCount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // distance
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // shareWithMe
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // blocked
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // outOfRange
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // isConnected
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, SelectedPersonEntity entity, int offset) {
        // Overwrites every field of an existing object from the row, including fields that are
        // NULL in the database, which become null.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTodayShareCount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDistance(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShareWithMe(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBlocked(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOutOfRange(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setConnected(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(SelectedPersonEntity entity, long rowId) {
        // USER_ID is text, not the SQLite row id, so the rowId argument is unused and the key is
        // the user id already on the object.
        return entity.getUserId(); // should return value of primary key, if pk is on rowid (long), return rowId
    }
    
    @Override
    public String getKey(SelectedPersonEntity entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SelectedPersonEntity entity) {
        // A record whose user id is null counts as having no key; unlike getKey this dereferences
        // the entity, so it must not be null.
        return entity.getUserId() != null;
    }

}
