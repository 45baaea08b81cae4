/*
 * Maps MixedFieldRecord objects to rows of the seventeen-column MUSIC_LIST SQLite table for
 * greenDAO's AbstractDao, which calls these overrides on insert, update and load. bindValues
 * writes each non-null field into parameter ordinal + 1, turning the four Boolean fields into 1 or
 * 0, and readEntity reverses this from cursor column offset + ordinal, turning any non-zero value
 * back into true. updateKeyAfterInsert copies the generated id into the entity after an insert.
 * Adding or moving a column means changing Properties, createTable, bindValues and readEntity
 * together, since they share one positional order.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.MixedFieldRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MUSIC_LIST".
*/
public class MusicListDao extends AbstractDao<MixedFieldRecord, Long> {

    public static final String TABLENAME = "MUSIC_LIST";

    /**
     * Properties of entity MixedFieldRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column names and entity field names differ here: SONG_NAME stores name, ALBUM title,
         * ARTIST code, MUSIC_ID parentId, IMAGE_URL description, MUSIC_URL remark and PLAY_COUNT
         * createTime, so query conditions on these Properties compare against those fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SongName = new Property(1, String.class, "name", false, "SONG_NAME");
        public final static Property Album = new Property(2, String.class, "title", false, "ALBUM");
        public final static Property Artist = new Property(3, String.class, "code", false, "ARTIST");
        public final static Property MusicId = new Property(4, Long.class, "parentId", false, "MUSIC_ID");
        public final static Property ImageUrl = new Property(5, String.class, "description", false, "IMAGE_URL");
        public final static Property MusicUrl = new Property(6, String.class, "remark", false, "MUSIC_URL");
        public final static Property PlayCount = new Property(7, Long.class, "createTime", false, "PLAY_COUNT");
        /**
         * The Boolean properties enabled, visible, deleted and flag live in INTEGER columns
         * IS_XMLY_CONTENT, IS_QPLAY_CONTENT, IS_AIDL and IS_CACHED as 1 or 0.
         */
        public final static Property IsXmlyContent = new Property(8, Boolean.class, "enabled", false, "IS_XMLY_CONTENT");
        public final static Property IsQplayContent = new Property(9, Boolean.class, "visible", false, "IS_QPLAY_CONTENT");
        public final static Property IsAidl = new Property(10, Boolean.class, "deleted", false, "IS_AIDL");
        /**
         * QPLAY_TYPE holds level, PARENT_ID holds the String url, CTYPE holds extra, QPLAY_ID
         * holds icon and FOLDER_TYPE holds status; PARENT_ID is text here while MUSIC_ID holds the
         * Long parentId.
         */
        public final static Property QplayType = new Property(11, Integer.class, "level", false, "QPLAY_TYPE");
        public final static Property ParentId = new Property(12, String.class, "url", false, "PARENT_ID");
        public final static Property Ctype = new Property(13, String.class, "extra", false, "CTYPE");
        public final static Property QplayId = new Property(14, String.class, "icon", false, "QPLAY_ID");
        public final static Property FolderType = new Property(15, Integer.class, "status", false, "FOLDER_TYPE");
        public final static Property IsCached = new Property(16, Boolean.class, "flag", false, "IS_CACHED");
    }


    /**
     * The config carries the database and table metadata the base class uses for its statements.
     */
    public MusicListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true makes creation a no-op for an existing table; false makes execSQL throw in that
        // case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines ordinals 0 to 16; ID set to NULL on insert gets a new
        // AUTOINCREMENT value that SQLite never reuses.
        db.execSQL("CREATE TABLE " + constraint + "'MUSIC_LIST' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SONG_NAME' TEXT," + // 1: name
                "'ALBUM' TEXT," + // 2: title
                "'ARTIST' TEXT," + // 3: code
                "'MUSIC_ID' INTEGER," + // 4: parentId
                "'IMAGE_URL' TEXT," + // 5: description
                "'MUSIC_URL' TEXT," + // 6: remark
                "'PLAY_COUNT' INTEGER," + // 7: createTime
                "'IS_XMLY_CONTENT' INTEGER," + // 8: enabled
                "'IS_QPLAY_CONTENT' INTEGER," + // 9: visible
                "'IS_AIDL' INTEGER," + // 10: deleted
                "'QPLAY_TYPE' INTEGER," + // 11: level
                "'PARENT_ID' TEXT," + // 12: url
                "'CTYPE' TEXT," + // 13: extra
                "'QPLAY_ID' TEXT," + // 14: icon
                "'FOLDER_TYPE' INTEGER," + // 15: status
                "'IS_CACHED' INTEGER);"); // 16: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops every stored entry; a missing table makes execSQL throw unless ifExists is true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MUSIC_LIST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MixedFieldRecord entity) {
        // Bindings are cleared because the statement is reused, so every null field below ends up
        // as NULL rather than an earlier entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite generate the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
        // parentId is a Long and goes to MUSIC_ID at parameter 5.
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(5, parentId);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime);
        }
        // Booleans are stored as 1 or 0: enabled true binds 1L, false binds 0L, and null leaves
        // the column NULL, so a row can hold three states.
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            stmt.bindLong(9, enabled ? 1L: 0L);
        }
        Boolean visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(10, visible ? 1L: 0L);
        }
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(11, deleted ? 1L: 0L);
        }
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(12, level);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(13, url);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(14, extra);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(15, icon);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(16, status);
        }
        // flag is the last column, ordinal 16, so it binds at parameter 17.
        Boolean flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(17, flag ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the start of this entity's block in the cursor; offset skips any
        // columns placed before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public MixedFieldRecord readEntity(Cursor cursor, int offset) {
        // Fills a new blank entity through the overload below.
        MixedFieldRecord entity = new MixedFieldRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MixedFieldRecord entity, int offset) {
        // Each field is read from column offset + ordinal; with offset 0, url (ordinal 12) comes
        // from column 12.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // Boolean columns are read as short and compared with 0, so 1 gives true, 0 false, any
        // other non-zero value also true, and NULL keeps the field null.
        entity.setEnabled(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setVisible(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setDeleted(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setLevel(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtra(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIcon(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        // Reads flag from column offset + 16, the last column of the block.
        entity.setFlag(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MixedFieldRecord entity, long rowId) {
        // The row id assigned on insert becomes the entity's id so later updates hit that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MixedFieldRecord entity) {
        // Gives null for a null entity and for one whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows the base class to write the generated key into inserted entities.
        return true;
    }

}
