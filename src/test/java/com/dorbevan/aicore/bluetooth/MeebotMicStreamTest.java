/*
 * Checks the Bluetooth service's microphone path end to end. The test binds the service through an
 * action intent and registers a callback that logs each pairing state. It asks the service to
 * connect a faked bonded device, finds the SPP socket the controller opened, and attaches a
 * MeebotPeer that plays the device on that socket's streams. Once "connected" is reported, it
 * pushes one audio packet into the socket's input. It then waits for the record file to hold
 * exactly the frame's bytes.
 */
package com.dorbevan.aicore.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.blankj.utilcode.util.PathUtils;
import com.dorbevan.aicore.bluetooth.spp.SPPClientController;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.stubdevice.MeebotPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Meebot's microphone: its audio packets go to the voice module and into the record file. */
@RunWith(RobolectricTestRunner.class)
public class MeebotMicStreamTest {
    /**
     * Set only inside onServiceConnected, so it stays null until the binding has been delivered.
     */
    private IBluetoothService svc;

    @Test
    public void micAudioIsFedOnAndRecorded() throws Exception {
        AppHarness.install();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Robolectric's shadows make the fake adapter enabled and list this single address, named
        // and bonded, as the only bonded device.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice meebot = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(meebot).setName("Meebot-1A2B");
        shadowOf(meebot).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(meebot));
        RuntimeEnvironment.getApplication().bindService(new Intent("com.dorbevan.aicore.service.bluetooth")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                svc = IBluetoothService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Gives the binding time to arrive; svc is used right below without a null check.
        AppHarness.settle(300);
        // Copy-on-write because the callback may append from another thread while the assertion
        // reads the list.
        final List<String> states = new CopyOnWriteArrayList<>();
        svc.registerCallback(new BluetoothCallback.BluetoothCallbackStub() {
            @Override
            public void onDeviceStateChanged(BluetoothDevice device, boolean state) {
            }

            @Override
            public void onDevicePairResult(BluetoothDevice spp, BluetoothDevice ble, String state, String detail) {
                states.add(state);
            }
        });
        svc.connectDev(meebot, 0);
        BluetoothSocket socket = null;
        // Polls every 50 ms, at most 60 times (about 3 s), until the singleton controller's
        // private mSocket field is set, which happens only once connectDev has opened a
        // connection.
        for (int i = 0; i < 60 && socket == null; i++) {
            AppHarness.settle(50);
            socket = ReflectionHelpers.getField(SPPClientController.getInstance(null, null), "mSocket");
        }
        assertNotNull("no SPP socket was opened", socket);
        // The peer reads what the app writes through the socket's output sink and answers through
        // its input feeder, and it is given a version string, so the app talks to a live
        // counterpart.
        new MeebotPeer(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder(), "V2.1.3_20190101").start();
        AppHarness.settle(800);
        assertTrue("never connected: " + states, states.contains("connected"));

        // one audio packet ("UA", little-endian length, opus frame) from the device's microphone
        byte[] opus = {0x4f, 0x70, 0x75, 0x73, 1, 2, 3, 4};
        // Four header bytes come before the frame: with 8 frame bytes the packet is 12 bytes long,
        // byte 2 holds 8 and byte 3 stays 0, so the little-endian length reads 8.
        byte[] packet = new byte[4 + opus.length];
        packet[0] = 0x55;
        packet[1] = 0x41;
        packet[2] = (byte) opus.length;
        System.arraycopy(opus, 0, packet, 4, opus.length);
        // Flushed after the write so the whole packet is available to the app's side before the
        // test starts waiting.
        shadowOf(socket).getInputStreamFeeder().write(packet);
        shadowOf(socket).getInputStreamFeeder().flush();
        File record = new File(PathUtils.getExternalAppFilesPath() + "/recorderex");
        // Waits up to 40 × 50 ms (2 s) for the file to grow to at least the frame's length.
        for (int i = 0; i < 40 && record.length() < opus.length; i++) {
            AppHarness.settle(50);
        }
        // The file must equal the frame alone, so the four header bytes are not recorded and
        // nothing else is written.
        assertArrayEquals(opus, Files.readAllBytes(record.toPath()));
    }
}
