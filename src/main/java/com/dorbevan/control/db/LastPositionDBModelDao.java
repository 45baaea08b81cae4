/*
 * Maps TrackPointAlt objects to rows of the LAST_POSITION_DBMODEL SQLite table for greenDAO's
 * AbstractDao, which drives the overrides here on insert, update and load. bindValues writes six
 * fields into statement parameters 1 to 6, readEntity reads them back from cursor columns offset
 * to offset + 5, and updateKeyAfterInsert stores the generated id in the entity. createTable must
 * list the columns in that same order: ID, LONGITUDE, LATITUDE, SPEED, ROAD_NAME, TIME.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.TrackPointAlt;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LAST_POSITION_DBMODEL".
*/
public class LastPositionDBModelDao extends AbstractDao<TrackPointAlt, Long> {

    public static final String TABLENAME = "LAST_POSITION_DBMODEL";

    /**
     * Properties of entity TrackPointAlt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column positions follow the ordinals; the LONGITUDE column holds the entity's speed
         * field, LATITUDE its heading, SPEED its rank, ROAD_NAME its label and TIME its updatedAt,
         * so query conditions on these Properties compare against those fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Longitude = new Property(1, Double.class, "speed", false, "LONGITUDE");
        public final static Property Latitude = new Property(2, Double.class, "heading", false, "LATITUDE");
        public final static Property Speed = new Property(3, Integer.class, "rank", false, "SPEED");
        public final static Property RoadName = new Property(4, String.class, "label", false, "ROAD_NAME");
        public final static Property Time = new Property(5, Long.class, "updatedAt", false, "TIME");
    }


    public LastPositionDBModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // false makes execSQL throw when the table already exists; true leaves an existing table
        // and its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows when it assigns one for a
        // NULL ID.
        db.execSQL("CREATE TABLE " + constraint + "'LAST_POSITION_DBMODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'LONGITUDE' REAL," + // 1: speed
                "'LATITUDE' REAL," + // 2: heading
                "'SPEED' INTEGER," + // 3: rank
                "'ROAD_NAME' TEXT," + // 4: label
                "'TIME' INTEGER);"); // 5: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists true avoids the exception execSQL raises when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LAST_POSITION_DBMODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TrackPointAlt entity) {
        // Clearing first matters because the statement is reused: a null field below must reach
        // the row as NULL, not as the last entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // speed is a Double bound at parameter 2, which is the LONGITUDE column in createTable.
        Double speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindDouble(2, speed);
        }
        Double heading = entity.getHeading();
        if (heading != null) {
            stmt.bindDouble(3, heading);
        }
        // rank is an Integer, widened for bindLong and narrowed again by getInt on read.
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(4, rank);
        }
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(5, label);
        }
        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(6, updatedAt);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block, so offset alone locates it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TrackPointAlt readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and lets the three-argument overload fill every field.
        TrackPointAlt entity = new TrackPointAlt();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrackPointAlt entity, int offset) {
        // Index is offset plus ordinal: with offset 0, label (ordinal 4) is read from column 4; a
        // NULL column sets the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSpeed(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setHeading(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setRank(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdatedAt(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TrackPointAlt entity, long rowId) {
        // Gives the freshly inserted entity the row id SQLite assigned, so later update or delete
        // calls target that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TrackPointAlt entity) {
        // A null entity or one never inserted both give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class write generated keys back into inserted entities.
        return true;
    }

}
