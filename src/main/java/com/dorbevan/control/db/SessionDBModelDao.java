/*
 * Maps VersionRecord entities to and from rows of the SESSION_DBMODEL SQLite table through the
 * hooks that greenDAO's AbstractDao calls when it inserts, updates, loads and keys entities. One
 * column order (id, name, revision, path) is shared by the Properties ordinals, the column list in
 * createTable, the 1-based bind indexes in bindValues and the cursor offsets in readEntity. A
 * column that is added or moved must therefore change in all four places together. A null id is
 * left unbound so SQLite picks the key, and updateKeyAfterInsert then copies that key back into
 * the entity.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.VersionRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SESSION_DBMODEL".
*/
public class SessionDBModelDao extends AbstractDao<VersionRecord, Long> {

    public static final String TABLENAME = "SESSION_DBMODEL";

    /**
     * Properties of entity VersionRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, entity field name, whether it is the primary
         * key, and the column name. Ordinal 1, for example, ties the entity field "name" to the
         * column SESSION_ID, so a QueryBuilder condition on SessionId filters that column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SessionId = new Property(1, String.class, "name", false, "SESSION_ID");
        public final static Property EndTime = new Property(2, Long.class, "revision", false, "END_TIME");
        public final static Property Stats = new Property(3, String.class, "path", false, "STATS");
    }


    public SessionDBModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, an existing table is left as it is and no error is raised.
        // AUTOINCREMENT on ID stops SQLite from handing out again the rowids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'SESSION_DBMODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SESSION_ID' TEXT," + // 1: name
                "'END_TIME' INTEGER," + // 2: revision
                "'STATS' TEXT);"); // 3: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SESSION_DBMODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VersionRecord entity) {
        // Bindings are cleared first because a compiled statement can be used for more than one
        // entity. Without this, a null field would keep the previous entity's value instead of
        // being stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so each index is the Property ordinal plus one;
            // revision, at ordinal 2, binds to index 3.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        Long revision = entity.getRevision();
        if (revision != null) {
            stmt.bindLong(3, revision);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at the offset, not at column 0, because a joined cursor may hold other
        // tables' columns first. A NULL ID gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public VersionRecord readEntity(Cursor cursor, int offset) {
        VersionRecord entity = new VersionRecord();
        // Filling is delegated to the three-argument overload, so column mapping lives in one
        // place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VersionRecord entity, int offset) {
        // Columns are read relative to offset: with offset 0 this reads columns 0 to 3, and with
        // offset 4 it reads columns 4 to 7. Each NULL column becomes a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRevision(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VersionRecord entity, long rowId) {
        // The rowid that SQLite returned is written into the entity so later updates and deletes
        // can find the row by its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(VersionRecord entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for this entity type.
        return true;
    }

}
