/*
 * Persists KeyValueTriple entities in the TRACK_RE_ROUTE_DBMODEL table, mapping the entity fields
 * key, value and extra to the TEXT columns SESSION_ID, ROUTE and REASON behind an autoincrementing
 * ID. The greenDAO AbstractDao base class drives every method here. bindValues fills insert and
 * update statements, readKey and readEntity turn cursor rows back into objects, and
 * updateKeyAfterInsert records the new ID. All four depend on the same column order, which starts
 * at ordinal 0 for the key.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.KeyValueTriple;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TRACK_RE_ROUTE_DBMODEL".
*/
public class TrackReRouteDBModelDao extends AbstractDao<KeyValueTriple, Long> {

    public static final String TABLENAME = "TRACK_RE_ROUTE_DBMODEL";

    /**
     * Properties of entity KeyValueTriple.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Ordinal 1 links the entity's "key" field to the column SESSION_ID; the Property name,
         * not the field name, is what QueryBuilder code refers to.
         */
        public final static Property SessionId = new Property(1, String.class, "key", false, "SESSION_ID");
        public final static Property Route = new Property(2, String.class, "value", false, "ROUTE");
        public final static Property Reason = new Property(3, String.class, "extra", false, "REASON");
    }


    public TrackReRouteDBModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Passing ifNotExists as true makes repeated calls harmless, because SQLite skips creation
        // when the table exists.
        db.execSQL("CREATE TABLE " + constraint + "'TRACK_RE_ROUTE_DBMODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SESSION_ID' TEXT," + // 1: key
                "'ROUTE' TEXT," + // 2: value
                "'REASON' TEXT);"); // 3: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The table name is quoted the same way as in createTable, so both methods act on the same
        // table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRACK_RE_ROUTE_DBMODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KeyValueTriple entity) {
        // Without clearing, a null field in this entity would not overwrite a parameter bound for
        // the previous entity, and the old value would be written into this row.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            // key has ordinal 1 and is bound at index 2; each null field is skipped and stays
            // NULL.
            stmt.bindString(2, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(4, extra);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the ID column is NULL, for instance in a row from an outer join with
        // no match.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public KeyValueTriple readEntity(Cursor cursor, int offset) {
        // A new entity is created here; the other overload fills an existing one, and this method
        // calls it to do the column work.
        KeyValueTriple entity = new KeyValueTriple();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KeyValueTriple entity, int offset) {
        // Each column is first checked with isNull, because getString or getLong on a NULL column
        // would give null or 0 rather than a missing value; with offset 0, ROUTE comes from column
        // 2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExtra(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(KeyValueTriple entity, long rowId) {
        // rowId is the value SQLite returns for the inserted row, which for an INTEGER PRIMARY KEY
        // column equals that row's ID.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(KeyValueTriple entity) {
        // The key is the entity's id; it is null both for a null entity and for one never saved.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows the base class to update existing rows of this table.
        return true;
    }

}
