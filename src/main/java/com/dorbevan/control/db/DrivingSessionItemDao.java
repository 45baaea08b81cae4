/*
 * Maps RouteHistory objects to rows of DRIVING_SESSION_ITEM for greenDAO's AbstractDao. bindValues
 * writes the entity's fields into placeholders 1 to 12, readEntity reads cursor columns offset+0
 * to offset+11 back through setters, and updateKeyAfterInsert stores the generated id on an entity
 * after it is inserted. Every field is checked for null in both directions. Entity names and
 * column names mostly differ, so the Properties table, the CREATE TABLE order, the bind indices
 * and the cursor offsets are the only record of which field lives in which column, and they must
 * change together.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.RouteHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DRIVING_SESSION_ITEM".
*/
public class DrivingSessionItemDao extends AbstractDao<RouteHistory, Long> {

    /**
     * createTable and dropTable hard-code the same name, so keep them in step.
     */
    public static final String TABLENAME = "DRIVING_SESSION_ITEM";

    /**
     * Properties of entity RouteHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position and the entity name is the backing field: SESSION_ID
         * holds title, USER_ID summary, DEVICE_ID tag, EXTRA code, TAG extra, PHONE detail,
         * START_TIME createdAt, START_POINT note, END_TIME updatedAt and END_POINT status. Only ID
         * and LABEL share a name with their field, and EXTRA and TAG do not hold the fields called
         * extra and tag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SessionId = new Property(1, String.class, "title", false, "SESSION_ID");
        public final static Property UserId = new Property(2, String.class, "summary", false, "USER_ID");
        public final static Property DeviceId = new Property(3, String.class, "tag", false, "DEVICE_ID");
        public final static Property Extra = new Property(4, String.class, "code", false, "EXTRA");
        public final static Property Label = new Property(5, String.class, "label", false, "LABEL");
        public final static Property Tag = new Property(6, String.class, "extra", false, "TAG");
        public final static Property Phone = new Property(7, String.class, "detail", false, "PHONE");
        public final static Property StartTime = new Property(8, Long.class, "createdAt", false, "START_TIME");
        public final static Property StartPoint = new Property(9, String.class, "note", false, "START_POINT");
        public final static Property EndTime = new Property(10, Long.class, "updatedAt", false, "END_TIME");
        public final static Property EndPoint = new Property(11, String.class, "status", false, "END_POINT");
    }


    public DrivingSessionItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call harmless when the table is present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns except ID, START_TIME and END_TIME are TEXT; ID is INTEGER PRIMARY KEY and
        // so is the rowid.
        db.execSQL("CREATE TABLE " + constraint + "'DRIVING_SESSION_ITEM' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SESSION_ID' TEXT," + // 1: title
                "'USER_ID' TEXT," + // 2: summary
                "'DEVICE_ID' TEXT," + // 3: tag
                "'EXTRA' TEXT," + // 4: code
                "'LABEL' TEXT," + // 5: label
                "'TAG' TEXT," + // 6: extra
                "'PHONE' TEXT," + // 7: detail
                "'START_TIME' INTEGER," + // 8: createdAt
                "'START_POINT' TEXT," + // 9: note
                "'END_TIME' INTEGER," + // 10: updatedAt
                "'END_POINT' TEXT);"); // 11: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, a missing table makes the DROP fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRIVING_SESSION_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RouteHistory entity) {
        // Each null field below is skipped; clearing the reused statement first makes it NULL
        // instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // An unset id stays NULL, so the insert generates one.
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(3, summary);
        }
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(4, tag);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(6, label);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            // getExtra goes to placeholder 7, which is column TAG (ordinal 6), while getTag went
            // to placeholder 4, which is DEVICE_ID.
            stmt.bindString(7, extra);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(8, detail);
        }
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // createdAt and updatedAt are Long and are bound as integers into START_TIME and
            // END_TIME.
            stmt.bindLong(9, createdAt);
        }
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(10, note);
        }
        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(11, updatedAt);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL ID gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public RouteHistory readEntity(Cursor cursor, int offset) {
        RouteHistory entity = new RouteHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RouteHistory entity, int offset) {
        // Columns are read relative to offset. Offset 0 puts ID at 0 and END_POINT at 11; with 4
        // leading columns from another table, offset 4 reads ID at 4 and END_POINT at 15.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSummary(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLabel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDetail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatedAt(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setNote(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdatedAt(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RouteHistory entity, long rowId) {
        // rowId is the new ID, since ID aliases the rowid; setting it lets later updates and
        // deletes find this row by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RouteHistory entity) {
        // A null entity gives a null key.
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
