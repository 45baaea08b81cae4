package com.dorbevan.framework.service.vehicle;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicar.cvbs.ICvbsService;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.ServiceConnectionCallback;

public class CvbsCameraService extends HFService {

    private ICvbsService cvbsService;
    private ServiceConnectionCallback connection = new ServiceConnectionCallback() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cvbsService = ICvbsService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The proxy is no longer usable once the remote process is gone.
            cvbsService = null;
        }
    };

    @Override
    public void start(Context context) {
        Logger.d("HudSystem", "try to bind obd service");
        bindService(context, "com.dorbevan.aicar", "com.dorbevan.aicar.cvbs.AICvbsService", connection);
    }

    @Override
    public void stop(Context context) {
        // Unbinds whenever start registered a binding, even before the connection arrives or
        // after a disconnect.
        unbindService(context);
        // Runs on every stop, whether or not an unbind happened.
        onServiceStopped();
    }

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFCvbsCameraService;
    }
}
