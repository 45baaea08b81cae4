/*
 * Maps DeviceFirmware objects to rows of the QPLAY_INFO SQLite table for greenDAO's AbstractDao,
 * which calls these overrides on insert, update and load. bindValues writes nine fields into
 * statement parameters 1 to 9, storing the Boolean verified as 1 or 0, and readEntity reads them
 * back from cursor columns offset to offset + 8. updateKeyAfterInsert stores the generated id in
 * the entity after an insert. Properties, createTable, bindValues and readEntity must keep the
 * same column order for values to land in the right fields.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.DeviceFirmware;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "QPLAY_INFO".
*/
public class QplayInfoDao extends AbstractDao<DeviceFirmware, Long> {

    public static final String TABLENAME = "QPLAY_INFO";

    /**
     * Properties of entity DeviceFirmware.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * SONG_NAME holds the entity's version, MUSIC_URL fileName, IMG_URL url, ARTIST checksum,
         * QPLAY_TYPE totalSize, TYPE blockSize, KEY_ID offset and IS_PLAYING verified, so query
         * conditions on these Properties compare against those fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SongName = new Property(1, String.class, "version", false, "SONG_NAME");
        public final static Property MusicUrl = new Property(2, String.class, "fileName", false, "MUSIC_URL");
        public final static Property ImgUrl = new Property(3, String.class, "url", false, "IMG_URL");
        public final static Property Artist = new Property(4, String.class, "checksum", false, "ARTIST");
        public final static Property QplayType = new Property(5, Integer.class, "totalSize", false, "QPLAY_TYPE");
        public final static Property Type = new Property(6, Integer.class, "blockSize", false, "TYPE");
        /**
         * The entity's offset field is stored in KEY_ID; it is unrelated to the cursor offset
         * parameter that readKey and readEntity take.
         */
        public final static Property KeyId = new Property(7, Integer.class, "offset", false, "KEY_ID");
        public final static Property IsPlaying = new Property(8, Boolean.class, "verified", false, "IS_PLAYING");
    }


    /**
     * The config gives the base class the database and table metadata it uses for statements.
     */
    public QplayInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // false makes execSQL throw for an existing table; true leaves it and its rows alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID receives a fresh, never-reused AUTOINCREMENT value whenever an insert binds it as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'QPLAY_INFO' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SONG_NAME' TEXT," + // 1: version
                "'MUSIC_URL' TEXT," + // 2: fileName
                "'IMG_URL' TEXT," + // 3: url
                "'ARTIST' TEXT," + // 4: checksum
                "'QPLAY_TYPE' INTEGER," + // 5: totalSize
                "'TYPE' INTEGER," + // 6: blockSize
                "'KEY_ID' INTEGER," + // 7: offset
                "'IS_PLAYING' INTEGER);"); // 8: verified
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table with all its rows; a missing table throws unless ifExists is true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QPLAY_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DeviceFirmware entity) {
        // Reused statements keep old values, so bindings are cleared first and null fields below
        // end up NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL so SQLite chooses the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(2, version);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        String checksum = entity.getChecksum();
        if (checksum != null) {
            stmt.bindString(5, checksum);
        }
        // The Integer fields totalSize, blockSize and offset are widened to long for binding and
        // read back with getInt.
        Integer totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(6, totalSize);
        }
        Integer blockSize = entity.getBlockSize();
        if (blockSize != null) {
            stmt.bindLong(7, blockSize);
        }
        // This local offset is the entity field bound at parameter 8 (KEY_ID), not a cursor
        // position.
        Integer offset = entity.getOffset();
        if (offset != null) {
            stmt.bindLong(8, offset);
        }
        // verified true binds 1L and false binds 0L; null leaves IS_PLAYING NULL.
        Boolean verified = entity.getVerified();
        if (verified != null) {
            stmt.bindLong(9, verified ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, found at the cursor offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DeviceFirmware readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the overload below.
        DeviceFirmware entity = new DeviceFirmware();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceFirmware entity, int offset) {
        // Each field comes from column offset + ordinal; with offset 2, url (ordinal 3) is read
        // from column 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChecksum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalSize(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBlockSize(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Here the cursor offset parameter locates the KEY_ID column, whose value is stored in the
        // entity's offset field.
        entity.setOffset(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // Any non-zero IS_PLAYING value reads as true, 0 as false, and NULL keeps verified null.
        entity.setVerified(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DeviceFirmware entity, long rowId) {
        // The id SQLite assigned becomes the entity's key, so later updates find its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DeviceFirmware entity) {
        // Null comes back both for a null entity and for one without an id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows the base class to write generated keys into inserted entities.
        return true;
    }

}
