package com.honeywell.obd.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.dorbevan.car.obd.core.HoneyHelper;
import com.dorbevan.car.obd.core.ObdCallBack;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.stubserver.ObdDongle;
import com.honeywell.obd.api.callback.VinCallback;
import com.honeywell.obd.bluetooth.ObdPort;
import com.honeywell.obd.net.HoneySDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: read the car's VIN through the dongle. The parse script comes from the OBD cloud and runs on the harness's
 * WebView shadow (ShadowJsWebView).
 */
@RunWith(RobolectricTestRunner.class)
public class VinServiceTest {
    private static final String VIN = "LSVAA4182E2123456";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds both kinds of result, a String VIN or an Integer error code, which is why its type is
     * Object.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        // the start-up tasks (ObdInitTask) give the OBD SDK its context
        for (int i = 0; i < 200 && HoneySDK.getInstance().getContext() == null; i++) {
            AppHarness.settle(100);
        }
        // Without these permissions and an enabled adapter, the Bluetooth connection below could
        // not be made.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private void readVin() {
        VinService.start(app, new VinCallback() {
            public void vin(String vin) {
                got.add(vin);
            }

            public void error(int code) {
                got.add(code);
            }
        });
        Intent start;
        // Robolectric only records a startService call. This loop skips other started services
        // until it finds the VinService intent, and the service is then created and started with
        // that intent.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start.getComponent() == null || !start.getComponent().getClassName().equals(VinService.class.getName()));
        Robolectric.buildService(VinService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void vinIsReadFromTheCar() throws Exception {
        // no dongle connected: the read fails with the connection error
        readVin();
        ObdPort.waitFor(() -> !got.isEmpty());
        // With no dongle connected, the read reports error code 4099 instead of a VIN.
        assertEquals(4099, got.remove(0));

        HoneyHelper.getInstance().connectOBDWithMac(app, "OBDII", "00:11:22:33:44:55", new ObdCallBack<String>() {
            public void callback(String s) {
                got.add("connected");
            }

            public void error(int code) {
                got.add(code);
            }
        });
        ObdDongle car = new ObdDongle(VIN);
        // Plugging in waits for the connection that connectOBDWithMac opens and then attaches the
        // dongle to its socket.
        ObdPort.plugIn(car);
        ObdPort.waitFor(() -> !got.isEmpty());
        assertEquals("connected", got.remove(0));

        readVin();
        ObdPort.waitFor(() -> !got.isEmpty());
        assertEquals(VIN, got.get(0));
        // The dongle's log of received text must contain this command sequence, which shows that
        // the VIN came from queries sent to the car. The log is also the failure message.
        assertTrue(car.received(), car.received().contains("AT DPN\n09 02"));
        HoneyHelper.getInstance().disconnectOBD();
    }
}
