package com.dorbevan.aitelcomm.fmtx;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorbevan.lanrovio.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A client binds the FM transmitter service on a device whose ROM registers no "fmtx_service".
 */
@RunWith(RobolectricTestRunner.class)
public class AIFmTxServiceTest {
    private FmTxManager2 fmtx;

    @Test
    public void stereoQueryWithoutTransmitterAnswersOff() throws Exception {
        AppHarness.install();
        Context app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent().setComponent(new ComponentName(app, AIFmTxService.class)), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                fmtx = FmTxManager2.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        AppHarness.idle();
        // no transmitter: the status is 0 (off) instead of a crash in the caller
        assertEquals(0, fmtx.getStereo());
    }
}
