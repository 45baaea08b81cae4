/*
 * Connects HoneyHelper to an ObdDongle through Bluetooth discovery and exchanges one OBD request.
 * The test first shows SppService refusing a request while no link exists. It then starts
 * BtnConnectService itself, reports a device named OBDII through ACTION_FOUND, plugs in the dongle
 * and waits for the connect callback. A mode 01 PID request then returns the dongle's reply, and a
 * connect call with an empty name is refused. The connect and data callbacks both write into the
 * shared got list as strings.
 */
package com.dorbevan.car.obd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.stubserver.ObdDongle;
import com.honeywell.obd.bean.ErrorInfo;
import com.honeywell.obd.bluetooth.ObdPort;
import com.honeywell.obd.bluetooth.SppService;
import com.honeywell.obd.callback.DataCallback;
import com.honeywell.obd.service.BtnConnectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job: find the OBD dongle by its Bluetooth name, connect over SPP and read a PID from the car. */
@RunWith(RobolectricTestRunner.class)
public class HoneyHelperConnectTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by the connect and data callbacks. Entries are removed as they are checked, so each
     * wait sees only new ones.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private ObdCallBack<String> callback() {
        return new ObdCallBack<String>() {
            public void callback(String result) {
                got.add("connected");
            }

            public void error(int code) {
                got.add("error " + code);
            }
        };
    }

    @Test
    public void dongleFoundByNameIsConnectedAndAnswersPids() throws Exception {
        DataCallback reply = new DataCallback() {
            public void onData(ErrorInfo info) {
                got.add("error " + info.getCode());
            }

            public void onMessage(String msg) {
                got.add(msg);
            }
        };
        // before any link a PID request fails at once
        SppService.getInstance().send("01 0C", reply);
        // No link exists yet, so the connection error's code is already in got when send returns.
        assertEquals("error " + ErrorInfo.connectionError().getCode(), got.remove(0));

        // a link reports only once the start-up chain (ObdInitTask) has given SppService its context
        ObdPort.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(SppService.getInstance(), "context") != null);
        HoneyHelper.getInstance().connectOBD(app, "OBDII", callback());
        Intent start;
        // Skips other started services until BtnConnectService's start intent turns up.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start.getComponent() == null || !start.getComponent().getClassName().equals(BtnConnectService.class.getName()));
        // Robolectric only records startService, so the service is built and given its start
        // command here.
        Robolectric.buildService(BtnConnectService.class, start).create().startCommand(0, 1);
        // the radio finds the dongle while discovering
        BluetoothDevice dongle = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The name equals the one passed to connectOBD, and the test then expects that name from
        // getConnectingDeviceName.
        shadowOf(dongle).setName("OBDII");
        // ACTION_FOUND with the device extra is the broadcast Android sends for each device found
        // during discovery.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dongle));
        ObdDongle car = new ObdDongle("LSVAA4182E2123456");
        ObdPort.plugIn(car);
        ObdPort.waitFor(() -> !got.isEmpty());
        assertEquals("connected", got.remove(0));
        assertTrue(HoneyHelper.getInstance().isObdConntected());
        assertEquals("OBDII", HoneyHelper.getInstance().getConnectingDeviceName());

        SppService.getInstance().send("01 0C", reply);
        ObdPort.waitFor(() -> !got.isEmpty());
        // A mode 01 reply begins with 41 and echoes the PID, so a reply starting "41 0C" answers
        // the "01 0C" request.
        assertTrue(got.get(0), got.get(0).contains("41 0C 0C 80"));
        // The dongle records what it received, which shows the request went over the link.
        assertTrue(car.received().contains("01 0C"));

        // a second request without a name is refused
        HoneyHelper.getInstance().connectOBD(app, "", callback());
        // Checked without settling, so an empty name must be refused with -1 before connectOBD
        // returns.
        assertEquals("error -1", got.get(got.size() - 1));
        HoneyHelper.getInstance().disconnectOBD();
    }
}
