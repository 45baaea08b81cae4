/*
 * greenDAO mapping between Address objects and the ADDRESS table. createTable and dropTable manage
 * the schema; bindValues writes an entity's fields into an insert or update statement, and
 * readEntity fills one back from a cursor row. All three rely on one fixed column order with id
 * first, so Properties ordinals, bind positions and cursor offsets must change together. The id is
 * the key: readKey reads it, and updateKeyAfterInsert stores the new row id on the entity.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.Address;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ADDRESS".
*/
public class AddressDao extends AbstractDao<Address, Long> {

    public static final String TABLENAME = "ADDRESS";

    /**
     * Properties of entity Address.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; each ordinal equals the column's place in createTable and
         * its offset in readEntity, and its bind position is the ordinal plus one.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property alias = new Property(3, String.class, "alias", false, "ALIAS");
        public final static Property favorite = new Property(4, String.class, "favorite", false, "FAVORITE");
        /**
         * Latitude and longitude are String properties stored as TEXT, so values come back exactly
         * as the strings written.
         */
        public final static Property latitude = new Property(5, String.class, "latitude", false, "LATITUDE");
        public final static Property longitude = new Property(6, String.class, "longitude", false, "LONGITUDE");
        public final static Property lastUpdateTime = new Property(7, Long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    public AddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS 'ADDRESS' (...), which
        // does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ADDRESS' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ADDRESS' TEXT," + // 2: address
                "'ALIAS' TEXT," + // 3: alias
                "'FAVORITE' TEXT," + // 4: favorite
                "'LATITUDE' TEXT," + // 5: latitude
                "'LONGITUDE' TEXT," + // 6: longitude
                "'LAST_UPDATE_TIME' INTEGER);"); // 7: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADDRESS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Address entity) {
        // Clears earlier values first because the statement is reused; a null field is then
        // skipped and its column stays NULL rather than keeping the previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters count from 1, so ordinal 0 binds at 1; a null id is left unbound
            // so AUTOINCREMENT assigns one.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(4, alias);
        }
        String favorite = entity.getFavorite();
        if (favorite != null) {
            stmt.bindString(5, favorite);
        }
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(6, latitude);
        }
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(7, longitude);
        }
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(8, lastUpdateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at offset itself; offset is
        // where this entity's columns start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Address readEntity(Cursor cursor, int offset) {
        Address entity = new Address();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Address entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlias(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFavorite(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Example: with offset 0, LATITUDE is read from column 5, matching its bind at position 6.
        entity.setLatitude(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLongitude(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastUpdateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Address entity, long rowId) {
        // Writes the id SQLite assigned back onto the entity so later updates and deletes find the
        // same row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Address entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the DAO to set fields on existing entities, such as the id after
        // insert.
        return true;
    }

}
