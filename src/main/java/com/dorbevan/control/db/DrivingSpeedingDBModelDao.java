/*
 * Maps NumericRecord objects to rows of DRIVING_SPEEDING_DBMODEL for greenDAO's AbstractDao.
 * bindValues fills placeholders 1 to 9 from getters, readEntity fills setters from cursor columns
 * offset+0 to offset+8, and updateKeyAfterInsert gives an inserted entity its generated id. Each
 * value is null-checked in both directions, so NULL and null map onto each other. The Properties
 * ordinals, column order, bind indices and cursor offsets describe one layout and must be edited
 * together.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.NumericRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DRIVING_SPEEDING_DBMODEL".
*/
public class DrivingSpeedingDBModelDao extends AbstractDao<NumericRecord, Long> {

    /**
     * This name is repeated as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "DRIVING_SPEEDING_DBMODEL";

    /**
     * Properties of entity NumericRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Entity names differ from column names for several entries: CURRENT_SPEED holds width,
         * SPEED_LIMIT height, ROAD_NAME address, OVER_SPEED speed and SESSION_ID name.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property sessionId = new Property(1, String.class, "name", false, "SESSION_ID");
        public final static Property latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        public final static Property currentSpeed = new Property(4, Integer.class, "width", false, "CURRENT_SPEED");
        public final static Property speedLimit = new Property(5, Integer.class, "height", false, "SPEED_LIMIT");
        public final static Property roadName = new Property(6, String.class, "address", false, "ROAD_NAME");
        public final static Property timestamp = new Property(7, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property overSpeed = new Property(8, Integer.class, "speed", false, "OVER_SPEED");
    }


    public DrivingSpeedingDBModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS keeps a repeated call from failing on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is the rowid alias, so inserting it as NULL produces a generated key.
        db.execSQL("CREATE TABLE " + constraint + "'DRIVING_SPEEDING_DBMODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SESSION_ID' TEXT," + // 1: name
                "'LATITUDE' REAL," + // 2: latitude
                "'LONGITUDE' REAL," + // 3: longitude
                "'CURRENT_SPEED' INTEGER," + // 4: width
                "'SPEED_LIMIT' INTEGER," + // 5: height
                "'ROAD_NAME' TEXT," + // 6: address
                "'TIMESTAMP' INTEGER," + // 7: timestamp
                "'OVER_SPEED' INTEGER);"); // 8: speed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS avoids an SQL error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRIVING_SPEEDING_DBMODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NumericRecord entity) {
        // Clears old bindings so that fields skipped below for being null are written as NULL
        // rather than the last entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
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
        Integer width = entity.getWidth();
        if (width != null) {
            // width goes to CURRENT_SPEED at placeholder 5 (ordinal 4 plus one), and height goes
            // to SPEED_LIMIT at 6.
            stmt.bindLong(5, width);
        }
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(6, height);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(7, address);
        }
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }
        // OVER_SPEED is the last column, ordinal 8, so speed binds at 9.
        Integer speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindLong(9, speed);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL ID reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NumericRecord readEntity(Cursor cursor, int offset) {
        // Uses the same column mapping as the overload below by passing it a new entity.
        NumericRecord entity = new NumericRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NumericRecord entity, int offset) {
        // offset marks the first column of this entity: offset 0 reads ID at 0 and OVER_SPEED at
        // 8, and offset 10 reads them at 10 and 18.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setWidth(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setHeight(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSpeed(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NumericRecord entity, long rowId) {
        // Writes the generated rowId, which equals ID, onto the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NumericRecord entity) {
        // A null entity has a null key.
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
