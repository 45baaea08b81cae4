/*
 * Runs a bound Android service that takes geocode, reverse-geocode, POI keyword, POI nearby and
 * suggest-tip requests from remote clients and sends the results back through each client's own
 * listener. Each binder call posts its work to the service handler. On that handler it finds or
 * registers a receiver keyed by the listener's IBinder, starts the query with that receiver, and
 * keeps the returned Cancelable in the binder so a later call can cancel it. Receivers cast the
 * generic option and result to the listener's concrete types, and they unregister themselves when
 * the client's binder dies. The coordinate and city lookups answer directly on the calling thread
 * through AreaCodeHolder.
 */
package com.dorbevan.ailbs.query;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.ailbs.R;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.GeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.option.PoiNearbyQueryOption;
import com.dorbevan.ailbs.bean.query.option.PoiQueryOption;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.option.SuggestTipQueryOption;
import com.dorbevan.ailbs.bean.query.result.GeocodeQueryResult;
import com.dorbevan.ailbs.bean.query.result.PoiQueryResult;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.ailbs.bean.query.result.SuggestTipQueryResult;
import com.dorbevan.ailbs.city.AICity;
import com.dorbevan.ailbs.city.AreaCodeHolder;
import com.dorbevan.ailbs.init.SdkInitTask;
import com.dorbevan.ailbs.query.listener.GeocodeQueryResultListener;
import com.dorbevan.ailbs.query.listener.PoiKeywordQueryResultListener;
import com.dorbevan.ailbs.query.listener.PoiNearbyQueryResultListener;
import com.dorbevan.ailbs.query.listener.ReverseGeocodeQueryResultListener;
import com.dorbevan.ailbs.query.listener.SuggestTipQueryResultListener;

/**
 * Receivers live in the base service's registry, which is keyed by client IBinder. Each helper
 * pair below adds or removes one receiver type and calls notifyReceiversChanged after every actual
 * change.
 */
public class AIQueryService extends BaseRemoteService {

    private static final String TAG = "AIQueryService";

    @Override
    public void onCreate() {
        // The base class is set up first, so its state is ready before any SDK initialisation
        // below.
        super.onCreate();
        // 初始化SDK
        if(!AreaCodeHolder.isInitialized()) {
            // AreaCodeHolder backs the city lookups in QueryBinder, so it is initialised here when
            // it is not yet ready. A second create of the service skips the init.
            SdkInitTask.getInstance().init();
        }

        Logger.info(TAG, "onCreate()", LogLevel.RELEASE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy()", LogLevel.RELEASE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh QueryBinder with its own Cancelable fields, so a cancel call only
        // reaches queries started through that same binder object.
        return new QueryBinder();
    }

    @Override
    public int getNameResId() {
        return R.string.app_name;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_launcher;
    }

    /**
     * Base for all receivers, with empty callbacks so that subclasses can call super without side
     * effects. Subclasses add the listener field and the binderDied cleanup that the Receiver
     * contract requires.
     */
    private abstract class QueryReceiver implements Receiver, QueryResultListener {
        @Override
        public void onSuccess(QueryOption option, QueryResult queryResult) {
            // do nothing
        }

        @Override
        public void onError(QueryOption option, int errCode, String errMsg) {
            // do nothing
        }
    }

    /**
     * Forwards geocode results to one remote listener. The option and result are cast to the
     * geocode types, so only geocode queries may report through this receiver.
     */
    private final class GeocodeReceiver extends QueryReceiver {
        /**
         * Remote callback for one client; null means results are dropped without error.
         */
        private GeocodeQueryResultListener listener;

        public GeocodeReceiver(GeocodeQueryResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(QueryOption option, QueryResult queryResult) {
            // Calls the empty base method; kept so any later shared handling in QueryReceiver
            // still runs.
            super.onSuccess(option, queryResult);
            if (listener != null) {
                try {
                    // A null result is passed on as null rather than cast. A failed remote call is
                    // logged and not rethrown, so one dead client cannot break the query engine's
                    // callback path.
                    listener.onGeocodeResult((GeocodeQueryOption) option,
                            queryResult != null ? (GeocodeQueryResult) queryResult : null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error(TAG, "RemoteException onSuccess, option:" + option + " , " +
                            "queryResult:" + queryResult, e.getCause(), LogLevel.RELEASE);
                }
            }
        }

        @Override
        public void onError(QueryOption option, int errCode, String errMsg) {
            super.onError(option, errCode, errMsg);
            // Logged before the listener check, so errors are recorded even when nobody is
            // listening.
            Logger.info(TAG, "onError, option:" + option + " , errCode:" + errCode + " ," +
                    " errMsg:" + errMsg + " ," +
                    "listener:" + listener, LogLevel.RELEASE);
            if (listener != null) {
                try {
                    // A null option is passed through unchanged, so the listener has to accept a
                    // null option on error.
                    listener.onGeocodeError(option != null ? (GeocodeQueryOption) option : null, errCode, errMsg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error(TAG, "RemoteException onError, option:" + option + " , " +
                            "errCode:" + errCode + " , errMsg:" + errMsg, e.getCause(), LogLevel
                            .RELEASE);
                }
            }
        }

        /**
         * Called when the client process holding the listener goes away. The entry is removed by
         * the listener's binder, so a later query from a new listener registers afresh.
         */
        @Override
        public void binderDied() {
            if(listener != null) {
                IBinder binder = listener.asBinder();
                Logger.warn(TAG, "GeocodeReceiver binderDied, listener:" + listener + " " +
                        ",binder:" + binder, LogLevel.RELEASE);
                removeGeocodeReceiver(listener);
            }
        }
    }

    /**
     * Returns the receiver already registered for this listener's binder, or creates and registers
     * one. Repeated geocode calls with the same listener therefore share one receiver instead of
     * stacking duplicates. The listener must be non-null, since asBinder is called on it at once.
     * A binder already registered under another receiver type would fail the cast on return, so
     * each listener binder should serve one query kind.
     */
    private GeocodeReceiver getOrCreateGeocodeReceiver(final GeocodeQueryResultListener listener) {
        // 检查是否重复添加
        IBinder binder = listener.asBinder();
        // Lookup is by IBinder, not by listener object, because separate proxies for the same
        // client callback share the same binder.
        Receiver receiver = findReceiver(binder);
        if (receiver == null) {
            receiver = new GeocodeReceiver(listener);
            super.addReceiver(binder, receiver);
            // Runs only when a receiver was actually added; a reused receiver changes nothing.
            notifyReceiversChanged();
            Logger.info(TAG, "createGeocodeQueryReceiverIfNotExist, binder:" + binder,
                    LogLevel.RELEASE);
        }
        return (GeocodeReceiver) receiver;
    }

    /**
     * Removes only when the registered receiver is a GeocodeReceiver. A binder mapped to another
     * receiver type is left in place.
     */
    private void removeGeocodeReceiver(GeocodeQueryResultListener listener) {
        IBinder binder = listener.asBinder();
        Receiver receiver = findReceiver(binder);
        if(receiver != null && receiver instanceof GeocodeReceiver) {
            super.removeReceiver(binder, receiver);
            notifyReceiversChanged();
            Logger.info(TAG, "removeGeocodeQueryReceiver, listener:" + listener + " " +
                    ",binder:" + binder, LogLevel.RELEASE);
        }
    }

    /**
     * Same pattern as GeocodeReceiver, typed for reverse geocoding; successes are also logged at
     * debug level with the listener.
     */
    private final class ReverseGeocodeReceiver extends QueryReceiver {
        private ReverseGeocodeQueryResultListener listener;

        public ReverseGeocodeReceiver(ReverseGeocodeQueryResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(QueryOption option, QueryResult queryResult) {
            super.onSuccess(option, queryResult);
            Logger.debug(TAG, "onSuccess, option:" + option + " , queryResult:" +
                    queryResult + " , listener:" + listener, LogLevel.RELEASE);

            if (listener != null) {
                try {
                    // The option is cast without a null check on success. The result is cast only
                    // when non-null.
                    listener.onReverseGeocodeResult((ReverseGeocodeQueryOption) option,
                            queryResult != null ? (ReverseGeocodeQueryResult) queryResult : null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error(TAG, "RemoteException onSuccess, option:" + option + " , " +
                            "queryResult:" + queryResult, e.getCause(), LogLevel.RELEASE);
                }
            }
        }

        @Override
        public void onError(QueryOption option, int errCode, String errMsg) {
            super.onError(option, errCode, errMsg);
            Logger.info(TAG, "onError, option:" + option + " , errCode:" + errCode + " ," +
                    " errMsg:" + errMsg + " ," +
                    "listener:" + listener, LogLevel.RELEASE);

            if (listener != null) {
                try {
                    // As in the geocode path, a null option reaches the listener as null and a
                    // RemoteException is only logged.
                    listener.onReverseGeocodeError(option != null ? (ReverseGeocodeQueryOption) option : null, errCode, errMsg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error(TAG, "RemoteException onError, option:" + option + " , " +
                            "errCode:" + errCode + " , errMsg:" + errMsg, e.getCause(), LogLevel
                            .RELEASE);
                }
            }
        }

        @Override
        public void binderDied() {
            if(listener != null) {
                IBinder binder = listener.asBinder();
                Logger.warn(TAG, "ReverseGeocodeReceiver binderDied, listener:" + listener +
                        " ,binder:" + binder, LogLevel.RELEASE);
                // Unregisters by the listener's binder, which matches the key used in
                // getOrCreateReverseGeocodeReceiver.
                removeReverseGeocodeReceiver(listener);
            }
        }
    }

    /**
     * Find-or-create keyed by the listener binder, as for geocode. The listener must be non-null,
     * and the returned receiver is cast to ReverseGeocodeReceiver.
     */
    private ReverseGeocodeReceiver getOrCreateReverseGeocodeReceiver(final ReverseGeocodeQueryResultListener listener) {
        // 检查是否重复添加
        IBinder binder = listener.asBinder();
        Receiver receiver = findReceiver(binder);
        if (receiver == null) {
            receiver = new ReverseGeocodeReceiver(listener);
            super.addReceiver(binder, receiver);
            notifyReceiversChanged();
            Logger.info(TAG, "createReverseGeocodeQueryReceiverIfNotExist, binder:" +
                    binder, LogLevel.RELEASE);
        }
        return (ReverseGeocodeReceiver) receiver;
    }

    /**
     * Type-checked removal, as in removeGeocodeReceiver.
     */
    private void removeReverseGeocodeReceiver(ReverseGeocodeQueryResultListener listener) {
        IBinder binder = listener.asBinder();
        Receiver receiver = findReceiver(binder);
        if(receiver != null && receiver instanceof ReverseGeocodeReceiver) {
            super.removeReceiver(binder, receiver);
            notifyReceiversChanged();
            Logger.info(TAG, "removeReverseGeocodeQueryReceiver, listener:" + listener + " " +
                    ",binder:" + binder, LogLevel.RELEASE);
        }
    }

    /**
     * Serves both POI keyword and POI nearby queries. Each instance is built from one constructor,
     * so only one of the two listener fields is set and the other stays null.
     */
    private final class PoiReceiver extends QueryReceiver {
        /**
         * Set only by the keyword constructor.
         */
        private PoiKeywordQueryResultListener poiListener;
        /**
         * Set only by the nearby constructor.
         */
        private PoiNearbyQueryResultListener nearbyListener;

        public PoiReceiver(PoiKeywordQueryResultListener listener) {
            this.poiListener = listener;
        }

        public PoiReceiver(PoiNearbyQueryResultListener listener) {
            this.nearbyListener = listener;
        }

        /**
         * Chooses the callback from the runtime type of the option. With PoiQueryOption it goes to
         * poiListener, with PoiNearbyQueryOption to nearbyListener, and any other option,
         * including null, is dropped. For example, a receiver built for nearby that gets a
         * PoiQueryOption result finds poiListener null and forwards nothing.
         */
        @Override
        public void onSuccess(QueryOption option, QueryResult queryResult) {
            super.onSuccess(option, queryResult);
            try {
                // Both POI kinds share the PoiQueryResult type, so one cast serves both branches.
                PoiQueryResult result = queryResult != null ? (PoiQueryResult) queryResult : null;
                if (option instanceof PoiQueryOption) {
                    Logger.debug(TAG, "onSuccess, option:" + option + " , queryResult:" +
                            queryResult + " , listener:" + poiListener, LogLevel.RELEASE);
                    if (poiListener != null) {
                        poiListener.onPoiKeywordResult((PoiQueryOption) option, result);
                    }
                } else  if (option instanceof  PoiNearbyQueryOption) {
                    Logger.debug(TAG, "onSuccess, option:" + option + " , queryResult:" +
                            queryResult + " , listener:" + nearbyListener, LogLevel.RELEASE);
                    if (nearbyListener != null) {
                        nearbyListener.onPoiNearbyResult((PoiNearbyQueryOption) option, result);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.error(TAG, "RemoteException onSuccess, option:" + option + " , " +
                        "queryResult:" + queryResult, e.getCause(), LogLevel.RELEASE);
            }

        }

        /**
         * Uses the same option-type dispatch as onSuccess. Here a null option matches neither
         * instanceof test, so the error is not forwarded and is not logged either.
         */
        @Override
        public void onError(QueryOption option, int errCode, String errMsg) {
            super.onError(option, errCode, errMsg);
            try {
                if(option instanceof PoiQueryOption) {
                    Logger.info(TAG, "onError, option:" + option + " , errCode:" + errCode + " ," +
                            " errMsg:" + errMsg + " ," +
                            "listener:" + poiListener, LogLevel.RELEASE);
                    if (poiListener != null) {
                        poiListener.onPoiKeywordError((PoiQueryOption) option, errCode, errMsg);
                    }
                } else if(option instanceof PoiNearbyQueryOption) {
                    Logger.info(TAG, "onError, option:" + option + " , errCode:" + errCode + " ," +
                            " errMsg:" + errMsg + " ," +
                            "listener:" + nearbyListener, LogLevel.RELEASE);
                    if (nearbyListener != null) {
                        nearbyListener.onPoiNearbyError((PoiNearbyQueryOption) option, errCode, errMsg);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.error(TAG, "RemoteException onError, option:" + option + " , " +
                        "errCode:" + errCode + " , errMsg:" + errMsg, e.getCause(), LogLevel.RELEASE);
            }
        }

        /**
         * Both branches are checked, but in practice only one listener is non-null, so one removal
         * runs. Each removal checks only that the registered receiver is a PoiReceiver, not which
         * listener it holds.
         */
        @Override
        public void binderDied() {
            if(poiListener != null) {
                IBinder binder = poiListener.asBinder();
                Logger.warn(TAG, "PoiReceiver binderDied, listener:" + poiListener + " ," +
                        "binder:" + binder, LogLevel.RELEASE);
                removePoiKeywordReceiver(poiListener);
            }
            if(nearbyListener != null) {
                IBinder binder = nearbyListener.asBinder();
                Logger.warn(TAG, "PoiReceiver binderDied, listener:" + nearbyListener + " ," +
                        "binder:" + binder, LogLevel.RELEASE);
                removePoiNearbyReceiver(nearbyListener);
            }
        }
    }

    /**
     * A null listener returns null instead of failing. The query is then started with a null
     * receiver, and it is up to PoiQuery how it reports back in that case.
     */
    private PoiReceiver getOrCreatePoiKeywordReceiver(final PoiKeywordQueryResultListener listener) {
        if(listener == null) return null;
        // 检查是否重复添加
        IBinder binder = listener.asBinder();
        Receiver receiver = findReceiver(binder);
        if (receiver == null) {
            receiver = new PoiReceiver(listener);
            super.addReceiver(binder, receiver);
            notifyReceiversChanged();
            Logger.info(TAG, "createPoiKeywordQueryReceiverIfNotExist, binder:" +
                    binder, LogLevel.RELEASE);
        }
        return (PoiReceiver) receiver;
    }

    /**
     * Removes any PoiReceiver under this binder, whether it was created for keyword or for nearby.
     */
    private void removePoiKeywordReceiver(PoiKeywordQueryResultListener listener) {
        IBinder binder = listener.asBinder();
        Receiver receiver = findReceiver(binder);
        if(receiver != null && receiver instanceof PoiReceiver) {
            super.removeReceiver(binder, receiver);
            notifyReceiversChanged();
            Logger.info(TAG, "removePoiKeywordQueryReceiver, listener:" + listener + " " +
                    ",binder:" + binder, LogLevel.RELEASE);
        }
    }

    /**
     * Unlike the keyword variant there is no null guard here, so the listener must be non-null
     * before asBinder is called.
     */
    private PoiReceiver getOrCreatePoiNearbyReceiver(final PoiNearbyQueryResultListener listener) {
        // 检查是否重复添加
        IBinder binder = listener.asBinder();
        Receiver receiver = findReceiver(binder);
        if (receiver == null) {
            receiver = new PoiReceiver(listener);
            super.addReceiver(binder, receiver);
            notifyReceiversChanged();
            Logger.info(TAG, "createPoiNearbyQueryReceiverIfNotExist, binder:" +
                    binder, LogLevel.RELEASE);
        }
        return (PoiReceiver) receiver;
    }

    /**
     * Same type-checked removal as for keyword listeners; both paths accept any PoiReceiver.
     */
    private void removePoiNearbyReceiver(PoiNearbyQueryResultListener listener) {
        IBinder binder = listener.asBinder();
        Receiver receiver = findReceiver(binder);
        if(receiver != null && receiver instanceof PoiReceiver) {
            super.removeReceiver(binder, receiver);
            notifyReceiversChanged();
            Logger.info(TAG, "removePoiNearbyQueryReceiver, listener:" + listener + " " +
                    ",binder:" + binder, LogLevel.RELEASE);
        }
    }

    /**
     * Forwards suggest-tip results. It checks the option type as PoiReceiver does, so a
     * non-SuggestTipQueryOption, null included, is silently ignored on both success and error.
     */
    private final class SuggestTipReceiver extends QueryReceiver {
        private SuggestTipQueryResultListener listener;
        public SuggestTipReceiver(SuggestTipQueryResultListener listener) {
            this.listener = listener;
        }
        @Override
        public void onSuccess(QueryOption option, QueryResult queryResult) {
            super.onSuccess(option, queryResult);
            try {
                // Cast is done before the option check. A result of another type would throw
                // ClassCastException here, which the RemoteException handler does not catch.
                SuggestTipQueryResult result = queryResult != null ? (SuggestTipQueryResult) queryResult : null;
                if (option instanceof SuggestTipQueryOption) {
                    Logger.debug(TAG, "onSuccess, option:" + option + " , queryResult:" +
                            queryResult + " , listener:" + listener, LogLevel.RELEASE);
                    if (listener != null) {
                        listener.onSuggestTipResult((SuggestTipQueryOption) option, result);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.error(TAG, "RemoteException onSuccess, option:" + option + " , " +
                        "queryResult:" + queryResult, e.getCause(), LogLevel.RELEASE);
            }

        }

        @Override
        public void onError(QueryOption option, int errCode, String errMsg) {
            super.onError(option, errCode, errMsg);
            try {
                if(option instanceof SuggestTipQueryOption) {
                    Logger.info(TAG, "onError, option:" + option + " , errCode:" + errCode + " ," +
                            " errMsg:" + errMsg + " ," +
                            "listener:" + listener, LogLevel.RELEASE);
                    if (listener != null) {
                        listener.onSuggestTipError((SuggestTipQueryOption) option, errCode, errMsg);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.error(TAG, "RemoteException onError, option:" + option + " , " +
                        "errCode:" + errCode + " , errMsg:" + errMsg, e.getCause(), LogLevel.RELEASE);
            }
        }

        /**
         * Removes this receiver through removeSuggestTipReceiver when the client dies. The log
         * text names PoiReceiver, so search the logs for that tag.
         */
        @Override
        public void binderDied() {
            if(listener != null) {
                IBinder binder = listener.asBinder();
                Logger.warn(TAG, "PoiReceiver binderDied, listener:" + listener + " ," +
                        "binder:" + binder, LogLevel.RELEASE);
                removeSuggestTipReceiver(listener);
            }
        }
    }

    /**
     * Null-tolerant like the POI keyword variant: a null listener yields a null receiver and no
     * registration.
     */
    private SuggestTipReceiver getOrCreateSuggestTipReceiver(final SuggestTipQueryResultListener listener) {
        if(listener == null) return null;
        // 检查是否重复添加
        IBinder binder = listener.asBinder();
        Receiver receiver = findReceiver(binder);
        if (receiver == null) {
            receiver = new SuggestTipReceiver(listener);
            super.addReceiver(binder, receiver);
            notifyReceiversChanged();
            Logger.info(TAG, "createSuggestTipQueryReceiverIfNotExist, binder:" +
                    binder, LogLevel.RELEASE);
        }
        return (SuggestTipReceiver) receiver;
    }

    /**
     * Removes only a SuggestTipReceiver under this binder; other receiver types under the same
     * binder stay registered.
     */
    private void removeSuggestTipReceiver(SuggestTipQueryResultListener listener) {
        IBinder binder = listener.asBinder();
        Receiver receiver = findReceiver(binder);
        if(receiver != null && receiver instanceof SuggestTipReceiver) {
            super.removeReceiver(binder, receiver);
            notifyReceiversChanged();
            Logger.info(TAG, "removeSuggestTipQueryReceiver, listener:" + listener + " " +
                    ",binder:" + binder, LogLevel.RELEASE);
        }
    }

    /**
     * The remote interface the clients use. Query and cancel calls are posted to the service
     * handler, so they return to the caller before any work runs, and the receiver registry and
     * Cancelable fields are touched only from that handler. The two lookup methods run on the
     * binder thread instead.
     */
    private class QueryBinder extends IRemoteQuery.Stub {

        /**
         * Holds the latest geocode query only. Each new geocode call overwrites it, so an earlier
         * query still running can no longer be cancelled through this binder.
         */
        private Cancelable geocodeQuery;
        /**
         * Latest reverse-geocode query; it is overwritten on each call, as with geocodeQuery.
         */
        private Cancelable reverseGeocodeQuery;
        /**
         * Latest POI keyword query, cleared by resume().
         */
        private Cancelable poiKeywordQuery;
        /**
         * Latest POI nearby query, cleared by destroy().
         */
        private Cancelable poiNearbyQuery;
        /**
         * Latest suggest-tip query, cleared by reset().
         */
        private Cancelable suggestTipQuery;

        public QueryBinder() {
            Logger.info(TAG, "IQueryBind() " + this, LogLevel.RELEASE);
        }

        /**
         * Registers or reuses the geocode receiver, then starts the query on the handler.
         * Parameters are final so the anonymous Runnable can capture them.
         */
        @Override
        public void geocode(final GeocodeQueryOption option, final GeocodeQueryResultListener listener,
                            final int sourceIndex) throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    GeocodeReceiver receiver = getOrCreateGeocodeReceiver(listener);
                    // sourceIndex is the ordinal of a QuerySource constant. For example, 0 selects
                    // the first declared constant. An index outside values() throws
                    // ArrayIndexOutOfBoundsException inside run() on the handler thread, not back
                    // to the remote caller.
                    geocodeQuery = GeocodeQuery2.geocode(option, receiver, QuerySource.values()[sourceIndex]);
                    Logger.info(TAG, "geocodeQuery, Option:" +
                            option + " ,listener:" + listener + " , QuerySource:" + QuerySource.values()[sourceIndex], LogLevel.RELEASE);
                }
            });


        }

        /**
         * Same flow as geocode, using the reverse-geocode receiver and ReverseGeocodeQuery.
         */
        @Override
        public void reverseGeocode(final ReverseGeocodeQueryOption option,
                                   final ReverseGeocodeQueryResultListener listener,
                                   final int sourceIndex)
                throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ReverseGeocodeReceiver receiver = getOrCreateReverseGeocodeReceiver(listener);
                    // The returned Cancelable replaces any previous one; pause() is the call that
                    // cancels it.
                    reverseGeocodeQuery = ReverseGeocodeQuery.reverseGeocode(option, receiver,
                            QuerySource.values()[sourceIndex]);
                    Logger.info(TAG, "reverseGeocodeQuery, Option:" + option + " " +
                            ",listener:" + listener + " , QuerySource:" + QuerySource.values
                            ()[sourceIndex], LogLevel.RELEASE);
                }
            });

        }

        /**
         * POI keyword search. A null listener leads to a null receiver, as noted on
         * getOrCreatePoiKeywordReceiver.
         */
        @Override
        public void poi(final PoiQueryOption option, final PoiKeywordQueryResultListener listener,
                        final int sourceIndex)
                throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    PoiReceiver receiver = getOrCreatePoiKeywordReceiver(listener);
                    // Stored so that resume() can cancel it later.
                    poiKeywordQuery = PoiQuery.poi(option, receiver, QuerySource.values()[sourceIndex]);
                    Logger.info(TAG, "poiKeywordQuery, Option:" + option + " " +
                            ",listener:" + listener + " , QuerySource:" + QuerySource.values
                            ()[sourceIndex], LogLevel.RELEASE);
                }
            });

        }

        /**
         * POI nearby search; it shares the PoiReceiver class with keyword search but uses
         * PoiQuery.poiNearby.
         */
        @Override
        public void poiNearby(final PoiNearbyQueryOption option, final PoiNearbyQueryResultListener
                listener, final int sourceIndex)
                throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    PoiReceiver receiver = getOrCreatePoiNearbyReceiver(listener);
                    // Stored so that destroy() can cancel it later.
                    poiNearbyQuery = PoiQuery.poiNearby(option, receiver,
                            QuerySource.values()[sourceIndex]);
                    Logger.info(TAG, "poiNearbyQuery, Option:" + option + " " +
                            ",listener:" + listener + " , QuerySource:" + QuerySource.values
                            ()[sourceIndex], LogLevel.RELEASE);
                }
            });
        }

        /**
         * Suggest-tip query, also run through PoiQuery but with its own receiver type and
         * listener.
         */
        @Override
        public void suggestTip(final SuggestTipQueryOption option, final SuggestTipQueryResultListener listener,
                        final int sourceIndex)
                throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    SuggestTipReceiver receiver = getOrCreateSuggestTipReceiver(listener);
                    // Stored so that reset() can cancel it later.
                    suggestTipQuery = PoiQuery.suggestTip(option, receiver, QuerySource.values()[sourceIndex]);
                    Logger.info(TAG, "suggestTipQuery, Option:" + option + " " +
                            ",listener:" + listener + " , QuerySource:" + QuerySource.values
                            ()[sourceIndex], LogLevel.RELEASE);
                }
            });

        }

        /**
         * Cancels only the latest geocode query of this binder. The field is cleared afterwards,
         * so a second call finds null and does nothing.
         */
        @Override
        public void release() throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "cancel GeocodeQuery.", LogLevel.RELEASE);
                    if (geocodeQuery != null) {
                        geocodeQuery.cancel();
                        geocodeQuery = null;
                    }
                }
            });
        }

        /**
         * Cancels only the latest reverse-geocode query of this binder, then clears the field.
         */
        @Override
        public void pause() throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "cancel ReverseGeocodeQuery.", LogLevel.RELEASE);
                    if (reverseGeocodeQuery != null) {
                        reverseGeocodeQuery.cancel();
                        reverseGeocodeQuery = null;
                    }
                }
            });
        }

        /**
         * Cancels only the latest POI keyword query of this binder, then clears the field.
         */
        @Override
        public void resume() throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "cancel PoiKeywordQuery.", LogLevel.RELEASE);
                    if (poiKeywordQuery != null) {
                        poiKeywordQuery.cancel();
                        poiKeywordQuery = null;
                    }
                }
            });
        }

        /**
         * Cancels only the latest POI nearby query of this binder. It does not tear down the
         * binder or its receivers.
         */
        @Override
        public void destroy() throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "cancel PoinearbyQuery.", LogLevel.RELEASE);
                    if (poiNearbyQuery != null) {
                        poiNearbyQuery.cancel();
                        poiNearbyQuery = null;
                    }
                }
            });
        }

        /**
         * Cancels only the latest suggest-tip query of this binder, then clears the field.
         */
        @Override
        public void reset() throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "cancel SuggestTipQuery.", LogLevel.RELEASE);
                    if (suggestTipQuery != null) {
                        suggestTipQuery.cancel();
                        suggestTipQuery = null;
                    }
                }
            });
        }

        /**
         * Runs on the calling binder thread, not the handler, and returns the city name for a
         * point, or null when no city matches.
         */
        @Override
        public String getLonlatString(double lat, double lon) throws RemoteException {
            // Parameters arrive as (lat, lon), but findCity takes longitude first, so they are
            // passed swapped. For example, a call with lat 30.5 and lon 114.3 looks up
            // findCity(114.3, 30.5).
            AICity city = AreaCodeHolder.getInstance().findCity(lon, lat);
            return city != null ? city.getCity() : null;
        }

        /**
         * Converts the coordinate through AreaCodeHolder and fills in the city name when one is
         * found; this also runs on the binder thread.
         */
        @Override
        public AILonlat convertLonlat(AILonlat lonlat) throws RemoteException {
            AILonlat lonlat1 = AreaCodeHolder.getInstance().convertLonlat(lonlat);
            // The city is looked up from the converted coordinate, not from the input, so the name
            // matches the point that is returned.
            AICity city = AreaCodeHolder.getInstance().findCity(lonlat1.getLon(), lonlat1.getLat());
            // An empty or missing city name leaves whatever city value the converted object
            // already had.
            if(city!=null && !TextUtils.isEmpty(city.getCity()))
                lonlat1.setCity(city.getCity());
            return lonlat1;
        }
    }

}
