/*
 * Builds one greenDAO session over a SQLite database and holds a fixed set of DAOs for it. The
 * constructor copies each DAO's shared configuration from the map, gives the copy an identity
 * scope of the requested type, constructs the DAO on that copy, and then registers each DAO under
 * an entity class. Callers reach the DAOs either through the typed getters or through the base
 * session's generic methods, which pick a DAO by the entity class it was registered with. The
 * steps must run in that order, since a DAO takes its identity scope from the config it is handed.
 */
package com.dorbevan.control.db;

import android.database.sqlite.SQLiteDatabase;

import com.dorbevan.common.db.model.AccuracyRecord;
import com.dorbevan.common.db.model.Address;
import com.dorbevan.common.db.model.AddressRecord;
import com.dorbevan.common.db.model.ArticleRecord;
import com.dorbevan.common.db.model.BleHudRomInfo;
import com.dorbevan.common.db.model.CoordinateRangeRecord;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.common.db.model.KeyValueTriple;
import com.dorbevan.common.db.model.LevelEntry;
import com.dorbevan.common.db.model.MixedFieldRecord;
import com.dorbevan.common.db.model.NumericRecord;
import com.dorbevan.common.db.model.RouteHistory;
import com.dorbevan.common.db.model.TextAttributeRecord;
import com.dorbevan.common.db.model.TextTriple;
import com.dorbevan.common.db.model.TimedRecord;
import com.dorbevan.common.db.model.TrackPointAlt;
import com.dorbevan.common.db.model.TrackPointBasic;
import com.dorbevan.common.db.model.TrackPointExtended;
import com.dorbevan.common.db.model.TrackPointFull;
import com.dorbevan.common.db.model.TrackTimeSpan;
import com.dorbevan.common.db.model.VersionRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Copies owned by this session, one per DAO. Cloning keeps the identity scope set up in the
     * constructor local to this session, so two sessions built from the same map do not share
     * cached entities.
     */
    private final DaoConfig poiHistoryConfig;
    private final DaoConfig musicListConfig;
    private final DaoConfig mediaModelConfig;
    private final DaoConfig musicJsonCacheConfig;
    private final DaoConfig xmlyAlbumInfoConfig;
    private final DaoConfig addressConfig;
    private final DaoConfig userDbModelConfig;
    private final DaoConfig qplayInfoConfig;
    private final DaoConfig trackRouteDBModelConfig;
    private final DaoConfig trackReRouteDBModelConfig;
    private final DaoConfig trackEventDBModelConfig;
    private final DaoConfig sessionDBModelConfig;
    private final DaoConfig bleHudRomInfoConfig;
    private final DaoConfig drivingAcceleratingDBModelConfig;
    private final DaoConfig drivingDeceleratingDBModelConfig;
    private final DaoConfig drivingDBModelConfig;
    private final DaoConfig drivingPositionDBModelConfig;
    private final DaoConfig drivingSessionItemConfig;
    private final DaoConfig drivingSpeedingDBModelConfig;
    private final DaoConfig drivingTurningDBModelConfig;
    private final DaoConfig lastPositionDBModelConfig;

    /**
     * Each DAO is created once in the constructor on its matching config and is never replaced, so
     * it lives exactly as long as this session.
     */
    private final PoiHistoryDao poiHistoryDao;
    private final MusicListDao musicListDao;
    private final MediaModelDao mediaModelDao;
    private final MusicJsonCacheDao musicJsonCacheDao;
    private final XmlyAlbumInfoDao xmlyAlbumInfoDao;
    private final AddressDao addressDao;
    private final UserDbModelDao userDbModelDao;
    private final QplayInfoDao qplayInfoDao;
    private final TrackRouteDBModelDao trackRouteDBModelDao;
    private final TrackReRouteDBModelDao trackReRouteDBModelDao;
    private final TrackEventDBModelDao trackEventDBModelDao;
    private final SessionDBModelDao sessionDBModelDao;
    private final BleHudRomInfoDao bleHudRomInfoDao;
    private final DrivingAcceleratingDBModelDao drivingAcceleratingDBModelDao;
    private final DrivingDeceleratingDBModelDao drivingDeceleratingDBModelDao;
    private final DrivingDBModelDao drivingDBModelDao;
    private final DrivingPositionDBModelDao drivingPositionDBModelDao;
    private final DrivingSessionItemDao drivingSessionItemDao;
    private final DrivingSpeedingDBModelDao drivingSpeedingDBModelDao;
    private final DrivingTurningDBModelDao drivingTurningDBModelDao;
    private final LastPositionDBModelDao lastPositionDBModelDao;

    /**
     * The map must hold a config for every DAO class used below: Map.get returns null for a
     * missing key, the following clone then throws NullPointerException, and no session is built.
     * The single type argument applies to all twenty-one DAOs alike.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db for session-wide work such as running a block of DAO calls in
        // one transaction.
        super(db);

        // initIdentityScope decides entity caching: with IdentityScopeType.Session, loading key 5
        // twice through this DAO returns the same object instance, while with
        // IdentityScopeType.None each load builds a new object, so edits to one copy are not seen
        // in the other.
        poiHistoryConfig = daoConfigMap.get(PoiHistoryDao.class).clone();
        poiHistoryConfig.initIdentityScope(type);

        musicListConfig = daoConfigMap.get(MusicListDao.class).clone();
        musicListConfig.initIdentityScope(type);

        mediaModelConfig = daoConfigMap.get(MediaModelDao.class).clone();
        mediaModelConfig.initIdentityScope(type);

        musicJsonCacheConfig = daoConfigMap.get(MusicJsonCacheDao.class).clone();
        musicJsonCacheConfig.initIdentityScope(type);

        xmlyAlbumInfoConfig = daoConfigMap.get(XmlyAlbumInfoDao.class).clone();
        xmlyAlbumInfoConfig.initIdentityScope(type);

        addressConfig = daoConfigMap.get(AddressDao.class).clone();
        addressConfig.initIdentityScope(type);

        userDbModelConfig = daoConfigMap.get(UserDbModelDao.class).clone();
        userDbModelConfig.initIdentityScope(type);

        qplayInfoConfig = daoConfigMap.get(QplayInfoDao.class).clone();
        qplayInfoConfig.initIdentityScope(type);

        trackRouteDBModelConfig = daoConfigMap.get(TrackRouteDBModelDao.class).clone();
        trackRouteDBModelConfig.initIdentityScope(type);

        trackReRouteDBModelConfig = daoConfigMap.get(TrackReRouteDBModelDao.class).clone();
        trackReRouteDBModelConfig.initIdentityScope(type);

        trackEventDBModelConfig = daoConfigMap.get(TrackEventDBModelDao.class).clone();
        trackEventDBModelConfig.initIdentityScope(type);

        sessionDBModelConfig = daoConfigMap.get(SessionDBModelDao.class).clone();
        sessionDBModelConfig.initIdentityScope(type);

        bleHudRomInfoConfig = daoConfigMap.get(BleHudRomInfoDao.class).clone();
        bleHudRomInfoConfig.initIdentityScope(type);

        drivingAcceleratingDBModelConfig = daoConfigMap.get(DrivingAcceleratingDBModelDao.class).clone();
        drivingAcceleratingDBModelConfig.initIdentityScope(type);

        drivingDeceleratingDBModelConfig = daoConfigMap.get(DrivingDeceleratingDBModelDao.class).clone();
        drivingDeceleratingDBModelConfig.initIdentityScope(type);

        drivingDBModelConfig = daoConfigMap.get(DrivingDBModelDao.class).clone();
        drivingDBModelConfig.initIdentityScope(type);

        drivingPositionDBModelConfig = daoConfigMap.get(DrivingPositionDBModelDao.class).clone();
        drivingPositionDBModelConfig.initIdentityScope(type);

        drivingSessionItemConfig = daoConfigMap.get(DrivingSessionItemDao.class).clone();
        drivingSessionItemConfig.initIdentityScope(type);

        drivingSpeedingDBModelConfig = daoConfigMap.get(DrivingSpeedingDBModelDao.class).clone();
        drivingSpeedingDBModelConfig.initIdentityScope(type);

        drivingTurningDBModelConfig = daoConfigMap.get(DrivingTurningDBModelDao.class).clone();
        drivingTurningDBModelConfig.initIdentityScope(type);

        // Last of the config copies; a new DAO needs the same clone-then-scope pair here, a
        // construction line below and a registerDao line, or the session's generic methods cannot
        // find it.
        lastPositionDBModelConfig = daoConfigMap.get(LastPositionDBModelDao.class).clone();
        lastPositionDBModelConfig.initIdentityScope(type);

        // Passing this lets each DAO reach the session that owns it; the configs above must
        // already be scoped at this point, or the DAOs would start without their identity scopes.
        poiHistoryDao = new PoiHistoryDao(poiHistoryConfig, this);
        musicListDao = new MusicListDao(musicListConfig, this);
        mediaModelDao = new MediaModelDao(mediaModelConfig, this);
        musicJsonCacheDao = new MusicJsonCacheDao(musicJsonCacheConfig, this);
        xmlyAlbumInfoDao = new XmlyAlbumInfoDao(xmlyAlbumInfoConfig, this);
        addressDao = new AddressDao(addressConfig, this);
        userDbModelDao = new UserDbModelDao(userDbModelConfig, this);
        qplayInfoDao = new QplayInfoDao(qplayInfoConfig, this);
        trackRouteDBModelDao = new TrackRouteDBModelDao(trackRouteDBModelConfig, this);
        trackReRouteDBModelDao = new TrackReRouteDBModelDao(trackReRouteDBModelConfig, this);
        trackEventDBModelDao = new TrackEventDBModelDao(trackEventDBModelConfig, this);
        sessionDBModelDao = new SessionDBModelDao(sessionDBModelConfig, this);
        bleHudRomInfoDao = new BleHudRomInfoDao(bleHudRomInfoConfig, this);
        drivingAcceleratingDBModelDao = new DrivingAcceleratingDBModelDao(drivingAcceleratingDBModelConfig, this);
        drivingDeceleratingDBModelDao = new DrivingDeceleratingDBModelDao(drivingDeceleratingDBModelConfig, this);
        drivingDBModelDao = new DrivingDBModelDao(drivingDBModelConfig, this);
        drivingPositionDBModelDao = new DrivingPositionDBModelDao(drivingPositionDBModelConfig, this);
        drivingSessionItemDao = new DrivingSessionItemDao(drivingSessionItemConfig, this);
        drivingSpeedingDBModelDao = new DrivingSpeedingDBModelDao(drivingSpeedingDBModelConfig, this);
        drivingTurningDBModelDao = new DrivingTurningDBModelDao(drivingTurningDBModelConfig, this);
        lastPositionDBModelDao = new LastPositionDBModelDao(lastPositionDBModelConfig, this);

        // Registration fills the base session's entity-to-DAO lookup, and this pairing, not the
        // DAO names, decides routing: session.insert on a TimedRecord is handled by poiHistoryDao,
        // and one on a TrackPointAlt by lastPositionDBModelDao. Moving an entity to another DAO
        // means changing its line here.
        registerDao(TimedRecord.class, poiHistoryDao);
        registerDao(MixedFieldRecord.class, musicListDao);
        registerDao(TextAttributeRecord.class, mediaModelDao);
        registerDao(LevelEntry.class, musicJsonCacheDao);
        registerDao(TrackTimeSpan.class, xmlyAlbumInfoDao);
        registerDao(Address.class, addressDao);
        registerDao(AddressRecord.class, userDbModelDao);
        registerDao(DeviceFirmware.class, qplayInfoDao);
        registerDao(ArticleRecord.class, trackRouteDBModelDao);
        registerDao(KeyValueTriple.class, trackReRouteDBModelDao);
        registerDao(TextTriple.class, trackEventDBModelDao);
        registerDao(VersionRecord.class, sessionDBModelDao);
        registerDao(BleHudRomInfo.class, bleHudRomInfoDao);
        registerDao(AccuracyRecord.class, drivingAcceleratingDBModelDao);
        registerDao(TrackPointFull.class, drivingDeceleratingDBModelDao);
        registerDao(CoordinateRangeRecord.class, drivingDBModelDao);
        registerDao(TrackPointBasic.class, drivingPositionDBModelDao);
        registerDao(RouteHistory.class, drivingSessionItemDao);
        registerDao(NumericRecord.class, drivingSpeedingDBModelDao);
        registerDao(TrackPointExtended.class, drivingTurningDBModelDao);
        registerDao(TrackPointAlt.class, lastPositionDBModelDao);
    }

    /**
     * Every getter returns the instance built in the constructor, so all callers of one session
     * share a DAO and its identity scope, while a second session hands out different DAOs with
     * separate scopes.
     */
    public PoiHistoryDao getPoiHistoryDao() {
        return poiHistoryDao;
    }

    public MusicListDao getMusicListDao() {
        return musicListDao;
    }

    public MusicJsonCacheDao getMusicJsonCacheDao() {
        return musicJsonCacheDao;
    }

    public XmlyAlbumInfoDao getXmlyAlbumInfoDao() {
        return xmlyAlbumInfoDao;
    }

    public AddressDao getAddressDao() {
        return addressDao;
    }

    /**
     * This is the DAO registered with AddressRecord, which CurrentUserHelper uses to read the
     * current user record.
     */
    public UserDbModelDao getUserDbModelDao() {
        return userDbModelDao;
    }

    public QplayInfoDao getQplayInfoDao() {
        return qplayInfoDao;
    }

    /**
     * Returns the DAO that the registration block pairs with ArticleRecord.
     */
    public TrackRouteDBModelDao getTrackRouteDBModelDao() {
        return trackRouteDBModelDao;
    }

    public TrackReRouteDBModelDao getTrackReRouteDBModelDao() {
        return trackReRouteDBModelDao;
    }

    public TrackEventDBModelDao getTrackEventDBModelDao() {
        return trackEventDBModelDao;
    }

    public SessionDBModelDao getSessionDBModelDao() {
        return sessionDBModelDao;
    }

    public BleHudRomInfoDao getBleHudRomInfoDao() {
        return bleHudRomInfoDao;
    }

    public DrivingAcceleratingDBModelDao getDrivingAcceleratingDBModelDao() {
        return drivingAcceleratingDBModelDao;
    }

    public DrivingDeceleratingDBModelDao getDrivingDeceleratingDBModelDao() {
        return drivingDeceleratingDBModelDao;
    }

    /**
     * Returns the DAO that the registration block pairs with CoordinateRangeRecord.
     */
    public DrivingDBModelDao getDrivingDBModelDao() {
        return drivingDBModelDao;
    }

    public DrivingPositionDBModelDao getDrivingPositionDBModelDao() {
        return drivingPositionDBModelDao;
    }

    public DrivingSessionItemDao getDrivingSessionItemDao() {
        return drivingSessionItemDao;
    }

    public DrivingSpeedingDBModelDao getDrivingSpeedingDBModelDao() {
        return drivingSpeedingDBModelDao;
    }

    public DrivingTurningDBModelDao getDrivingTurningDBModelDao() {
        return drivingTurningDBModelDao;
    }

    /**
     * Like every getter here it never returns null once construction has finished, since each
     * field is assigned a newly built DAO.
     */
    public LastPositionDBModelDao getLastPositionDBModelDao() {
        return lastPositionDBModelDao;
    }

}
