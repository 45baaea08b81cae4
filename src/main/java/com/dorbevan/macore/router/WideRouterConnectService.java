/*
 * Binder whose three IWideRouterAIDL calls go straight to the WideRouter singleton, created on the
 * first bind. stopRouter unbinds the named process and returns whether a binding existed.
 */
package com.dorbevan.macore.router;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 广域路由服务, 运行在广域路由进程, 各进程的LocalRouter绑定它转发跨进程请求
 */
public class WideRouterConnectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        final WideRouter router = WideRouter.getInstance(getApplication());
        return new IWideRouterAIDL.Stub() {
            @Override
            public boolean checkResponseAsync(String domain, RouterRequest routerRequest) {
                return router.checkResponseAsync(domain, routerRequest);
            }

            @Override
            public MaActionResult route(String domain, RouterRequest routerRequest) {
                return router.route(domain, routerRequest);
            }

            @Override
            public boolean stopRouter(String domain) {
                return router.disconnectLocalRouter(domain);
            }
        };
    }
}
