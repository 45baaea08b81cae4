package com.dorbevan.macore.router;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 进程的路由连接服务, 广域路由绑定它把其他进程的请求交给本进程的LocalRouter
 */
public class LocalRouterConnectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ILocalRouterAIDL.Stub() {
            @Override
            public boolean checkResponseAsync(RouterRequest routerRequest) {
                return LocalRouter.getInstance(getApplication()).answerWiderAsync(routerRequest);
            }

            @Override
            public MaActionResult route(RouterRequest routerRequest) {
                return LocalRouter.getInstance(getApplication()).localRoute(routerRequest);
            }

            @Override
            public boolean stopWideRouter() {
                LocalRouter.getInstance(getApplication()).disconnectWideRouter();
                return true;
            }

            @Override
            public void connectWideRouter() {
                LocalRouter.getInstance(getApplication()).connectWideRouter();
            }
        };
    }
}
