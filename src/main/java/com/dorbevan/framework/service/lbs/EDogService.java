/*
 * Client that binds a remote service by explicit package and class name and does nothing else with
 * it. The connection callback only logs and no binder is kept, so the class exposes no calls to
 * the service.
 */
package com.dorbevan.framework.service.lbs;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.ServiceConnectionCallback;

/**
 * 电子狗服务的客户端: 绑定AIEDogService, 使其在定位进程中运行
 */
public class EDogService extends HFService {
    private static final String TAG = "EDogService";

    /**
     * The IBinder passed on connect is ignored; holding the binding is the whole effect.
     */
    private final ServiceConnectionCallback connection = new ServiceConnectionCallback() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "edog service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "edog service disconnected");
        }
    };

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFEDogService;
    }

    @Override
    public void bind(Context context) {
        bindRemoteService(context, "com.dorbevan.lite", "com.dorbevan.ailbs.edog.AIEDogService", connection);
    }

    @Override
    public void unbind(Context context) {
        // Only the binding is dropped; there is no local state to clear.
        unbindRemoteService(context);
    }
}
