/*
 * Maps MediaRecord objects to rows of the MEDIA_MODEL SQLite table through greenDAO's AbstractDao.
 * bindValues fills an insert or update statement, and the two readEntity methods turn a cursor row
 * back into fields. readKey, getKey and updateKeyAfterInsert handle the Long id primary key. All
 * of these share one column layout: Property ordinal n is cursor column offset + n and bind index
 * n + 1, so the four mapping methods must change together. Booleans are stored as 1 or 0, and any
 * nonzero value reads back as true.
 */
package com.dorbevan.media.provider.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "MEDIA_MODEL".
 */
public class MediaModelDao extends AbstractDao<MediaRecord, Long> {

    public static final String TABLENAME = "MEDIA_MODEL";

    /**
     * Properties of entity MediaRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column ordinal, the Java type, the field name, whether it is the
         * primary key, and the SQL column name; only id is the key.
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


    protected MediaModelDao() {
        super(null);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, MediaRecord entity) {
        // Clearing first matters because nullable fields are bound only when non-null. A skipped
        // index then stays NULL instead of holding the value from the previous entity bound to
        // this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so the id at ordinal 0 goes to index 1.
            stmt.bindLong(1, id);
        }

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(2, mediaId);
        }
        // songName is bound without a null check, and Android's bindString rejects null, so a
        // record needs a song name before it is saved.
        stmt.bindString(3, entity.getSongName());

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(4, artist);
        }

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(5, album);
        }

        String musicUrl = entity.getMusicUrl();
        if (musicUrl != null) {
            stmt.bindString(6, musicUrl);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }

        Boolean isFav = entity.isFav();
        if (isFav != null) {
            // Stored as 1 for true and 0 for false. Example: a true isFav is bound as 1 at index
            // 8, and readEntity reads 1 from column offset + 7 and gives back true.
            stmt.bindLong(8, isFav ? 1 : 0);
        }

        Integer totalTime = entity.getTotalTime();
        if (totalTime != null) {
            // The value is widened to a long for binding and read back with getInt.
            stmt.bindLong(9, totalTime);
        }

        Boolean isPlaying = entity.isPlaying();
        if (isPlaying != null) {
            stmt.bindLong(10, isPlaying ? 1 : 0);
        }

        Boolean isCached = entity.isCached();
        if (isCached != null) {
            stmt.bindLong(11, isCached ? 1 : 0);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(12, parentId);
        }

        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(13, keyword);
        }
        // Like songName, mediaSource has no null check and must be set before saving.
        stmt.bindString(14, entity.getMediaSource());

        String mediaListSource = entity.getMediaListSource();
        if (mediaListSource != null) {
            stmt.bindString(15, mediaListSource);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first selected column; a NULL id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MediaRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the MediaRecord constructor order, which matches the column ordinals;
        // an isNull check gives a null field in place of the cursor's 0 or false.
        MediaRecord entity = new MediaRecord( //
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

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MediaRecord entity, int offset) {
        // Fills an existing entity using the same column layout as the constructor-based
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMediaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongName(cursor.getString(offset + 2));
        entity.setArtist(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMusicUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFav(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setTotalTime(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPlaying(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setCached(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setParentId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setKeyword(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMediaSource(cursor.getString(offset + 13));
        entity.setMediaListSource(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(MediaRecord entity, long rowId) {
        // Copies SQLite's row id into the entity, so later updates and deletes can find the row by
        // its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaRecord entity) {
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
