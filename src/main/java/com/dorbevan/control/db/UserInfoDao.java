/*
 * Maps UserInfo entities onto the USER_INFO table for greenDAO's AbstractDao, with nineteen
 * columns: an autoincrementing key named _id and eighteen TEXT columns. Each Property pairs an
 * entity field with a column of the same name in upper case, apart from the key, which keeps the
 * name _id. The Property ordinals 0 to 18 set the column order used by createTable, the bind
 * indexes 1 to 19 in bindValues and the cursor offsets 0 to 18 in readEntity, so all four must
 * change together. The base class calls these methods on save and load. A null _id is left unbound
 * so SQLite can assign it, and updateKeyAfterInsert stores the assigned value back through set_id.
 */
package com.dorbevan.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorbevan.common.db.model.UserInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key Property uses the name _id both for the entity field and for the column,
         * unlike the ID column used by the other DAOs in this package.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * From here on, each Property's column name is its entity field name in upper case, for
         * example "uid" and UID.
         */
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property Carnumber = new Property(6, String.class, "carnumber", false, "CARNUMBER");
        public final static Property Session = new Property(7, String.class, "session", false, "SESSION");
        public final static Property Qqtoken = new Property(8, String.class, "qqtoken", false, "QQTOKEN");
        public final static Property Qqname = new Property(9, String.class, "qqname", false, "QQNAME");
        public final static Property Qqid = new Property(10, String.class, "qqid", false, "QQID");
        public final static Property Qqdata = new Property(11, String.class, "qqdata", false, "QQDATA");
        public final static Property Wxtoken = new Property(12, String.class, "wxtoken", false, "WXTOKEN");
        public final static Property Wxname = new Property(13, String.class, "wxname", false, "WXNAME");
        public final static Property Wxid = new Property(14, String.class, "wxid", false, "WXID");
        public final static Property Wxdata = new Property(15, String.class, "wxdata", false, "WXDATA");
        public final static Property Userintegral = new Property(16, String.class, "userintegral", false, "USERINTEGRAL");
        public final static Property Usertoken = new Property(17, String.class, "usertoken", false, "USERTOKEN");
        /**
         * rmemtoken is the last column at ordinal 18, so it takes bind index 19 and cursor offset
         * + 18.
         */
        public final static Property Rmemtoken = new Property(18, String.class, "rmemtoken", false, "RMEMTOKEN");
    }


    /**
     * Takes the general AbstractDaoSession type rather than a specific session class; the value is
     * passed straight to the base constructor.
     */
    public UserInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nineteen columns are created in ordinal order. _id is INTEGER PRIMARY KEY AUTOINCREMENT,
        // so it is the table's rowid and is never reused after a delete, and every other column is
        // nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'UID' TEXT," + // 1: uid
                "'AVATAR' TEXT," + // 2: avatar
                "'GENDER' TEXT," + // 3: gender
                "'USERNAME' TEXT," + // 4: username
                "'MOBILE' TEXT," + // 5: mobile
                "'CARNUMBER' TEXT," + // 6: carnumber
                "'SESSION' TEXT," + // 7: session
                "'QQTOKEN' TEXT," + // 8: qqtoken
                "'QQNAME' TEXT," + // 9: qqname
                "'QQID' TEXT," + // 10: qqid
                "'QQDATA' TEXT," + // 11: qqdata
                "'WXTOKEN' TEXT," + // 12: wxtoken
                "'WXNAME' TEXT," + // 13: wxname
                "'WXID' TEXT," + // 14: wxid
                "'WXDATA' TEXT," + // 15: wxdata
                "'USERINTEGRAL' TEXT," + // 16: userintegral
                "'USERTOKEN' TEXT," + // 17: usertoken
                "'RMEMTOKEN' TEXT);"); // 18: rmemtoken
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when USER_INFO does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Clears the bindings left from any earlier entity, so each of the nineteen fields that is
        // null below is stored as NULL rather than as a stale value.
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            // _id goes to index 1 only when it is set; otherwise the parameter stays NULL and
            // SQLite assigns the next key on insert.
            stmt.bindLong(1, _id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            // Each string field binds at its ordinal plus one: uid at ordinal 1 uses index 2, and
            // so on up to index 19.
            stmt.bindString(2, uid);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
        String carnumber = entity.getCarnumber();
        if (carnumber != null) {
            stmt.bindString(7, carnumber);
        }
        String session = entity.getSession();
        if (session != null) {
            stmt.bindString(8, session);
        }
        String qqtoken = entity.getQqtoken();
        if (qqtoken != null) {
            // From here the indexes reach two digits; qqtoken has ordinal 8 and so binds at index
            // 9.
            stmt.bindString(9, qqtoken);
        }
        String qqname = entity.getQqname();
        if (qqname != null) {
            stmt.bindString(10, qqname);
        }
        String qqid = entity.getQqid();
        if (qqid != null) {
            stmt.bindString(11, qqid);
        }
        String qqdata = entity.getQqdata();
        if (qqdata != null) {
            stmt.bindString(12, qqdata);
        }
        String wxtoken = entity.getWxtoken();
        if (wxtoken != null) {
            stmt.bindString(13, wxtoken);
        }
        String wxname = entity.getWxname();
        if (wxname != null) {
            stmt.bindString(14, wxname);
        }
        String wxid = entity.getWxid();
        if (wxid != null) {
            stmt.bindString(15, wxid);
        }
        String wxdata = entity.getWxdata();
        if (wxdata != null) {
            stmt.bindString(16, wxdata);
        }
        String userintegral = entity.getUserintegral();
        if (userintegral != null) {
            stmt.bindString(17, userintegral);
        }
        String usertoken = entity.getUsertoken();
        if (usertoken != null) {
            stmt.bindString(18, usertoken);
        }
        String rmemtoken = entity.getRmemtoken();
        if (rmemtoken != null) {
            // Index 19 is the last parameter; adding a column means adding a bind at index 20
            // after this one.
            stmt.bindString(19, rmemtoken);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the column at the offset and gives null when it is NULL, matching the
        // value readEntity would set.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Creates a new UserInfo and lets the filling overload read all nineteen columns into it.
        UserInfo entity = new UserInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 0 this reads columns 0 to
        // 18. With offset 5, after five columns of another table, _id comes from column 5 and
        // rmemtoken from column 23.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCarnumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSession(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Column 8 is read into qqtoken, the same ordinal that bindValues binds at index 9, so a
        // written row reads back field by field.
        entity.setQqtoken(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setQqname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setQqid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setQqdata(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWxtoken(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWxname(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWxid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWxdata(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserintegral(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUsertoken(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // A NULL column 18 yields null; getString could also return null here, but the explicit
        // check keeps every field handled the same way.
        entity.setRmemtoken(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Writes the rowid from the insert into _id through set_id, so the entity in memory
        // carries its database key from then on.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // Gives null for a null entity; for a saved one it gives the _id that updateKeyAfterInsert
        // set.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class update existing USER_INFO rows as well as insert and delete
        // them.
        return true;
    }

}
