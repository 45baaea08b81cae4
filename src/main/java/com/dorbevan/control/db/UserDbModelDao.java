/*
 * Reads and writes AddressRecord entities in the USER_DB_MODEL table through greenDAO's
 * AbstractDao, using seven columns: an autoincrementing ID and six TEXT columns. The entity fields
 * name, subtitle, fax, description, postcode and memo are stored in USER_ID, NICKNAME, PHONE,
 * AVATAR, EMAIL and TOKEN, in that order. The base class calls bindValues to write a row, readKey
 * and readEntity to rebuild one from a cursor, and updateKeyAfterInsert after an insert. These
 * methods depend on the position of each column matching its Property ordinal, from 0 to 6.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.AddressRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_DB_MODEL".
*/
public class UserDbModelDao extends AbstractDao<AddressRecord, Long> {

    public static final String TABLENAME = "USER_DB_MODEL";

    /**
     * Properties of entity AddressRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Ordinal 1 pairs the entity field "name" with the column USER_ID; a QueryBuilder
         * condition on UserId therefore filters USER_ID using that field's values.
         */
        public final static Property UserId = new Property(1, String.class, "name", false, "USER_ID");
        public final static Property Nickname = new Property(2, String.class, "subtitle", false, "NICKNAME");
        public final static Property Phone = new Property(3, String.class, "fax", false, "PHONE");
        public final static Property Avatar = new Property(4, String.class, "description", false, "AVATAR");
        public final static Property Email = new Property(5, String.class, "postcode", false, "EMAIL");
        /**
         * Ordinal 6, the last column, stores the entity field "memo" in the column TOKEN.
         */
        public final static Property Token = new Property(6, String.class, "memo", false, "TOKEN");
    }


    public UserDbModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All six data columns are nullable TEXT. The AUTOINCREMENT ID gives each inserted row a
        // larger key than any key used before, even after deletes.
        db.execSQL("CREATE TABLE " + constraint + "'USER_DB_MODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' TEXT," + // 1: name
                "'NICKNAME' TEXT," + // 2: subtitle
                "'PHONE' TEXT," + // 3: fax
                "'AVATAR' TEXT," + // 4: description
                "'EMAIL' TEXT," + // 5: postcode
                "'TOKEN' TEXT);"); // 6: memo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // execSQL throws if the table is absent and ifExists is false.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_DB_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AddressRecord entity) {
        // Bindings left from an earlier entity on the same statement are removed first. Without
        // this step, a null field here would silently reuse that entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A missing id stays unbound and so is NULL, and SQLite then assigns the key on
            // insert.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            // Bind indexes start at 1, so name, at ordinal 1, is bound at index 2.
            stmt.bindString(2, name);
        }
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
        String fax = entity.getFax();
        if (fax != null) {
            stmt.bindString(4, fax);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        String postcode = entity.getPostcode();
        if (postcode != null) {
            stmt.bindString(6, postcode);
        }
        String memo = entity.getMemo();
        if (memo != null) {
            // memo, at ordinal 6, binds to index 7, the last of the seven placeholders.
            stmt.bindString(7, memo);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the given offset so that this table's columns can sit after other
        // columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AddressRecord readEntity(Cursor cursor, int offset) {
        // A new AddressRecord is created here and filled by the overload below, so the column
        // mapping is written only once.
        AddressRecord entity = new AddressRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AddressRecord entity, int offset) {
        // Offsets follow the CREATE order: with offset 0, EMAIL is read from column 5 into
        // postcode, and TOKEN from column 6 into memo. NULL columns become null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFax(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPostcode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMemo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AddressRecord entity, long rowId) {
        // Records the rowid from the insert as the entity's id and returns it, so the object and
        // its row share one key from then on.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AddressRecord entity) {
        // Returns null for a null entity, and for a new entity whose id is not yet set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows updates of existing USER_DB_MODEL rows through the base class.
        return true;
    }

}
