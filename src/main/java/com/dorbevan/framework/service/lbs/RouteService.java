/*
 * Client for a remote route planner. search wraps the request in a PendingAction that calls IRoute
 * with a Binder stub, which forwards success and error to the caller's listener. cancel drops
 * queued actions and asks the service to stop. The route field is set on connect and cleared on
 * disconnect or unbind, and it decides whether an action runs now.
 */
package com.dorbevan.framework.service.lbs;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.route.IRoute;
import com.dorbevan.ailbs.route.listener.RouteQueryResultListener;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.PendingAction;
import com.dorbevan.framework.service.ServiceConnectionCallback;

/**
 * 路径规划服务的客户端: 绑定AIRouteService
 */
public class RouteService extends HFService {
    private static final String TAG = "RouteService";

    private IRoute route;

    private final ServiceConnectionCallback connection = new ServiceConnectionCallback() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            route = IRoute.RouteStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            route = null;
        }
    };

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFRouteService;
    }

    @Override
    public void bind(Context context) {
        bindRemoteService(context, "com.dorbevan.lite", "com.dorbevan.ailbs.route.AIRouteService", connection);
    }

    @Override
    public void unbind(Context context) {
        unbindRemoteService(context);
        // Android does not report onServiceDisconnected for an explicit unbind, so the binder is
        // cleared here.
        route = null;
        release();
    }

    public void search(final RouteSearchOption option, final QueryResultListener listener, final QuerySource source) {
        PendingAction action = new PendingAction() {
            @Override
            public void run() {
                try {
                    // Checked again at run time, so a queued search that runs after a disconnect
                    // only logs.
                    if (route != null) {
                        route.route(option, new RouteQueryResultListener.Stub() {
                            @Override
                            public void onQuerySuccess(RouteSearchOption option, RouteSearchResult result) {
                                listener.onSuccess(option, result);
                            }

                            @Override
                            public void onQueryError(RouteSearchOption option, int errCode, String errMsg) {
                                listener.onError(option, errCode, errMsg);
                            }
                        }, source.ordinal());
                    } else {
                        Logger.w(TAG, "route service not connected");
                    }
                } catch (RemoteException e) {
                    Logger.e(TAG, "route exception ", e);
                }
            }
        };
        // Every search uses the same key, so unlike QueryService all searches share one Replace
        // slot whatever the option.
        action.setKey(TAG + "_route");
        action.setType(PendingAction.PendingActionType.Replace);
        if (route != null) {
            action.run();
        }
        // The action is queued even after it has just run, so when connected it both executes
        // immediately and stays queued under its key.
        addPendingAction(action);
    }

    public void cancel() {
        // Queued searches are dropped whether or not the service is connected; cancelRoute is sent
        // only when it is.
        clearActions();
        if (route != null) {
            try {
                route.cancelRoute();
            } catch (RemoteException e) {
                Logger.e(TAG, "cancelRoute exception ", e);
            }
        }
    }
}
