/*
 * Maps TextAttributeRecord objects to rows of the MEDIA_MODEL table for greenDAO. The columns have
 * fixed ordinals 0 to 14. Properties, the CREATE TABLE text, bindValues (parameter index is
 * ordinal plus one) and both readEntity methods all share these ordinals, so adding or reordering
 * a column means changing every one of them. Column names do not follow the entity's accessor
 * names: MEDIA_ID holds getName, SONG_NAME holds getCode and MEDIA_SOURCE holds getExtra, as
 * paired in bindValues and the setter calls. DaoMaster calls the static methods to create and drop
 * the table, and the base class drives the instance methods during inserts, loads and updates.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.TextAttributeRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MEDIA_MODEL".
*/
public class MediaModelDao extends AbstractDao<TextAttributeRecord, Long> {

    public static final String TABLENAME = "MEDIA_MODEL";

    /**
     * Properties of entity TextAttributeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, whether it is the primary key,
         * and column name; the ordinal must equal the column's position read in readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property mediaId = new Property(1, String.class, "mediaId", false, "MEDIA_ID");
        public final static Property songName = new Property(2, String.class, "songName", false, "SONG_NAME");
        public final static Property artist = new Property(3, String.class, "artist", false, "ARTIST");
        public final static Property album = new Property(4, String.class, "album", false, "ALBUM");
        public final static Property musicUrl = new Property(5, String.class, "musicUrl", false, "MUSIC_URL");
        public final static Property imageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property isFav = new Property(7, Boolean.class, "isFav", false, "IS_FAV");
        public final static Property totalTime = new Property(8, Integer.class, "totalTime", false, "TOTAL_TIME");
        public final static Property isPlaying = new Property(9, Boolean.class, "isPlaying", false, "IS_PLAYING");
        public final static Property isCached = new Property(10, Boolean.class, "isCached", false, "IS_CACHED");
        public final static Property parentId = new Property(11, String.class, "parentId", false, "PARENT_ID");
        public final static Property keyword = new Property(12, String.class, "keyword", false, "KEYWORD");
        public final static Property mediaSource = new Property(13, String.class, "mediaSource", false, "MEDIA_SOURCE");
        public final static Property mediaListSource = new Property(14, String.class, "mediaListSource", false, "MEDIA_LIST_SOURCE");
    }


    public MediaModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS, which leaves an existing table and
        // its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SONG_NAME and MEDIA_SOURCE are the only NOT NULL columns besides the key. ID, as INTEGER
        // PRIMARY KEY AUTOINCREMENT, is the SQLite rowid, so an insert with a null id gets a new
        // value that SQLite does not reuse after deletes.
        db.execSQL("CREATE TABLE " + constraint + "'MEDIA_MODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MEDIA_ID' TEXT," + // 1: mediaId
                "'SONG_NAME' TEXT NOT NULL ," + // 2: songName
                "'ARTIST' TEXT," + // 3: artist
                "'ALBUM' TEXT," + // 4: album
                "'MUSIC_URL' TEXT," + // 5: musicUrl
                "'IMAGE_URL' TEXT," + // 6: imageUrl
                "'IS_FAV' INTEGER," + // 7: isFav
                "'TOTAL_TIME' INTEGER," + // 8: totalTime
                "'IS_PLAYING' INTEGER," + // 9: isPlaying
                "'IS_CACHED' INTEGER," + // 10: isCached
                "'PARENT_ID' TEXT," + // 11: parentId
                "'KEYWORD' TEXT," + // 12: keyword
                "'MEDIA_SOURCE' TEXT NOT NULL ," + // 13: mediaSource
                "'MEDIA_LIST_SOURCE' TEXT);"); // 14: mediaListSource
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDIA_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TextAttributeRecord entity) {
        // The statement is reused across inserts, so old bindings are cleared first. A null field
        // is then simply left unbound and SQLite stores NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null it stays unbound, so SQLite assigns the key and updateKeyAfterInsert
            // writes it back into the entity.
            stmt.bindLong(1, id);
        }
 
        String mediaId = entity.getName();
        if (mediaId != null) {
            stmt.bindString(2, mediaId);
        }
        // Bound without a null check, matching the NOT NULL column; Android's bindString rejects
        // null with IllegalArgumentException, so getCode must not return null here.
        stmt.bindString(3, entity.getCode());
 
        String artist = entity.getPath();
        if (artist != null) {
            stmt.bindString(4, artist);
        }
 
        String album = entity.getCategory();
        if (album != null) {
            stmt.bindString(5, album);
        }
 
        String musicUrl = entity.getLabel();
        if (musicUrl != null) {
            stmt.bindString(6, musicUrl);
        }
 
        String imageUrl = entity.getTag();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
 
        Boolean isFav = entity.getEnabled();
        if (isFav != null) {
            // Booleans are stored as integers, for example true becomes 1L and false 0L;
            // readEntity turns any non-zero value back into true.
            stmt.bindLong(8, isFav ? 1L: 0L);
        }
 
        Integer totalTime = entity.getSortOrder();
        if (totalTime != null) {
            stmt.bindLong(9, totalTime);
        }
 
        Boolean isPlaying = entity.getHidden();
        if (isPlaying != null) {
            stmt.bindLong(10, isPlaying ? 1L: 0L);
        }
 
        Boolean isCached = entity.getLocked();
        if (isCached != null) {
            stmt.bindLong(11, isCached ? 1L: 0L);
        }
 
        String parentId = entity.getOwner();
        if (parentId != null) {
            stmt.bindString(12, parentId);
        }
 
        String keyword = entity.getNote();
        if (keyword != null) {
            stmt.bindString(13, keyword);
        }
        // As for SONG_NAME, the NOT NULL MEDIA_SOURCE column is bound from getExtra without a null
        // check.
        stmt.bindString(14, entity.getExtra());
 
        String mediaListSource = entity.getUrl();
        if (mediaListSource != null) {
            stmt.bindString(15, mediaListSource);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity within the cursor row, so ID sits at offset +
        // 0; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TextAttributeRecord readEntity(Cursor cursor, int offset) {
        // Arguments must follow the constructor's parameter order, which matches column ordinals 0
        // to 14. Columns 2 and 13 skip the isNull check because the schema forbids NULL there.
        TextAttributeRecord entity = new TextAttributeRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mediaId
            cursor.getString(offset + 2), // songName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artist
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // album
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // musicUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isFav
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // totalTime
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isPlaying
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isCached
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // parentId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // keyword
            cursor.getString(offset + 13), // mediaSource
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // mediaListSource
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TextAttributeRecord entity, int offset) {
        // Refills an existing object, for example when the base class refreshes an entity, using
        // the same offsets and null handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLabel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEnabled(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setSortOrder(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHidden(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setLocked(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setOwner(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNote(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtra(cursor.getString(offset + 13));
        entity.setUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TextAttributeRecord entity, long rowId) {
        // Because ID is INTEGER PRIMARY KEY, the rowid returned by the insert is the ID, so
        // storing it lets later update and delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TextAttributeRecord entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update calls rewrite rows of this table.
        return true;
    }

}
