/*
 * Sets up and tears down the greenDAO schema for the app's local SQLite database, and hands out
 * sessions over it. createAllTables and dropAllTables call each DAO's static createTable or
 * dropTable in one fixed sequence. The constructor registers the same DAO classes, so the base
 * class builds a config for each into daoConfigMap. DatabaseHelper passes SCHEMA_VERSION to
 * SQLiteOpenHelper, which runs onCreate on a fresh database. Both newSession calls share this
 * master's database and config map, so a DaoMaster must be built on an open database before any
 * session is made.
 */
package com.dorbevan.control.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 18): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and to the base class; when it is higher than the version stored
     * in an existing database file, Android calls onUpgrade instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 18;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        PoiHistoryDao.createTable(db, ifNotExists);
        MusicListDao.createTable(db, ifNotExists);
        MediaModelDao.createTable(db, ifNotExists);
        MusicJsonCacheDao.createTable(db, ifNotExists);
        XmlyAlbumInfoDao.createTable(db, ifNotExists);
        AddressDao.createTable(db, ifNotExists);
        UserDbModelDao.createTable(db, ifNotExists);
        QplayInfoDao.createTable(db, ifNotExists);
        TrackRouteDBModelDao.createTable(db, ifNotExists);
        TrackReRouteDBModelDao.createTable(db, ifNotExists);
        TrackEventDBModelDao.createTable(db, ifNotExists);
        SessionDBModelDao.createTable(db, ifNotExists);
        BleHudRomInfoDao.createTable(db, ifNotExists);
        DrivingAcceleratingDBModelDao.createTable(db, ifNotExists);
        DrivingDeceleratingDBModelDao.createTable(db, ifNotExists);
        DrivingDBModelDao.createTable(db, ifNotExists);
        DrivingPositionDBModelDao.createTable(db, ifNotExists);
        DrivingSessionItemDao.createTable(db, ifNotExists);
        DrivingSpeedingDBModelDao.createTable(db, ifNotExists);
        DrivingTurningDBModelDao.createTable(db, ifNotExists);
        LastPositionDBModelDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        PoiHistoryDao.dropTable(db, ifExists);
        MusicListDao.dropTable(db, ifExists);
        MediaModelDao.dropTable(db, ifExists);
        MusicJsonCacheDao.dropTable(db, ifExists);
        XmlyAlbumInfoDao.dropTable(db, ifExists);
        AddressDao.dropTable(db, ifExists);
        UserDbModelDao.dropTable(db, ifExists);
        QplayInfoDao.dropTable(db, ifExists);
        TrackRouteDBModelDao.dropTable(db, ifExists);
        TrackReRouteDBModelDao.dropTable(db, ifExists);
        TrackEventDBModelDao.dropTable(db, ifExists);
        SessionDBModelDao.dropTable(db, ifExists);
        BleHudRomInfoDao.dropTable(db, ifExists);
        DrivingAcceleratingDBModelDao.dropTable(db, ifExists);
        DrivingDeceleratingDBModelDao.dropTable(db, ifExists);
        DrivingDBModelDao.dropTable(db, ifExists);
        DrivingPositionDBModelDao.dropTable(db, ifExists);
        DrivingSessionItemDao.dropTable(db, ifExists);
        DrivingSpeedingDBModelDao.dropTable(db, ifExists);
        DrivingTurningDBModelDao.dropTable(db, ifExists);
        LastPositionDBModelDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because SQLiteOpenHelper's onUpgrade is not implemented here, so a subclass must
     * supply how databases with an older version are handled.
     */
    public static abstract class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs only on a database with no schema yet.
            createAllTables(db, false);
        }
    }

    /**
     * Each registration lets the base class read that DAO's table metadata into daoConfigMap; a
     * DAO left out gets no config, so sessions cannot provide it.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PoiHistoryDao.class);
        registerDaoClass(MusicListDao.class);
        registerDaoClass(MediaModelDao.class);
        registerDaoClass(MusicJsonCacheDao.class);
        registerDaoClass(XmlyAlbumInfoDao.class);
        registerDaoClass(AddressDao.class);
        registerDaoClass(UserDbModelDao.class);
        registerDaoClass(QplayInfoDao.class);
        registerDaoClass(TrackRouteDBModelDao.class);
        registerDaoClass(TrackReRouteDBModelDao.class);
        registerDaoClass(TrackEventDBModelDao.class);
        registerDaoClass(SessionDBModelDao.class);
        registerDaoClass(BleHudRomInfoDao.class);
        registerDaoClass(DrivingAcceleratingDBModelDao.class);
        registerDaoClass(DrivingDeceleratingDBModelDao.class);
        registerDaoClass(DrivingDBModelDao.class);
        registerDaoClass(DrivingPositionDBModelDao.class);
        registerDaoClass(DrivingSessionItemDao.class);
        registerDaoClass(DrivingSpeedingDBModelDao.class);
        registerDaoClass(DrivingTurningDBModelDao.class);
        registerDaoClass(LastPositionDBModelDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope keeps an identity cache, so loading the same row twice within one session
        // returns the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
