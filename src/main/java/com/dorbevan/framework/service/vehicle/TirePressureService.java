/*
 * Binds to a remote tire-pressure service and holds the typed proxy it returns. start hands the
 * shared callback to the base class bind, the callback sets the proxy on connect and clears it on
 * disconnect, and stop unbinds and then signals the stop.
 */
package com.dorbevan.framework.service.vehicle;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.dorbevan.aicar.tirepressure.ITirePressureService;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.ServiceConnectionCallback;

public class TirePressureService extends HFService {

    private ITirePressureService tirePressureService;
    private ServiceConnectionCallback connection = new ServiceConnectionCallback() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the raw binder in a typed proxy, or returns the local object when
            // the binder is in the same process.
            tirePressureService = ITirePressureService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so a proxy to a dead remote process is not kept.
            tirePressureService = null;
        }
    };

    @Override
    public void start(Context context) {
        Logger.d("HudSystem", "try to bind obd service");
        bindService(context, "com.dorbevan.aicar", "com.dorbevan.aicar.tirepressure.AITirePressureService", connection);
    }

    @Override
    public void stop(Context context) {
        // Unbinding follows the bind made in start, whether or not onServiceConnected has run or
        // the connection has since dropped.
        unbindService(context);
        onServiceStopped();
    }

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFTirePressureService;
    }
}
