/*
 * Lazily creates one process-wide greenDAO DaoMaster over a writable SQLite database, and one
 * DaoSession built from it. Both use double-checked locking on a shared lock with volatile fields.
 * getDaoSession builds the master first when needed, so callers may call either method first. The
 * nested helper handles schema changes: upgrades from version 9 or later to 10 or later migrate
 * the user and POI history tables, while other upgrades and all downgrades drop and recreate every
 * table.
 */
package com.dorbevan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.control.db.DaoMaster;
import com.dorbevan.control.db.DaoSession;
import com.dorbevan.control.db.PoiHistoryDao;
import com.dorbevan.control.db.UserDbModelDao;

import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DbManager {
    private static volatile DaoMaster daoMaster;
    private static final Object lock = new Object();
    private static volatile DaoSession daoSession;

    public static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            synchronized (lock) {
                if (daoMaster == null) {
                    // Every caller shares the single writable "LanrovioLite.db" opened here.
                    DaoMaster.DatabaseHelper helper = new DbOpenHelper(context, "LanrovioLite.db", null);
                    // Opening the writable database here is what runs the helper's onUpgrade or
                    // onDowngrade when the stored schema version differs from the current one.
                    daoMaster = new DaoMaster(helper.getWritableDatabase());
                }
            }
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            synchronized (lock) {
                if (daoSession == null) {
                    if (daoMaster == null) {
                        // This re-enters the same lock, which Java allows because monitors are
                        // reentrant, so it cannot deadlock.
                        daoMaster = getDaoMaster(context);
                    }
                    // With no identity scope, entities are not cached by key, so each query
                    // returns new objects rather than shared instances.
                    daoSession = daoMaster.newSession(IdentityScopeType.None);
                }
            }
        }
        return daoSession;

    }


    public static class DbOpenHelper extends DaoMaster.DatabaseHelper {
        public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.log("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by uppdating table");
            // For example, 9→10 and 10→11 keep data through migration, but 8→10 falls through and
            // wipes every table.
            if (oldVersion >= 9 && newVersion >= 10) {
                MigrationHelper.getInstance().migrate(db, UserDbModelDao.class, PoiHistoryDao.class);
                return;
            }
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, true);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any downgrade loses all stored data.
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, true);
        }
    }
}
