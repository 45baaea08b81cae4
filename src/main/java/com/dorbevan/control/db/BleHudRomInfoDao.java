/*
 * greenDAO mapping between BleHudRomInfo objects and the BLE_HUD_ROM_INFO table, holding two
 * version strings, two descriptions, two downloaded flags and a release date string besides the
 * id. bindValues turns an entity into statement parameters and readEntity turns a cursor row back
 * into an entity, both in the column order of createTable. The two Boolean flags have no SQLite
 * type, so they are written as INTEGER 1 or 0 and read back as true for any non-zero value.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.BleHudRomInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BLE_HUD_ROM_INFO".
*/
public class BleHudRomInfoDao extends AbstractDao<BleHudRomInfo, Long> {

    public static final String TABLENAME = "BLE_HUD_ROM_INFO";

    /**
     * Properties of entity BleHudRomInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property names here start with a capital letter, so QueryBuilder code refers to
         * Properties.Id and so on, while the third argument names the entity field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ProgramRomVersion = new Property(1, String.class, "programRomVersion", false, "PROGRAM_ROM_VERSION");
        public final static Property ProgramReleaseDesc = new Property(2, String.class, "programReleaseDesc", false, "PROGRAM_RELEASE_DESC");
        /**
         * Boolean property kept in an INTEGER column; the Property records the Java type, and the
         * conversion happens in bindValues and readEntity.
         */
        public final static Property ProgramDownloaded = new Property(3, Boolean.class, "programDownloaded", false, "PROGRAM_DOWNLOADED");
        public final static Property ImgRomVersion = new Property(4, String.class, "imgRomVersion", false, "IMG_ROM_VERSION");
        public final static Property ImgReleaseDesc = new Property(5, String.class, "imgReleaseDesc", false, "IMG_RELEASE_DESC");
        public final static Property ImgDownloaded = new Property(6, Boolean.class, "imgDownloaded", false, "IMG_DOWNLOADED");
        public final static Property ReleaseDate = new Property(7, String.class, "releaseDate", false, "RELEASE_DATE");
    }


    public BleHudRomInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The flag columns are INTEGER and RELEASE_DATE is plain TEXT holding whatever string the
        // entity carries.
        db.execSQL("CREATE TABLE " + constraint + "'BLE_HUD_ROM_INFO' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PROGRAM_ROM_VERSION' TEXT," + // 1: programRomVersion
                "'PROGRAM_RELEASE_DESC' TEXT," + // 2: programReleaseDesc
                "'PROGRAM_DOWNLOADED' INTEGER," + // 3: programDownloaded
                "'IMG_ROM_VERSION' TEXT," + // 4: imgRomVersion
                "'IMG_RELEASE_DESC' TEXT," + // 5: imgReleaseDesc
                "'IMG_DOWNLOADED' INTEGER," + // 6: imgDownloaded
                "'RELEASE_DATE' TEXT);"); // 7: releaseDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BLE_HUD_ROM_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BleHudRomInfo entity) {
        // Resets all parameters because the statement is reused; a null field is then skipped and
        // so inserts NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String programRomVersion = entity.getProgramRomVersion();
        if (programRomVersion != null) {
            stmt.bindString(2, programRomVersion);
        }
        String programReleaseDesc = entity.getProgramReleaseDesc();
        if (programReleaseDesc != null) {
            stmt.bindString(3, programReleaseDesc);
        }
        Boolean programDownloaded = entity.getProgramDownloaded();
        if (programDownloaded != null) {
            // true becomes 1 and false 0; a null flag is not bound, so the column stays NULL,
            // giving three states: 1, 0 and NULL.
            stmt.bindLong(4, programDownloaded ? 1L: 0L);
        }
        String imgRomVersion = entity.getImgRomVersion();
        if (imgRomVersion != null) {
            stmt.bindString(5, imgRomVersion);
        }
        String imgReleaseDesc = entity.getImgReleaseDesc();
        if (imgReleaseDesc != null) {
            stmt.bindString(6, imgReleaseDesc);
        }
        Boolean imgDownloaded = entity.getImgDownloaded();
        if (imgDownloaded != null) {
            stmt.bindLong(7, imgDownloaded ? 1L: 0L);
        }
        String releaseDate = entity.getReleaseDate();
        if (releaseDate != null) {
            stmt.bindString(8, releaseDate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id at the first column of this entity's block; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BleHudRomInfo readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity and delegates to the three-argument form so both share one column
        // mapping.
        BleHudRomInfo entity = new BleHudRomInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BleHudRomInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProgramRomVersion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProgramReleaseDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any non-zero value reads as true, e.g. 1 or 2; 0 reads as false and NULL stays null.
        entity.setProgramDownloaded(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setImgRomVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgReleaseDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgDownloaded(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        // Offset 7 is the last column, matching bind position 8.
        entity.setReleaseDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BleHudRomInfo entity, long rowId) {
        // Stores the row id SQLite assigned so the entity now identifies its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BleHudRomInfo entity) {
        // A null entity gives null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets greenDAO set fields on existing entities, such as the id after insert.
        return true;
    }

}
