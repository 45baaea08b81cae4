/*
 * Shared steps for the device tests. The constructor enables the Bluetooth adapter with one bonded
 * remote device, then runs launch, privacy, permissions and login. answer puts a new MeebotPeer on
 * the far end of the next RFCOMM socket and publishes it to MeebotProfiles. addByQrCode walks from
 * the add page through the scanner and discovery to the mode page, calling answer just before the
 * list tap connects, and meebotPage reopens BtSetActivity once phone mode is set. await,
 * boundDevices and byText are the polling and lookup helpers the tests use after these steps.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.carrbot.zxing.zxing.app.CaptureActivity;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.lanrovio.page.AddDeviceActivity;
import com.dorbevan.lanrovio.page.DevListFragment;
import com.dorbevan.lanrovio.page.DevModeSettingFragment;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.stubdevice.MeebotPeer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Steps of the Meebot tests: a signed-in user adds a Meebot by its QR code; the device stand-in answers on its link. */
final class MeebotSteps {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The single remote device; its name must match the text addByQrCode passes to onDecoded.
     */
    final BluetoothDevice meebot;
    /**
     * Replaced by each answer call, so tests read the peer of the current link.
     */
    MeebotPeer peer;

    MeebotSteps() throws Exception {
        AppHarness.install();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is on and the permissions granted before launch, so this state is in place
        // when the app starts.
        shadowOf(adapter).setEnabled(true);
        // granted on install, as Android grants the manifest's normal permissions
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        meebot = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(meebot).setName("Meebot-1A2B");
        // paired with the phone in Android's Bluetooth settings
        shadowOf(meebot).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set holds only this device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(meebot));
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull("no home screen after login", AppLaunch.login(AppHarness.follow()));
    }

    /**
     * Casts to BtSetActivity, so any other activity throws ClassCastException; returns the top of
     * its fragment stack.
     */
    static NodeFragment top(Activity a) {
        return ((BtSetActivity) a).getFragmentContainer().getTopFragment();
    }

    /** Puts the device stand-in on the far end of the next SPP socket the app opens (Android makes a new one each time). */
    void answer(String rom) throws Exception {
        // Clears the static ShadowBluetoothDevice state before the socket below is created.
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket = meebot.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The peer gets the sink of what the app writes and the feeder of what the app reads, so
        // requests and replies cross between them.
        peer = new MeebotPeer(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder(), rom);
        peer.start();
        // Published after start, so the profile shadows accept connects only once the peer is
        // running.
        MeebotProfiles.meebot = peer;
        MeebotProfiles.device = meebot;
    }

    void await(String heard) throws Exception {
        // Polls up to 40 times at 50 ms, about 2 s, for an exact entry in peer.heard; the failure
        // message lists everything heard.
        for (int i = 0; i < 40 && !peer.heard.contains(heard); i++) {
            AppHarness.settle(50);
        }
        assertTrue("the Meebot did not get " + heard + ": " + peer.heard, peer.heard.contains(heard));
    }

    List<BaseDeviceInfo> boundDevices() throws Exception {
        List<BaseDeviceInfo> out = new ArrayList<>();
        DeviceManager.getInstance().getDeviceList(new DeviceManager.DeviceListCallback() {
            @Override
            public void onSuccess(List<BaseDeviceInfo> list) {
                out.addAll(list);
            }

            @Override
            public void onFailure(int code) {
                // The AssertionError is thrown from inside the callback.
                throw new AssertionError("device list failed: " + code);
            }
        });
        // The callback fills out; after 1500 ms the list is returned as it stands, empty if the
        // callback has not run.
        AppHarness.settle(1500);
        return out;
    }

    /** Scans the Meebot's code on the "add device" page, picks it from the nearby list and connects it. */
    Activity addByQrCode(String rom) throws Exception {
        AddDeviceActivity page = (AddDeviceActivity) AppHarness.start(new Intent(app, AddDeviceActivity.class));
        AppHarness.tap(page.findViewById(R.id.iv_scan));
        Activity capture = AppHarness.follow();
        assertTrue(capture instanceof CaptureActivity);
        // The scanned text is handed to onDecoded by reflection, with the device's name as the
        // decoded code.
        ReflectionHelpers.callInstanceMethod(capture, "onDecoded", ReflectionHelpers.ClassParameter.from(String.class, "Meebot-1A2B"));
        Activity set = null;
        // Up to 20 tries of 500 ms, about 10 s, until follow returns the started activity.
        for (int i = 0; i < 20 && set == null; i++) { // the cloud names the device, then the app opens its page
            AppHarness.settle(500);
            set = AppHarness.follow();
        }
        assertTrue("the Meebot page did not open: " + set, set instanceof BtSetActivity);
        assertTrue("not the nearby list: " + top(set), top(set) instanceof DevListFragment);
        // the Meebot answers the phone's Bluetooth discovery
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meebot));
        AppHarness.settle(1000);
        ViewGroup list = top(set).getView().findViewById(R.id.bt_listview);
        assertTrue("the Meebot is not listed", list.getChildCount() > 0);
        // answer must come before the tap, because the tap makes the app open the socket the peer
        // is wired to.
        answer(rom);
        // The first row is the only device discovered.
        AppHarness.tap(list.getChildAt(0));
        AppHarness.settle(1500);
        assertTrue("no mode page after connecting: " + top(set), top(set) instanceof DevModeSettingFragment);
        return set;
    }

    /** Adds the Meebot in phone mode, then opens its page again. */
    Activity meebotPage(String rom) throws Exception {
        Activity first = addByQrCode(rom);
        AppHarness.tap(top(first).getView().findViewById(R.id.cl_mode_phone));
        AppHarness.settle(1000);
        // The first page is finished so that start opens a new BtSetActivity.
        first.finish();
        Activity set = AppHarness.start(new Intent(app, BtSetActivity.class));
        AppHarness.settle(1500);
        return set;
    }

    static View byText(View v, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too. The search
        // is depth-first and returns the first exact match, or null if none is found.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
