/*
 * Maps TrackTimeSpan entities to rows of the XMLY_ALBUM_INFO table for greenDAO. The static
 * methods create and drop the table, bindValues writes an entity into an insert or update
 * statement, and readKey and readEntity rebuild it from a cursor at a column offset. Column order
 * is ID, ALBUM_ID, MUSIC_ID, and the entity's startTime and endTime are the values stored in
 * ALBUM_ID and MUSIC_ID.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.TrackTimeSpan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "XMLY_ALBUM_INFO".
*/
public class XmlyAlbumInfoDao extends AbstractDao<TrackTimeSpan, Long> {

    public static final String TABLENAME = "XMLY_ALBUM_INFO";

    /**
     * Properties of entity TrackTimeSpan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the offsets used by
         * readEntity; bindValues binds each at ordinal plus one. The third argument is the entity
         * property name and the last is the column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property AlbumId = new Property(1, Long.class, "startTime", false, "ALBUM_ID");
        public final static Property MusicId = new Property(2, Long.class, "endTime", false, "MUSIC_ID");
    }


    public XmlyAlbumInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is an AUTOINCREMENT primary key, so a row inserted with a null id gets a new row id
        // that SQLite never reuses from a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "'XMLY_ALBUM_INFO' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ALBUM_ID' INTEGER," + // 1: startTime
                "'MUSIC_ID' INTEGER);"); // 2: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'XMLY_ALBUM_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TrackTimeSpan entity) {
        // The statement is reused between entities, so without clearing, a null id would leave the
        // previous entity's id bound at index 1.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 unbound (NULL), which lets SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset+0; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TrackTimeSpan readEntity(Cursor cursor, int offset) {
        TrackTimeSpan entity = new TrackTimeSpan();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrackTimeSpan entity, int offset) {
        // Offset is where this entity's columns start in the cursor, so a query can read it from
        // the middle of a wider row; only the id column is null-checked.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setEndTime(cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TrackTimeSpan entity, long rowId) {
        // Receives SQLite's row id after an insert and stores it as the entity's id, so later
        // updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TrackTimeSpan entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
