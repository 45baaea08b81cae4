/*
 * Maps TrackPointFull objects to rows of DRIVING_DECELERATING_DBMODEL for greenDAO's AbstractDao.
 * bindValues turns an entity into statement placeholders 1 to 10, readEntity turns cursor columns
 * offset+0 to offset+9 back into an entity, and updateKeyAfterInsert writes the new row id onto
 * the entity after an insert. Every value is checked for null in both directions, so a null field
 * is stored as NULL and read back as null. The Properties ordinals, column order, bind indices and
 * cursor offsets must change together.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.TrackPointFull;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DRIVING_DECELERATING_DBMODEL".
*/
public class DrivingDeceleratingDBModelDao extends AbstractDao<TrackPointFull, Long> {

    /**
     * createTable and dropTable repeat this literal, so keep all three in step.
     */
    public static final String TABLENAME = "DRIVING_DECELERATING_DBMODEL";

    /**
     * Properties of entity TrackPointFull.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position. Entity names differ from the columns: SESSION_ID
         * holds name, ROAD_NAME address, START_SPEED count, END_SPEED level, VECTOR accuracy and
         * TIME timestamp.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SessionId = new Property(1, String.class, "name", false, "SESSION_ID");
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        public final static Property RoadName = new Property(4, String.class, "address", false, "ROAD_NAME");
        public final static Property StartSpeed = new Property(5, Integer.class, "count", false, "START_SPEED");
        public final static Property EndSpeed = new Property(6, Integer.class, "level", false, "END_SPEED");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
        public final static Property Vector = new Property(8, Float.class, "accuracy", false, "VECTOR");
        public final static Property Time = new Property(9, Long.class, "timestamp", false, "TIME");
    }


    public DrivingDeceleratingDBModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table without an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY is SQLite's rowid, so a NULL ID on insert is replaced by a
        // generated key.
        db.execSQL("CREATE TABLE " + constraint + "'DRIVING_DECELERATING_DBMODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SESSION_ID' TEXT," + // 1: name
                "'LATITUDE' REAL," + // 2: latitude
                "'LONGITUDE' REAL," + // 3: longitude
                "'ROAD_NAME' TEXT," + // 4: address
                "'START_SPEED' INTEGER," + // 5: count
                "'END_SPEED' INTEGER," + // 6: level
                "'STATUS' INTEGER," + // 7: status
                "'VECTOR' REAL," + // 8: accuracy
                "'TIME' INTEGER);"); // 9: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRIVING_DECELERATING_DBMODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TrackPointFull entity) {
        // Each null field below is skipped rather than bound. Without clearing first, a reused
        // statement would carry the previous entity's value into that column.
        stmt.clearBindings();
        Long id = entity.getId();
        // Each placeholder is the ordinal plus one: ID binds at 1 and TIME at 10.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(6, count);
        }
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(7, level);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
        Float accuracy = entity.getAccuracy();
        if (accuracy != null) {
            // The Float accuracy is widened to double for the REAL column VECTOR and read back
            // with getFloat, so it round-trips at float precision.
            stmt.bindDouble(9, accuracy);
        }
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(10, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL ID gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TrackPointFull readEntity(Cursor cursor, int offset) {
        // One column mapping serves both paths: this overload builds a fresh entity and hands it
        // to the filling overload.
        TrackPointFull entity = new TrackPointFull();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrackPointFull entity, int offset) {
        // Columns start at offset, so with offset 3, ID is read from column 3 and TIME from column
        // 12.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLevel(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAccuracy(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setTimestamp(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TrackPointFull entity, long rowId) {
        // rowId equals the new ID because ID is the rowid; it is written back so the caller's
        // object carries its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TrackPointFull entity) {
        // A null entity yields a null key instead of an exception.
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
