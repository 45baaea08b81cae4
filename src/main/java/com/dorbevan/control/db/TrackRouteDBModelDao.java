/*
 * Converts ArticleRecord entities to and from rows of the TRACK_ROUTE_DBMODEL table for greenDAO's
 * AbstractDao, across eleven columns that start with an autoincrementing ID. The column types are
 * TEXT for most fields, INTEGER for START_TIME, which holds the Long authorId, and INTEGER for
 * SELECT_ROUTE, which holds the Integer viewCount. Properties, createTable, bindValues and
 * readEntity share one ordinal order from 0 to 10, so binding uses ordinal plus one and reading
 * uses offset plus ordinal. Keys flow as in the other DAOs: an unbound null id lets SQLite choose
 * the key, and updateKeyAfterInsert writes that key back into the entity.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.ArticleRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TRACK_ROUTE_DBMODEL".
*/
public class TrackRouteDBModelDao extends AbstractDao<ArticleRecord, Long> {

    public static final String TABLENAME = "TRACK_ROUTE_DBMODEL";

    /**
     * Properties of entity ArticleRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The Property constants here start with a lowercase letter; these names, not the entity
         * field names in quotes, are the identifiers QueryBuilder code uses.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property sessionId = new Property(1, String.class, "title", false, "SESSION_ID");
        public final static Property phone = new Property(2, String.class, "subtitle", false, "PHONE");
        public final static Property userId = new Property(3, String.class, "content", false, "USER_ID");
        /**
         * Ordinal 4 stores the entity's Long field "authorId" in the INTEGER column START_TIME.
         */
        public final static Property startTime = new Property(4, Long.class, "authorId", false, "START_TIME");
        public final static Property strategy = new Property(5, String.class, "summary", false, "STRATEGY");
        public final static Property startPoint = new Property(6, String.class, "keywords", false, "START_POINT");
        public final static Property endPoint = new Property(7, String.class, "source", false, "END_POINT");
        public final static Property wayPoint = new Property(8, String.class, "imageUrl", false, "WAY_POINT");
        public final static Property links = new Property(9, String.class, "link", false, "LINKS");
        /**
         * The last column, ordinal 10, holds an Integer; its INTEGER column is written with
         * bindLong and read back with getInt.
         */
        public final static Property selectRoute = new Property(10, Integer.class, "viewCount", false, "SELECT_ROUTE");
    }


    public TrackRouteDBModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There are eleven columns in ordinal order, from ID at 0 to SELECT_ROUTE at 10; a twelfth
        // column would need a matching Property, bind index 12 and cursor offset + 11.
        db.execSQL("CREATE TABLE " + constraint + "'TRACK_ROUTE_DBMODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SESSION_ID' TEXT," + // 1: title
                "'PHONE' TEXT," + // 2: subtitle
                "'USER_ID' TEXT," + // 3: content
                "'START_TIME' INTEGER," + // 4: authorId
                "'STRATEGY' TEXT," + // 5: summary
                "'START_POINT' TEXT," + // 6: keywords
                "'END_POINT' TEXT," + // 7: source
                "'WAY_POINT' TEXT," + // 8: imageUrl
                "'LINKS' TEXT," + // 9: link
                "'SELECT_ROUTE' INTEGER);"); // 10: viewCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // If ifExists is false and the table is missing, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRACK_ROUTE_DBMODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ArticleRecord entity) {
        // Clearing is needed because the same statement may be bound for many entities; every null
        // field skipped below must end up as NULL, not as the last value bound.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        Long authorId = entity.getAuthorId();
        if (authorId != null) {
            // authorId is a Long and goes into START_TIME at index 5, ordinal 4 plus one.
            stmt.bindLong(5, authorId);
        }
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(6, summary);
        }
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(7, keywords);
        }
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(8, source);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(10, link);
        }
        Integer viewCount = entity.getViewCount();
        if (viewCount != null) {
            // The Integer is unboxed and widened to long for bindLong, since SQLiteStatement has
            // no int binder; for example, a viewCount of 7 is stored as the integer 7 at index 11.
            stmt.bindLong(11, viewCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads ID at offset + 0 and gives null when it is NULL, so the key agrees with what
        // readEntity would set.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ArticleRecord readEntity(Cursor cursor, int offset) {
        // Builds a new ArticleRecord and lets the three-argument overload read all eleven columns
        // into it.
        ArticleRecord entity = new ArticleRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ArticleRecord entity, int offset) {
        // With offset 0 this reads columns 0 to 10; with offset 3, after three columns of another
        // table, it reads columns 3 to 13. Every NULL column becomes a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthorId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSummary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartPoint(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSource(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLink(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // getInt reads SELECT_ROUTE, and the result is boxed to Integer so that NULL can stay
        // null.
        entity.setViewCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ArticleRecord entity, long rowId) {
        // Gives the entity the rowid from the insert, which for this INTEGER PRIMARY KEY table is
        // its ID, and returns that value as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ArticleRecord entity) {
        // A null entity gives a null key, as does an unsaved entity whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true means rows of this table can be updated through the base class, not only inserted
        // and deleted.
        return true;
    }

}
