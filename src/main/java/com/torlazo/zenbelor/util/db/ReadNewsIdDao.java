/*
 * Maps ReadNewsRecord objects to the READ_NEWS_ID table, keyed by a text id with an optional
 * timestamp. createTable and dropTable manage the schema, both bindValues overloads copy an
 * object's fields into statement parameters, and readKey and the readEntity methods turn cursor
 * rows back into objects. Every method uses the same positions, id at 0 and timestamp at 1,
 * matching the ordinals in Properties, so reordering one means reordering all of them.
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
import unnamed.ReadNewsRecord;

/** 
 * DAO for table "READ_NEWS_ID".
*/
public class ReadNewsIdDao extends AbstractDao<ReadNewsRecord, String> {

    public static final String TABLENAME = "READ_NEWS_ID";

    /**
     * Properties of entity ReadNewsRecord, for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property lastUpdated = new Property(1, java.util.Date.class, "last_updated", false, "LAST_UPDATED");
    }


    public ReadNewsIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "READ_NEWS_ID"
        // (...), so calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"READ_NEWS_ID\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"LAST_UPDATED\" INTEGER);"); // 1: lastUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_NEWS_ID\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadNewsRecord entity) {
        // Clearing first means any field skipped below stays NULL rather than keeping a value
        // bound for the previous record on this reused statement; a null id therefore reaches the
        // NOT NULL key column and the write fails.
        stmt.clearBindings();
 
        String id = entity.getReadId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        java.util.Date lastUpdated = entity.getReadDate();
        if (lastUpdated != null) {
            // The date is stored as epoch milliseconds, so a Date whose getTime() is 1500 is
            // written as 1500 and read back by readEntity as new Date(1500).
            stmt.bindLong(2, lastUpdated.getTime());
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadNewsRecord entity) {
        stmt.clearBindings();
 
        String id = entity.getReadId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        java.util.Date lastUpdated = entity.getReadDate();
        if (lastUpdated != null) {
            stmt.bindLong(2, lastUpdated.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row; with offset 3 the key is
        // read from column 3 and the timestamp from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ReadNewsRecord readEntity(Cursor cursor, int offset) {
        ReadNewsRecord entity = new ReadNewsRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)) // lastUpdated
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, ReadNewsRecord entity, int offset) {
        entity.setReadId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setReadDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
    }

    @Override
    protected final String updateKeyAfterInsert(ReadNewsRecord entity, long rowId) {
        // The key is the text id, so the SQLite row id is ignored and the record's own id is
        // returned unchanged.
        return entity.getReadId(); // should return value of primary key, if pk is on rowid (long), return rowId
    }
    
    @Override
    public String getKey(ReadNewsRecord entity) {
        if(entity != null) {
            return entity.getReadId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadNewsRecord entity) {
        return entity.getReadId() != null;
    }

}
