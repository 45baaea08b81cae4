/*
 * Client for a remote query service. Each query is wrapped in a keyed PendingAction that runs at
 * once when the IRemoteQuery binder is present and is queued otherwise. send picks the remote
 * method by the runtime type of the option and wraps the caller's listener in a matching Binder
 * stub. The remoteQuery field is the shared state: it is set on connect and cleared on disconnect
 * or unbind. getCityName and convertLonlat read it once and fall back to null or to the input when
 * it is absent or the call throws.
 */
package com.dorbevan.framework.service.lbs;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.query.QueryOption;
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
import com.dorbevan.ailbs.query.IRemoteQuery;
import com.dorbevan.ailbs.query.listener.GeocodeQueryResultListener;
import com.dorbevan.ailbs.query.listener.PoiKeywordQueryResultListener;
import com.dorbevan.ailbs.query.listener.PoiNearbyQueryResultListener;
import com.dorbevan.ailbs.query.listener.ReverseGeocodeQueryResultListener;
import com.dorbevan.ailbs.query.listener.SuggestTipQueryResultListener;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.PendingAction;
import com.dorbevan.framework.service.ServiceConnectionCallback;

/**
 * 查询服务的客户端: 绑定AIQueryService, 按option的类型发起地理编码、逆地理编码、关键字、周边、
 * 输入提示查询, 结果交给QueryResultListener
 */
public class QueryService extends HFService {
    private static final String TAG = "QueryService";

    /**
     * Null until the connection callback runs, and null again after disconnect or unbind; every
     * remote call checks it first.
     */
    private IRemoteQuery remoteQuery;

    private final ServiceConnectionCallback connection = new ServiceConnectionCallback() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteQuery = IRemoteQuery.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteQuery = null;
        }
    };

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFQueryService;
    }

    @Override
    public void bind(Context context) {
        bindRemoteService(context, "com.dorbevan.lite", "com.dorbevan.ailbs.query.AIQueryService", connection);
    }

    @Override
    public void unbind(Context context) {
        unbindRemoteService(context);
        // Android does not call onServiceDisconnected for an explicit unbind, so the binder is
        // dropped here by hand.
        remoteQuery = null;
        release();
    }

    /**
     * Uses a fixed default source from QuerySource.
     */
    public void query(QueryOption option, QueryResultListener listener) {
        query(option, listener, QuerySource.AMAP);
    }

    /**
     * Takes the same path as the three-argument query.
     */
    public void reverseGeocode(ReverseGeocodeQueryOption option, QueryResultListener listener, QuerySource source) {
        query(option, listener, source);
    }

    public void executeQuery(QueryOption option, QueryResultListener listener, QuerySource source) {
        query(option, listener, source);
    }

    /**
     * 未连接时排队, 连接后发出; 同一种查询只保留最新的一次
     */
    public void query(final QueryOption option, final QueryResultListener listener, final QuerySource source) {
        // The action reads remoteQuery again when it runs, so a queued query that executes after a
        // disconnect logs a warning instead of calling a null binder.
        PendingAction action = new PendingAction() {
            @Override
            public void run() {
                try {
                    if (remoteQuery != null) {
                        send(remoteQuery, option, listener, source.ordinal());
                    } else {
                        Logger.w(TAG, "query service not connected");
                    }
                } catch (RemoteException e) {
                    Logger.e(TAG, "query exception ", e);
                }
            }
        };
        // Two PoiQueryOption searches produce the same key, TAG plus an underscore plus the
        // option's full class name, so they share one Replace slot; options of different classes
        // keep separate slots.
        action.setKey(TAG + "_" + option.getClass().getName());
        action.setType(PendingAction.PendingActionType.Replace);
        // When connected, the action runs now on the caller's thread and is not queued.
        if (remoteQuery != null) {
            action.run();
        } else {
            addPendingAction(action);
        }
    }

    /**
     * Exactly one branch runs. A fresh Binder stub wraps the caller's listener on each call, and
     * the remote receives the source as the enum's position, so reordering QuerySource constants
     * changes what is sent.
     */
    private void send(IRemoteQuery remote, QueryOption option, final QueryResultListener listener, int source) throws RemoteException {
        if (option instanceof GeocodeQueryOption) {
            remote.geocode((GeocodeQueryOption) option, new GeocodeQueryResultListener.Stub() {
                @Override
                public void onGeocodeResult(GeocodeQueryOption option, GeocodeQueryResult result) {
                    // Called from the Binder stub, so the listener runs on whatever thread
                    // delivers the remote callback; no thread switch is made here.
                    listener.onSuccess(option, result);
                }

                @Override
                public void onGeocodeError(GeocodeQueryOption option, int rcode, String msg) {
                    listener.onError(option, rcode, msg);
                }
            }, source);
        } else if (option instanceof ReverseGeocodeQueryOption) {
            remote.reverseGeocode((ReverseGeocodeQueryOption) option, new ReverseGeocodeQueryResultListener.Stub() {
                @Override
                public void onReverseGeocodeResult(ReverseGeocodeQueryOption option, ReverseGeocodeQueryResult result) {
                    listener.onSuccess(option, result);
                }

                @Override
                public void onReverseGeocodeError(ReverseGeocodeQueryOption option, int rcode, String msg) {
                    listener.onError(option, rcode, msg);
                }
            }, source);
        } else if (option instanceof PoiNearbyQueryOption) {
            // This type is tested before PoiQueryOption, so an option that is an instance of both
            // is sent as a nearby search, never as a keyword search.
            remote.poiNearby((PoiNearbyQueryOption) option, new PoiNearbyQueryResultListener.Stub() {
                @Override
                public void onPoiNearbyResult(PoiNearbyQueryOption option, PoiQueryResult result) {
                    listener.onSuccess(option, result);
                }

                @Override
                public void onPoiNearbyError(PoiNearbyQueryOption option, int rcode, String msg) {
                    listener.onError(option, rcode, msg);
                }
            }, source);
        } else if (option instanceof SuggestTipQueryOption) {
            remote.suggestTip((SuggestTipQueryOption) option, new SuggestTipQueryResultListener.Stub() {
                @Override
                public void onSuggestTipResult(SuggestTipQueryOption option, SuggestTipQueryResult result) {
                    listener.onSuccess(option, result);
                }

                @Override
                public void onSuggestTipError(SuggestTipQueryOption option, int rcode, String msg) {
                    listener.onError(option, rcode, msg);
                }
            }, source);
        } else if (option instanceof PoiQueryOption) {
            // Reached only when none of the four earlier types matched.
            remote.poi((PoiQueryOption) option, new PoiKeywordQueryResultListener.Stub() {
                @Override
                public void onPoiKeywordResult(PoiQueryOption option, PoiQueryResult result) {
                    listener.onSuccess(option, result);
                }

                @Override
                public void onPoiKeywordError(PoiQueryOption option, int rcode, String msg) {
                    listener.onError(option, rcode, msg);
                }
            }, source);
        } else {
            // For an unknown option type the warning is the only effect; the listener is never
            // called.
            Logger.w(TAG, "unsupported query option: " + option);
        }
    }

    /**
     * 丢弃排队的查询, 并取消服务中正在进行的五种查询
     */
    public void clearCache() {
        // Queued actions are dropped even while disconnected; the remote calls below run only with
        // a connection.
        clearActions();
        // The field is read once into a local, so a disconnect on another thread cannot null it
        // between the check and the calls.
        IRemoteQuery remote = remoteQuery;
        if (remote != null) {
            // One try wraps all five calls, so a RemoteException in an early call skips the rest.
            try {
                remote.release();
                remote.pause();
                remote.resume();
                remote.destroy();
                remote.reset();
            } catch (RemoteException e) {
                Logger.e(TAG, "cancel exception ", e);
            }
        }
    }

    /**
     * 经纬度所在的城市名, 未连接时为null
     */
    public String getCityName(double lat, double lon) {
        // Also returns null when the remote call throws a RemoteException.
        IRemoteQuery remote = remoteQuery;
        if (remote != null) {
            try {
                return remote.getLonlatString(lat, lon);
            } catch (RemoteException e) {
                Logger.e(TAG, "getLonlatString exception ", e);
            }
        }
        return null;
    }

    public String getCityByLatLng(double lat, double lon) {
        return getCityName(lat, lon);
    }

    /**
     * 坐标转换(带城市名), 未连接时原样返回
     */
    public AILonlat convertLonlat(AILonlat lonlat) {
        IRemoteQuery remote = remoteQuery;
        if (remote != null) {
            try {
                return remote.convertLonlat(lonlat);
            } catch (RemoteException e) {
                Logger.e(TAG, "convertLonlat exception ", e);
            }
        }
        // Reached when disconnected or after a RemoteException; the caller gets back the same
        // object it passed, unconverted.
        return lonlat;
    }

    public AILonlat convertCoordinate(AILonlat lonlat) {
        return convertLonlat(lonlat);
    }

    /**
     * 只取城市: 未连接时为null
     */
    public AILonlat reverseGeocode(AILonlat lonlat) {
        // Unlike convertLonlat, this yields null when disconnected. When connected but the remote
        // call throws, the input object comes back.
        return remoteQuery != null ? convertLonlat(lonlat) : null;
    }
}
