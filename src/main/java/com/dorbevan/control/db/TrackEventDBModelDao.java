/*
 * Stores TextTriple entities in the TRACK_EVENT_DBMODEL table and reads them back, filling in the
 * greenDAO AbstractDao hooks for binding, reading and keying. Every column after the key is TEXT,
 * and the entity fields first, second and third map to SESSION_ID, EVENT and PARAM. The ordinal of
 * each Property is also that column's position in the CREATE statement and its offset in a cursor
 * row; the bind index is that ordinal plus one. On insert the ID is left NULL when the entity has
 * none, and the rowid SQLite assigns is then stored into the entity.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.TextTriple;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TRACK_EVENT_DBMODEL".
*/
public class TrackEventDBModelDao extends AbstractDao<TextTriple, Long> {

    public static final String TABLENAME = "TRACK_EVENT_DBMODEL";

    /**
     * Properties of entity TextTriple.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * The entity's field "first" is stored in the column SESSION_ID, so queries on SessionId
         * compare against that field's values.
         */
        public final static Property SessionId = new Property(1, String.class, "first", false, "SESSION_ID");
        public final static Property Event = new Property(2, String.class, "second", false, "EVENT");
        public final static Property Param = new Property(3, String.class, "third", false, "PARAM");
    }


    public TrackEventDBModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except ID is nullable TEXT. The AUTOINCREMENT key keeps rising and never
        // reuses numbers that deleted rows had.
        db.execSQL("CREATE TABLE " + constraint + "'TRACK_EVENT_DBMODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SESSION_ID' TEXT," + // 1: first
                "'EVENT' TEXT," + // 2: second
                "'PARAM' TEXT);"); // 3: third
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false and the table is missing, this throws instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRACK_EVENT_DBMODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TextTriple entity) {
        // Clearing first makes every field that is skipped below end up as NULL, rather than a
        // value left bound from an earlier entity on the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id is not bound, so the ID parameter stays NULL and SQLite assigns the next
            // key on insert.
            stmt.bindLong(1, id);
        }
        String first = entity.getFirst();
        if (first != null) {
            stmt.bindString(2, first);
        }
        String second = entity.getSecond();
        if (second != null) {
            stmt.bindString(3, second);
        }
        String third = entity.getThird();
        if (third != null) {
            // third has ordinal 3, so it binds at index 4, the last placeholder for the four
            // columns.
            stmt.bindString(4, third);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the ID column at the given offset, which lets this DAO read its part of a wider
        // joined row; a NULL ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TextTriple readEntity(Cursor cursor, int offset) {
        TextTriple entity = new TextTriple();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TextTriple entity, int offset) {
        // Getters run in the same order as the CREATE statement, so offset + n is the nth column
        // of this table; with offset 0, PARAM is read from column 3.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirst(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSecond(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThird(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TextTriple entity, long rowId) {
        // Stores the new rowid in the entity and also returns it, so the base class can use it as
        // the key, for example in its identity scope.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TextTriple entity) {
        // Gives null for a null entity, and also for an entity not yet inserted, since its id is
        // then still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class issue UPDATE statements for TextTriple rows.
        return true;
    }

}
