/*
 * Maps TrackPointExtended objects to rows of the DRIVING_TURNING_DBMODEL SQLite table through
 * greenDAO's AbstractDao, which calls the overrides here when it inserts, updates and loads
 * entities. createTable and dropTable manage the schema, bindValues copies an entity's nine fields
 * into a prepared statement, and readKey and the two readEntity methods rebuild keys and entities
 * from a cursor row. After an insert, updateKeyAfterInsert writes the new row id back into the
 * entity so later updates and deletes can find its row. All of these rely on one column order: ID,
 * SESSION_ID, LATITUDE, LONGITUDE, ROAD_NAME, RADIUS, AVG_SPEED, VECTOR, TIME.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.TrackPointExtended;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DRIVING_TURNING_DBMODEL".
*/
public class DrivingTurningDBModelDao extends AbstractDao<TrackPointExtended, Long> {

    /**
     * createTable and dropTable spell this table name out in their own SQL, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "DRIVING_TURNING_DBMODEL";

    /**
     * Properties of entity TrackPointExtended.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity property name, primary-key flag and
         * column name; the ordinal must equal the column's position in createTable, because
         * bindValues binds it at ordinal + 1 and readEntity reads it at offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * The SESSION_ID column holds the entity's name field, so a query condition on SessionId
         * is matched against values written from getName.
         */
        public final static Property SessionId = new Property(1, String.class, "name", false, "SESSION_ID");
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        public final static Property RoadName = new Property(4, String.class, "address", false, "ROAD_NAME");
        public final static Property Radius = new Property(5, Integer.class, "count", false, "RADIUS");
        public final static Property AvgSpeed = new Property(6, Integer.class, "level", false, "AVG_SPEED");
        public final static Property Vector = new Property(7, Integer.class, "status", false, "VECTOR");
        public final static Property Time = new Property(8, Long.class, "duration", false, "TIME");
    }


    /**
     * The config supplies the database and table metadata that the base class uses for every query
     * and statement.
     */
    public DrivingTurningDBModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, execSQL throws in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY AUTOINCREMENT means an insert with a NULL ID gets a new id
        // from SQLite that is never reused, even after deletes.
        db.execSQL("CREATE TABLE " + constraint + "'DRIVING_TURNING_DBMODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SESSION_ID' TEXT," + // 1: name
                "'LATITUDE' REAL," + // 2: latitude
                "'LONGITUDE' REAL," + // 3: longitude
                "'ROAD_NAME' TEXT," + // 4: address
                "'RADIUS' INTEGER," + // 5: count
                "'AVG_SPEED' INTEGER," + // 6: level
                "'VECTOR' INTEGER," + // 7: status
                "'TIME' INTEGER);"); // 8: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; either way
        // all stored rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRIVING_TURNING_DBMODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TrackPointExtended entity) {
        // The statement is reused across entities, so earlier bindings are cleared first; any
        // field that is null below then stays SQL NULL rather than keeping the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the row id that
        // updateKeyAfterInsert later copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Parameter index is the Property ordinal plus one: latitude has ordinal 2 and binds at 3.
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
        // Integer fields are widened to long for binding and read back with getInt in readEntity.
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
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(9, duration);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the primary key from the first column of this entity's block in the cursor; offset
        // is where that block starts and is non-zero when other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TrackPointExtended readEntity(Cursor cursor, int offset) {
        // Creates a blank entity with the no-argument constructor and fills it through the
        // overload below.
        TrackPointExtended entity = new TrackPointExtended();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrackPointExtended entity, int offset) {
        // Each column index is offset plus the Property ordinal; with offset 3, LONGITUDE (ordinal
        // 3) comes from cursor column 6. A NULL column yields a null field, not 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLevel(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDuration(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TrackPointExtended entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it keeps the entity's key in step with
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TrackPointExtended entity) {
        // Returns null both for a null entity and for one whose id is still null because it was
        // never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class it may write into entities, which it needs in order
        // to store generated keys after inserts.
        return true;
    }

}
