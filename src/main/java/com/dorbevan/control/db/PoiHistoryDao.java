/*
 * Maps TimedRecord objects to rows of the POI_HISTORY SQLite table for greenDAO's AbstractDao,
 * which calls these overrides when it writes and reads entities. The entity's java.util.Date is
 * stored as its epoch-millisecond long and rebuilt into a new Date on read, while the other fields
 * are stored directly. bindValues, readEntity and createTable all use the column order ID, NAME,
 * ADDRESS, LAT, LON, TIMESTAMP, and updateKeyAfterInsert puts the generated id back into the
 * entity.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.TimedRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "POI_HISTORY".
*/
public class PoiHistoryDao extends AbstractDao<TimedRecord, Long> {

    public static final String TABLENAME = "POI_HISTORY";

    /**
     * Properties of entity TimedRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * ADDRESS holds the entity's token, LAT its Integer count, LON its Integer rank and
         * TIMESTAMP its date; query conditions on these Properties compare against those fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Address = new Property(2, String.class, "token", false, "ADDRESS");
        public final static Property Lat = new Property(3, Integer.class, "count", false, "LAT");
        public final static Property Lon = new Property(4, Integer.class, "rank", false, "LON");
        /**
         * The Date property sits in an INTEGER column, so conditions on Timestamp compare
         * millisecond values.
         */
        public final static Property Timestamp = new Property(5, java.util.Date.class, "date", false, "TIMESTAMP");
    }


    public PoiHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false, execSQL throws if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LAT and LON are INTEGER columns, matching the Integer count and rank they hold.
        db.execSQL("CREATE TABLE " + constraint + "'POI_HISTORY' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ADDRESS' TEXT," + // 2: token
                "'LAT' INTEGER," + // 3: count
                "'LON' INTEGER," + // 4: rank
                "'TIMESTAMP' INTEGER);"); // 5: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // All rows are lost; a missing table throws unless ifExists is true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POI_HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TimedRecord entity) {
        // Clears bindings from the previous use of the statement, so a null field reaches the row
        // as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving ID NULL lets SQLite assign the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(4, count);
        }
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(5, rank);
        }
        // A Date is bound as getTime(): a Date whose getTime() is 1500 stores 1500, and a null
        // Date leaves the column NULL.
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, found at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TimedRecord readEntity(Cursor cursor, int offset) {
        // Builds a blank entity and fills it with the overload below.
        TimedRecord entity = new TimedRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimedRecord entity, int offset) {
        // Columns are read at offset + ordinal; with offset 4, NAME is column 5 and TIMESTAMP
        // column 9.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRank(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        // A stored 1500 comes back as a new Date with getTime() 1500; NULL gives a null date.
        entity.setDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TimedRecord entity, long rowId) {
        // The rowId from the insert becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TimedRecord entity) {
        // Null entity or not-yet-inserted entity both yield null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class write generated keys into inserted entities.
        return true;
    }

}
