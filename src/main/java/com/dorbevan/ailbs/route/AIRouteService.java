/*
 * Hosts a bound Android service that runs route and reroute searches for remote clients and sends
 * results back through their callback binders. onBind gives each client a new RouteBinder. Its
 * calls check the source index on the calling thread, then post the work to the service handler,
 * which stores and cancels the route and reroute handles. Each client callback binder is wrapped
 * once in a RouteResultListener registered with the base service, so repeated queries from one
 * client reuse the same wrapper. Results pass through RouteResultFilter before going back, and
 * binderDied removes the wrapper.
 */
package com.dorbevan.ailbs.route;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.ailbs.R;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.init.SdkInitTask;
import com.dorbevan.ailbs.navi.NaviEngine;
import com.dorbevan.ailbs.route.listener.RouteQueryResultListener;

public class AIRouteService extends BaseRemoteService {
    private static final String TAG = "AIRouteService";

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化SDK
        if (NaviEngine.getInstance().getContext() == null) {
            SdkInitTask.getInstance().init();
        }
        Logger.log(TAG, "onCreate()", LogLevel.RELEASE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy()", LogLevel.RELEASE);
    }

    @Override
    public int getAppNameResId() {
        return R.string.app_name;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned on each call, so each RouteBinder keeps its own route and
        // reroute handles.
        return new RouteBinder();
    }

    private class RouteBinder extends IRoute.RouteStub {
        /**
         * These hold the handles of the latest route and reroute query. A later call replaces the
         * stored handle without touching the old one, so the cancel methods reach only the most
         * recent query. Both fields are read and written only inside runnables posted to
         * getHandler().
         */
        private Cancelable routeHandle;
        private Cancelable rerouteHandle;

        public RouteBinder() {
            Logger.log(TAG, "IRouteBind() " + this, LogLevel.RELEASE);
        }

        /**
         * Maps the client's index onto the QuerySource declaration order, so 0 gives values()[0].
         * A negative or too large index throws here, on the calling thread, before any work is
         * posted, so client and service must share the same enum order.
         */
        private QuerySource sourceAt(int index) {
            QuerySource[] sources = QuerySource.values();
            if (index < 0 || index >= sources.length) {
                throw new IllegalArgumentException("illegal query source index: " + index);
            }
            return sources[index];
        }

        @Override
        public void route(final RouteSearchOption option, final RouteQueryResultListener listener, final int sourceIndex)
            throws RemoteException {
            final QuerySource source = sourceAt(sourceIndex);
            // Posting moves the search and the handle write off the binder thread and onto the
            // handler's thread.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // getOrCreateReceiver returns null for a null listener, and that null is
                    // passed to the query as is.
                    routeHandle = RouteSearchQuery.query(option, getOrCreateReceiver(listener), source);
                    Logger.log(TAG, "query, Option:" + option + " ,listener:" + listener + " , QuerySource:" + source, LogLevel.RELEASE);
                }
            });
        }

        @Override
        public void reroute(final RouteSearchOption option, final RouteQueryResultListener listener, final int sourceIndex)
            throws RemoteException {
            final QuerySource source = sourceAt(sourceIndex);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Same flow as route, but through the reQuery path and into its own handle, so
                    // a reroute never replaces or cancels a running route.
                    rerouteHandle = RouteSearchQuery.reQuery(option, getOrCreateReceiver(listener), source);
                    Logger.log(TAG, "requery, Option:" + option + " ,listener:" + listener + " , QuerySource:" + source, LogLevel.RELEASE);
                }
            });
        }

        @Override
        public void cancelRoute() throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The null check makes a cancel before any route, or a repeated cancel, do
                    // nothing; clearing the handle afterwards keeps a second cancel from calling
                    // cancel() again.
                    if (routeHandle != null) {
                        routeHandle.cancel();
                        routeHandle = null;
                        Logger.log(TAG, "cancel Route.", LogLevel.RELEASE);
                    }
                }
            });
        }

        @Override
        public void cancelReroute() throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (rerouteHandle != null) {
                        rerouteHandle.cancel();
                        rerouteHandle = null;
                        Logger.log(TAG, "cancel ReRoute.", LogLevel.RELEASE);
                    }
                }
            });
        }
    }

    /**
     * Receivers are keyed by the listener's binder, so a client reusing one callback object gets
     * the same RouteResultListener for every query; a new one is registered with the base service
     * and announced through notifyRemoteReceiversChanged.
     */
    private RouteResultListener getOrCreateReceiver(RouteQueryResultListener listener) {
        if (listener == null) {
            return null;
        }
        IBinder binder = listener.asBinder();
        RouteResultListener receiver = (RouteResultListener) getRemoteReceiver(binder);
        if (receiver == null) {
            receiver = new RouteResultListener(listener);
            super.addRemoteReceiver(binder, receiver);
            notifyRemoteReceiversChanged();
            Logger.log(TAG, "createRouteReceiverIfNotExist, binder:" + binder, LogLevel.RELEASE);
        }
        return receiver;
    }

    private void removeReceiver(RouteQueryResultListener listener) {
        if (listener == null) {
            return;
        }
        IBinder binder = listener.asBinder();
        BaseRemoteService.RemoteReceiver receiver = getRemoteReceiver(binder);
        // The type check limits removal to receivers of this class; a null listener or an unknown
        // binder changes nothing.
        if (receiver != null && receiver instanceof RouteResultListener) {
            super.removeRemoteReceiver(binder, receiver);
            notifyRemoteReceiversChanged();
            Logger.log(TAG, "removeRouteReceiver, listener:" + listener + " ,binder:" + binder, LogLevel.RELEASE);
        }
    }

    /**
     * Adapts the internal QueryResultListener callbacks to the client's remote callback and ties
     * the registration to the client binder through RemoteReceiver.
     */
    private final class RouteResultListener implements BaseRemoteService.RemoteReceiver, QueryResultListener {
        private RouteQueryResultListener callback;

        public RouteResultListener(RouteQueryResultListener listener) {
            this.callback = listener;
        }

        @Override
        public void onSuccess(QueryOption option, QueryResult queryResult) {
            Logger.log(TAG, "onSuccess, option:" + option + " , queryResult:" + queryResult, LogLevel.RELEASE);
            RouteSearchResult result;
            // For an option that is not a RouteSearchOption, the result is logged and dropped
            // without reaching the client.
            if (option instanceof RouteSearchOption) {
                RouteSearchOption routeSearchOption = (RouteSearchOption) option;
                result = queryResult == null ? null : (RouteSearchResult) queryResult;
                if (callback != null) {
                    try {
                        // The result is thinned by RouteResultFilter before sending, and a null
                        // result stays null. A RemoteException is only logged, so a failed
                        // delivery never propagates back into the query code.
                        callback.onQuerySuccess(routeSearchOption, RouteResultFilter.filterResult(result));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Logger.logError(TAG, "RemoteException onSuccess, option:" + option + " , queryResult:" + queryResult, e.getCause(), LogLevel.RELEASE);
                    }
                }
            }
        }

        @Override
        public void onError(QueryOption option, int errCode, String errMsg) {
            Logger.log(TAG, "onError, option:" + option + " , errCode:" + errCode + " , errMsg:" + errMsg, LogLevel.RELEASE);
            if (option instanceof RouteSearchOption) {
                final RouteSearchOption routeSearchOption = (RouteSearchOption) option;
                if (callback != null) {
                    try {
                        callback.onQueryError(routeSearchOption, errCode, errMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Logger.logError(TAG, "RemoteException onError, option:" + option + " , errCode:" + errCode + " , errMsg:" + errMsg, e.getCause(), LogLevel.RELEASE);
                    }
                }
            }
        }

        @Override
        public void binderDied() {
            if (callback != null) {
                IBinder binder = callback.asBinder();
                Logger.logWarn(TAG, "binderDied, listener:" + callback + " ,binder:" + binder, LogLevel.RELEASE);
                removeReceiver(callback);
            }
        }
    }
}
