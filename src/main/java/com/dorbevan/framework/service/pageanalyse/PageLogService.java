/*
 * Client side of a log service in the com.dorbevan.lite package. bind asks the base class to bind
 * LogService there, the connection callback wraps the binder as an ILogService proxy, and log
 * passes each Bundle to its writeLog. The proxy field is set on connect and cleared on disconnect
 * and on unbind. log copies it to a local once, so the null check and the call use the same
 * reference.
 */
package com.dorbevan.framework.service.pageanalyse;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.log.ILogService;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.ServiceConnectionCallback;

/**
 * 日志服务的客户端: 把埋点日志交给LogService记录和上传
 */
public class PageLogService extends HFService {
    private ILogService logService;

    private final ServiceConnectionCallback connection = new ServiceConnectionCallback() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logService = ILogService.ILogServiceStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logService = null;
        }
    };

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFLogService;
    }

    @Override
    public void bind(Context context) {
        bindRemoteService(context, "com.dorbevan.lite", "com.dorbevan.aicore.log.LogService", connection);
    }

    @Override
    public void unbind(Context context) {
        unbindRemoteService(context);
        // Cleared here as well, since unbinding does not bring an onServiceDisconnected call.
        logService = null;
    }

    /**
     * 未连接时丢弃该条日志
     */
    public void log(Bundle bundle) {
        ILogService service = logService;
        if (service == null) {
            Logger.w("PageLogService", "log service not connected, drop log");
            return;
        }
        try {
            service.writeLog(bundle);
        } catch (RemoteException e) {
            // A failed remote call only prints the trace; the entry is lost and the caller isn't
            // told.
            e.printStackTrace();
        }
    }
}
