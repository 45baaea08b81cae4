/*
 * Opens the user database once and caches a Session on the open writable database; that Session
 * holds its single UserInfoDao. Later calls return the cached Session, whatever context they pass.
 */
package com.dorbevan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorbevan.common.db.model.UserInfo;
import com.dorbevan.control.db.UserInfoDao;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The user database ("UserInfo.db"), kept apart from the app database of {@link DbManager}.
 */
public class DbMaster {
    private static final int SCHEMA_VERSION = 1;
    private static Session session;

    public static synchronized Session getDaoSession(Context context) {
        if (session == null) {
            // The application context is taken, so the cached helper holds no shorter-lived
            // context.
            SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), "UserInfo.db", null, SCHEMA_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    UserInfoDao.createTable(db, false);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // A version change drops the table before recreating it, so stored user rows
                    // are lost on upgrade.
                    UserInfoDao.dropTable(db, true);
                    UserInfoDao.createTable(db, false);
                }
            };
            // getWritableDatabase opens the file and runs onCreate or onUpgrade here, on the
            // calling thread.
            session = new Session(helper.getWritableDatabase());
        }
        return session;
    }

    public static class Session extends AbstractDaoSession {
        private final UserInfoDao userInfoDao;

        Session(SQLiteDatabase db) {
            super(db);
            DaoConfig config = new DaoConfig(db, UserInfoDao.class);
            // With no identity scope, loaded entities are not cached, so each query builds new
            // objects.
            config.initIdentityScope(IdentityScopeType.None);
            userInfoDao = new UserInfoDao(config, this);
            registerDao(UserInfo.class, userInfoDao);
        }

        public UserInfoDao getUserInfoDao() {
            return userInfoDao;
        }
    }
}
