/*
 * onBind looks up the LocalRouter for the process this service is declared in and wraps it in an
 * ILocalRouterAIDL binder. checkResponseAsync and route go to answerWiderAsync and localRoute. The
 * stop and connect calls act on that router's own wide router binding.
 */
package com.dorbevan.macore.router;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

/**
 * 进程的路由连接服务, 广域路由绑定它把其他进程的请求交给本进程的LocalRouter
 */
public class LocalRouterConnectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        final LocalRouter router;
        try {
            // 本服务在清单里声明的进程
            router = LocalRouter.getInstance(getApplication(),
                    getPackageManager().getServiceInfo(new ComponentName(this, getClass()), 0).processName);
        } catch (PackageManager.NameNotFoundException e) {
            // Turned into an unchecked exception, so the bind fails instead of returning a binder
            // for the wrong router.
            throw new IllegalStateException(e);
        }
        return new ILocalRouterAIDL.Stub() {
            @Override
            public boolean checkResponseAsync(RouterRequest routerRequest) {
                return router.answerWiderAsync(routerRequest);
            }

            @Override
            public MaActionResult route(RouterRequest routerRequest) {
                return router.localRoute(routerRequest);
            }

            @Override
            public boolean stopWideRouter() {
                router.disconnectWideRouter();
                // Always reports success, since disconnectWideRouter returns nothing.
                return true;
            }

            @Override
            public void connectWideRouter() {
                router.connectWideRouter();
            }
        };
    }
}
