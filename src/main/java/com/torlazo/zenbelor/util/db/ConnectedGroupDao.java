/*
 * greenDAO data-access class that maps ConnectedGroup entities to the CONNECTED_GROUP table with a
 * string primary key. Each Property's ordinal ties three places together: the column position in
 * createTable, the bind index in bindValues (ordinal + 1), and the cursor column in readEntity
 * (offset + ordinal). Write paths bind all eleven values and leave null ones unbound. Read paths
 * rebuild an entity column by column. Every column is TEXT except OUT_OF_RANGE, so counts and
 * flags such as memberCount and isOwner are stored as strings.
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

import unnamed.ConnectedGroup;
import unnamed.DaoSession;

/** 
 * DAO for table "CONNECTED_GROUP".
*/
public class ConnectedGroupDao extends AbstractDao<ConnectedGroup, String> {

    /**
     * Matches the quoted table name in the CREATE and DROP statements; greenDAO also reads it when
     * building queries.
     */
    public static final String TABLENAME = "CONNECTED_GROUP";

    /**
     * Properties of entity ConnectedGroup, in the order of its constructor.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, whether it is the primary key, and
         * column name. Only id is the key.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property groupName = new Property(1, String.class, "group_name", false, "GROUP_NAME");
        public final static Property imageUrl = new Property(2, String.class, "image_url", false, "IMAGE_URL");
        public final static Property memberCount = new Property(3, String.class, "member_count", false, "MEMBER_COUNT");
        public final static Property ownerName = new Property(4, String.class, "owner_name", false, "OWNER_NAME");
        public final static Property isOwner = new Property(5, String.class, "is_owner", false, "IS_OWNER");
        public final static Property password = new Property(6, String.class, "password", false, "PASSWORD");
        public final static Property isConnected = new Property(7, String.class, "is_connected", false, "IS_CONNECTED");
        public final static Property hasWebGallery = new Property(8, String.class, "has_web_gallery", false, "HAS_WEB_GALLERY");
        public final static Property gEnc = new Property(9, String.class, "g_enc", false, "G_ENC");
        /**
         * The only Integer property; it reads back as null when the column is NULL.
         */
        public final static Property outOfRange = new Property(10, Integer.class, "out_of_range", false, "OUT_OF_RANGE");
    }


    /**
     * Built by the DaoSession, which passes in the table configuration and itself.
     */
    public ConnectedGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CONNECTED_GROUP"
        // (...), so running it again on an existing database does no harm.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must equal the ordinals in Properties; readEntity reads by
        // position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"CONNECTED_GROUP\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"MEMBER_COUNT\" TEXT," + // 3: memberCount
                "\"OWNER_NAME\" TEXT," + // 4: ownerName
                "\"IS_OWNER\" TEXT," + // 5: isOwner
                "\"PASSWORD\" TEXT," + // 6: password
                "\"IS_CONNECTED\" TEXT," + // 7: isConnected
                "\"HAS_WEB_GALLERY\" TEXT," + // 8: hasWebGallery
                "\"G_ENC\" TEXT," + // 9: gEnc
                "\"OUT_OF_RANGE\" INTEGER);"); // 10: outOfRange
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONNECTED_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConnectedGroup entity) {
        // The raw SQLiteStatement is wrapped so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConnectedGroup entity) {
        // Clearing first means a null field is sent as SQL NULL, not as the value bound for the
        // previous entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
 
        String memberCount = entity.getMemberCount();
        if (memberCount != null) {
            stmt.bindString(4, memberCount);
        }
 
        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(5, ownerName);
        }
 
        String isOwner = entity.getIsOwner();
        if (isOwner != null) {
            stmt.bindString(6, isOwner);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(7, password);
        }
 
        String isConnected = entity.getIsConnected();
        if (isConnected != null) {
            stmt.bindString(8, isConnected);
        }
 
        String hasWebGallery = entity.getHasWebGallery();
        if (hasWebGallery != null) {
            stmt.bindString(9, hasWebGallery);
        }
 
        String gEnc = entity.getGEnc();
        if (gEnc != null) {
            // gEnc has ordinal 9, so it binds at index 10 and is read from cursor column offset +
            // 9.
            stmt.bindString(10, gEnc);
        }
 
        Integer outOfRange = entity.getOutOfRange();
        if (outOfRange != null) {
            // The Integer is unboxed and widened to long, because statements bind integers only as
            // long.
            stmt.bindLong(11, outOfRange);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ConnectedGroup readEntity(Cursor cursor, int offset) {
        // Builds a new entity, then fills it with the shared readEntity overload.
        ConnectedGroup entity = new ConnectedGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ConnectedGroup entity, int offset) {
        // Each column is checked for NULL before reading, so absent values stay null instead of
        // becoming "" or 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMemberCount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwnerName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsOwner(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPassword(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsConnected(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHasWebGallery(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGEnc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Read with getInt to match the INTEGER column and the Integer setter.
        entity.setOutOfRange(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }
    
    @Override
    protected final String updateKeyAfterInsert(ConnectedGroup entity, long rowId) {
        // The key is the entity's own string id, so the SQLite rowId is ignored.
        return entity.getId();
    }
    
    @Override
    public String getKey(ConnectedGroup entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConnectedGroup entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

}
