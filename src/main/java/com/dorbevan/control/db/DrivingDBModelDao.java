/*
 * Maps CoordinateRangeRecord objects to rows of the DRIVING_DBMODEL SQLite table for greenDAO's
 * AbstractDao, which calls the hooks here for every insert, update and load. On a write,
 * bindValues copies entity getters into statement placeholders 1 to 16. On a read, readEntity
 * copies cursor columns offset+0 to offset+15 back through setters. After an insert,
 * updateKeyAfterInsert puts the new row id on the entity. The Properties ordinals, the CREATE
 * TABLE column order, the bind indices (ordinal plus one) and the cursor offsets (ordinal) must
 * stay aligned, so adding or moving a column means changing all four together.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.CoordinateRangeRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DRIVING_DBMODEL".
*/
public class DrivingDBModelDao extends AbstractDao<CoordinateRangeRecord, Long> {

    /**
     * createTable and dropTable repeat this literal instead of using the constant, so a rename
     * must change all three.
     */
    public static final String TABLENAME = "DRIVING_DBMODEL";

    /**
     * Properties of entity CoordinateRangeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, the entity property name, a primary-key
         * flag and the column name. Several entity names differ from the constant names:
         * SESSION_ID is backed by name, MILEAGE by index, DRIVING_TIME by count, MAX_SPEED by
         * duration, SPEED_SUM by distance and SPEED_COUNT by rank, which are the same getters
         * bindValues uses.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property sessionId = new Property(2, String.class, "name", false, "SESSION_ID");
        public final static Property startPlace = new Property(3, String.class, "startPlace", false, "START_PLACE");
        public final static Property startTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property startLatitude = new Property(5, Double.class, "startLatitude", false, "START_LATITUDE");
        public final static Property startLongitude = new Property(6, Double.class, "startLongitude", false, "START_LONGITUDE");
        public final static Property mileage = new Property(7, Integer.class, "index", false, "MILEAGE");
        public final static Property drivingTime = new Property(8, Integer.class, "count", false, "DRIVING_TIME");
        public final static Property maxSpeed = new Property(9, Float.class, "duration", false, "MAX_SPEED");
        public final static Property speedSum = new Property(10, Float.class, "distance", false, "SPEED_SUM");
        public final static Property speedCount = new Property(11, Integer.class, "rank", false, "SPEED_COUNT");
        public final static Property endTime = new Property(12, Long.class, "endTime", false, "END_TIME");
        public final static Property endPlace = new Property(13, String.class, "endPlace", false, "END_PLACE");
        public final static Property endLatitude = new Property(14, Double.class, "endLatitude", false, "END_LATITUDE");
        public final static Property endLongitude = new Property(15, Double.class, "endLongitude", false, "END_LONGITUDE");
    }


    public DrivingDBModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call on a database that already has the table a no-op
        // rather than an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert with ID NULL
        // receives a new id equal to the rowId later handed to updateKeyAfterInsert; AUTOINCREMENT
        // also stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'DRIVING_DBMODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'SESSION_ID' TEXT," + // 2: name
                "'START_PLACE' TEXT," + // 3: startPlace
                "'START_TIME' INTEGER," + // 4: startTime
                "'START_LATITUDE' REAL," + // 5: startLatitude
                "'START_LONGITUDE' REAL," + // 6: startLongitude
                "'MILEAGE' INTEGER," + // 7: index
                "'DRIVING_TIME' INTEGER," + // 8: count
                "'MAX_SPEED' REAL," + // 9: duration
                "'SPEED_SUM' REAL," + // 10: distance
                "'SPEED_COUNT' INTEGER," + // 11: rank
                "'END_TIME' INTEGER," + // 12: endTime
                "'END_PLACE' TEXT," + // 13: endPlace
                "'END_LATITUDE' REAL," + // 14: endLatitude
                "'END_LONGITUDE' REAL);"); // 15: endLongitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRIVING_DBMODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CoordinateRangeRecord entity) {
        // The statement can be reused for several entities, and each field skipped below because
        // it is null is simply not bound. Clearing first makes such a field go in as NULL instead
        // of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves placeholder 1 NULL, so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String startPlace = entity.getStartPlace();
        if (startPlace != null) {
            stmt.bindString(4, startPlace);
        }
        // From here on, the numeric fields are bound with no null check, so this method never
        // writes NULL into those columns. Each placeholder is the ordinal plus one: START_TIME has
        // ordinal 4 and binds at 5.
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindDouble(6, entity.getStartLatitude());
        stmt.bindDouble(7, entity.getStartLongitude());
        stmt.bindLong(8, entity.getIndex());
        stmt.bindLong(9, entity.getCount());
        // The duration value is bound as a double into the REAL column MAX_SPEED. readEntity reads
        // it back with getFloat, as it does SPEED_SUM, so both return only at float precision.
        stmt.bindDouble(10, entity.getDuration());
        stmt.bindDouble(11, entity.getDistance());
        stmt.bindLong(12, entity.getRank());
        stmt.bindLong(13, entity.getEndTime());
        String endPlace = entity.getEndPlace();
        if (endPlace != null) {
            stmt.bindString(14, endPlace);
        }
        stmt.bindDouble(15, entity.getEndLatitude());
        stmt.bindDouble(16, entity.getEndLongitude());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice; a NULL ID gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CoordinateRangeRecord readEntity(Cursor cursor, int offset) {
        CoordinateRangeRecord entity = new CoordinateRangeRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CoordinateRangeRecord entity, int offset) {
        // offset is where this entity's columns begin in the row. With offset 0, ID is column 0
        // and END_LONGITUDE is column 15; if a query puts 5 other columns first, offset is 5 and
        // ID comes from column 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartPlace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // These numeric columns have no isNull check, so a stored NULL does not become null; the
        // entity gets whatever the cursor returns for NULL.
        entity.setStartTime(cursor.getLong(offset + 4));
        entity.setStartLatitude(cursor.getDouble(offset + 5));
        entity.setStartLongitude(cursor.getDouble(offset + 6));
        entity.setIndex(cursor.getInt(offset + 7));
        entity.setCount(cursor.getInt(offset + 8));
        entity.setDuration(cursor.getFloat(offset + 9));
        entity.setDistance(cursor.getFloat(offset + 10));
        entity.setRank(cursor.getInt(offset + 11));
        entity.setEndTime(cursor.getLong(offset + 12));
        entity.setEndPlace(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEndLatitude(cursor.getDouble(offset + 14));
        entity.setEndLongitude(cursor.getDouble(offset + 15));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CoordinateRangeRecord entity, long rowId) {
        // Because ID is the rowid, storing rowId here keeps the entity's key equal to its row, and
        // the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CoordinateRangeRecord entity) {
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
