/*
 * Exercises the add-device page of a logged-in account: the number of supported kinds it lists,
 * and what a scanned code leads to. scan takes the place of the camera: it finds the scan page's
 * start intent, builds that activity and hands it the code through its private decode method.
 * boundDevices then asks DeviceManager for the account's bound list, so that a bind or its absence
 * is checked against the stub cloud and not against the page. The Meebot page test switches the
 * shadow Bluetooth adapter to choose which fragment comes on top.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.carrbot.zxing.zxing.app.CaptureActivity;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.lanrovio.page.AddDeviceActivity;
import com.dorbevan.lanrovio.page.DevConnectFragment;
import com.dorbevan.lanrovio.page.DevPermissionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Adding a device from the "add device" page: the supported list, a scanned QR code, the account's bound list; the Meebot page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull("no home screen after login", AppLaunch.login(AppHarness.follow()));
    }

    /** What the camera decodes off the code is handed to the scan page as its decoder does. */
    private void scan(String code) throws Exception {
        // Goes through every start intent queued so far and keeps the last one aimed at
        // CaptureActivity, so any activities started earlier do not get in the way.
        Intent next = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            next = i.getComponent() != null && i.getComponent().getClassName().equals(CaptureActivity.class.getName()) ? i : next;
        }
        assertNotNull("the scan page did not open", next);
        // Only create is run: that is enough for onDecoded to be called, and the scan page never
        // reaches resume or needs a camera.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, next).create().get();
        // onDecoded is not public, so it is called by reflection with an explicit String parameter
        // type; the code given is what the page treats as decoded text.
        ReflectionHelpers.callInstanceMethod(capture, "onDecoded", ReflectionHelpers.ClassParameter.from(String.class, code));
        AppHarness.settle(2000);
    }

    /**
     * Fills the list from the callback and returns it after a 1.5 s settle, so the result holds
     * whatever arrived in that time. A failure callback throws AssertionError with the error code.
     */
    private List<BaseDeviceInfo> boundDevices() throws Exception {
        List<BaseDeviceInfo> out = new ArrayList<>();
        DeviceManager.getInstance().getDeviceList(new DeviceManager.DeviceListCallback() {
            @Override
            public void onSuccess(List<BaseDeviceInfo> list) {
                out.addAll(list);
            }

            @Override
            public void onFailure(int code) {
                throw new AssertionError("device list failed: " + code);
            }
        });
        AppHarness.settle(1500);
        return out;
    }

    @Test
    public void listsSupportedDevicesAndBindsAScannedHud() throws Exception {
        AddDeviceActivity page = (AddDeviceActivity) AppHarness.start(new Intent(app, AddDeviceActivity.class));
        AppHarness.settle(1500);
        RecyclerView list = page.findViewById(R.id.rv_mydevice);
        assertEquals(3, list.getAdapter().getItemCount()); // Meebot, OBD, C2-BT1: the app has no page for the BT2 kind
        AppHarness.tap(page.findViewById(R.id.iv_scan));
        scan("C2-BT1-0001");
        boolean bound = false;
        for (BaseDeviceInfo d : boundDevices()) {
            // The |= keeps bound true once any device in the list has the model value "3".
            bound |= "3".equals(d.getEquipModel().getValue());
        }
        assertTrue("the scanned HUD is not among the account's devices", bound);
    }

    @Test
    public void theMeebotPageAsksForBluetoothFirstThenOffersToConnect() throws Exception {
        // With the adapter off, the page must open on the permission fragment; with it on, it must
        // open on the connect fragment.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BtSetActivity off = (BtSetActivity) AppHarness.start(new Intent(app, BtSetActivity.class));
        assertTrue(off.getFragmentContainer().getTopFragment() instanceof DevPermissionFragment);
        // The first page is finished before Bluetooth is turned back on, so the second start
        // builds a fresh page that reads the new adapter state.
        off.finish();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BtSetActivity on = (BtSetActivity) AppHarness.start(new Intent(app, BtSetActivity.class));
        assertTrue(on.getFragmentContainer().getTopFragment() instanceof DevConnectFragment);
    }

    @Test
    public void aScannedMeebotLeavesNoLoadingOnScreen() throws Exception {
        AddDeviceActivity page = (AddDeviceActivity) AppHarness.start(new Intent(app, AddDeviceActivity.class));
        AppHarness.tap(page.findViewById(R.id.iv_scan));
        scan("Meebot-0001");
        String recognizing = app.getString(com.lanrovio.device.R.string.recognizing);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(com.dorbevan.lanrovio.ui.R.id.loading_content);
            // A dialog fails the test only if it is still showing and its loading text is the
            // recognising string. Dialogs without a loading_content view are skipped by the null
            // check.
            assertFalse("the recognising dialog stays on screen",
                    d.isShowing() && text != null && recognizing.contentEquals(text.getText()));
        }
    }

    @Test
    public void anUnknownCodeIsRejectedAndBindsNothing() throws Exception {
        AddDeviceActivity page = (AddDeviceActivity) AppHarness.start(new Intent(app, AddDeviceActivity.class));
        AppHarness.tap(page.findViewById(R.id.iv_scan));
        scan("XYZ-42");
        TextView msg = AppHarness.dialog().findViewById(R.id.tv_name);
        assertEquals("无法识别该设备", msg.getText().toString());
        // An unknown code must also add nothing to the account's bound list in the cloud.
        assertTrue(boundDevices().isEmpty());
    }
}
