/*
 * Maps LevelEntry objects to rows of the MUSIC_JSON_CACHE SQLite table for greenDAO's AbstractDao,
 * which calls these overrides to write and read entities. Each row has an ID, an integer LEVEL and
 * a text JSON column filled from the entity's label. bindValues, readEntity and createTable share
 * the column order ID, LEVEL, JSON, and updateKeyAfterInsert stores the generated id after an
 * insert.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.LevelEntry;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MUSIC_JSON_CACHE".
*/
public class MusicJsonCacheDao extends AbstractDao<LevelEntry, Long> {

    public static final String TABLENAME = "MUSIC_JSON_CACHE";

    /**
     * Properties of entity LevelEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are both the bind index minus one and the cursor column minus offset;
         * the JSON column is filled from the entity's label field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Level = new Property(1, Integer.class, "level", false, "LEVEL");
        public final static Property Json = new Property(2, String.class, "label", false, "JSON");
    }


    public MusicJsonCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Chooses whether an existing table is left alone (true) or makes execSQL throw (false).
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MUSIC_JSON_CACHE' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'LEVEL' INTEGER," + // 1: level
                "'JSON' TEXT);"); // 2: label
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // All cached rows are discarded; with ifExists false a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MUSIC_JSON_CACHE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LevelEntry entity) {
        // Clears bindings left from the previous entity so that null fields are written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // When id is null the ID parameter stays NULL and SQLite picks the next AUTOINCREMENT
        // value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(2, level);
        }
        // The label String goes into the JSON column at parameter 3.
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, which lets callers tell a missing key from 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public LevelEntry readEntity(Cursor cursor, int offset) {
        // Creates the entity with its no-argument constructor before copying the row into it.
        LevelEntry entity = new LevelEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LevelEntry entity, int offset) {
        // Columns are read at offset + ordinal: with offset 2, LEVEL is cursor column 3 and JSON
        // is column 4.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLevel(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LevelEntry entity, long rowId) {
        // Stores the SQLite row id so the entity's key matches the row just written.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LevelEntry entity) {
        // Null for a null entity as well as for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class set generated keys on inserted entities.
        return true;
    }

}
