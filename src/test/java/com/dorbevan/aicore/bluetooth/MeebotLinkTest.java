/*
 * Drives the Meebot Bluetooth link through the bound IBluetoothService that clients use. setUp
 * resets the per-process singletons, bonds a fake Meebot, binds the service and records every
 * pair-result state. connect asks for an SPP connection, finds the socket SPPClientController
 * opened and attaches a MeebotPeer to that socket's streams. Commands are then checked by the
 * packet strings the peer heard, such as "2.1=1013". The tests cover FM, lamp, reboot, ROM
 * queries, calls, audio mode, ROM download, connect retry, remote close and garbage input.
 */
package com.dorbevan.aicore.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorbevan.aicore.bluetooth.spp.SPPClientController;
import com.dorbevan.download.RomUpgradeManager;
import com.dorbevan.framework.ServiceManager;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.audiomode.FotaService;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.stubdevice.MeebotPeer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Meebot link as its clients use it: the bound Bluetooth service talking SPP to the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeebotLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list lets the test read states while service callbacks append to it.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    private IBluetoothService svc;
    private BluetoothDevice meebot;
    private MeebotPeer peer;
    /**
     * The socket the app opened. connect fills it, and the tests feed or close its input stream.
     */
    private BluetoothSocket socket;

    @Before
    public void setUp() throws Exception {
        // a new :voice process: the SPP controller and the FSM are per-process singletons
        ReflectionHelpers.setStaticField(SPPClientController.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BluetoothFSM.class, "sInstance", null);
        // Zeroes the static illegalCount so a count left by an earlier test cannot carry into this
        // one.
        ReflectionHelpers.setStaticField(LanrovioBluetoothService.class, "illegalCount", 0);
        AppHarness.install();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        meebot = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(meebot).setName("Meebot-1A2B");
        shadowOf(meebot).setBondState(BluetoothDevice.BOND_BONDED);
        // The Meebot has to be a bonded device for the service to connect to it.
        shadowOf(adapter).setBondedDevices(Collections.singleton(meebot));
        // The package is set because Android refuses to bind a service from an implicit intent.
        app.bindService(new Intent("com.dorbevan.aicore.service.bluetooth").setPackage(app.getPackageName()), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                svc = IBluetoothService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Binding finishes asynchronously, so the harness settles before svc is checked.
        AppHarness.settle(300);
        assertNotNull("the Bluetooth service did not bind", svc);
        svc.registerCallback(new BluetoothCallback.BluetoothCallbackStub() {
            @Override
            public void onDeviceStateChanged(BluetoothDevice device, boolean state) {
            }

            @Override
            public void onDevicePairResult(BluetoothDevice spp, BluetoothDevice ble, String state, String detail) {
                // Only the state string is kept, for example "connected" or "disconnected", in
                // arrival order.
                states.add(state);
            }
        });
    }

    /** Connects in phone mode (SPP only) and puts the stand-in on the far end of the socket the app opened. */
    private void connect() throws Exception {
        connect("V2.1.3_20190101");
    }

    private void connect(String rom) throws Exception {
        // Mode 0 is the phone mode, which uses SPP only.
        svc.connectDev(meebot, 0);
        for (int i = 0; i < 60 && socket == null; i++) {
            AppHarness.settle(50);
            // Reads the controller's private mSocket field each round until the connect attempt
            // has created a socket, for up to 60 settles of 50.
            socket = ReflectionHelpers.getField(SPPClientController.getInstance(null, null), "mSocket");
        }
        assertNotNull("no SPP socket was opened", socket);
        // The peer reads what the app writes from the socket's output sink, and it answers through
        // the input feeder. It reports the given ROM version.
        peer = new MeebotPeer(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder(), rom);
        peer.start();
        AppHarness.settle(800);
        // The handshake with the peer has to produce a "connected" pair result.
        assertTrue("never connected: " + states, states.contains("connected"));
    }

    /**
     * Waits up to 40 settles of 50 for the peer to log the given packet. It fails with everything
     * the peer heard.
     */
    private void await(String heard) throws Exception {
        for (int i = 0; i < 40 && !peer.heard.contains(heard); i++) {
            AppHarness.settle(50);
        }
        assertTrue("the Meebot did not get " + heard + ": " + peer.heard, peer.heard.contains(heard));
    }

    @Test
    public void connectsAndDrivesFmLampRebootAndRomQuery() throws Exception {
        connect();
        svc.setFm(0, 1013);
        // Setting 1013 must reach the peer as packet "2.1=1013" and become its FM value.
        await("2.1=1013");
        assertEquals(1013, peer.fm);
        int[] fm = {0};
        svc.queryFm(new QueryFmCallback.Stub() {
            @Override
            public void onFmResult(int frequency) {
                fm[0] = frequency;
            }
        });
        String[] rom = {null};
        svc.queryRomVersion(new QueryRomVersionCallback.Stub() {
            @Override
            public void onRomVersion(String version) {
                rom[0] = version;
            }
        });
        svc.alertLamp();
        svc.rebootMeebot();
        // Once "8.3=0" is heard, the earlier commands have been sent. "8.6=0" is checked below
        // without waiting again.
        await("8.3=0");
        // The ROM version arrives asynchronously, so the test polls for up to 60 settles of 100.
        for (int i = 0; i < 60 && rom[0] == null; i++) {
            AppHarness.settle(100);
        }
        assertEquals(1013, fm[0]);
        assertEquals("V2.1.3_20190101", rom[0]);
        assertTrue(peer.heard.contains("8.6=0"));
        svc.switchAudioMode(1, null);
        // Audio mode 1 goes out as "8.1=0", and the peer reports mode 1.
        await("8.1=0");
        assertEquals(1, peer.audioMode);
    }

    @Test
    public void findsDownloadsAndUnzipsANewerRomAfterConnecting() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ServiceManager.class, "SERVICES")).clear();
        // Clearing the registry makes ServiceManager create a new FotaService for this test
        // instead of returning one left by an earlier test.
        FotaService fota = (FotaService) ServiceManager.getService(app, HFService.HFServiceName.HFFotaService);
        // The peer reports version 1.0.9, which is older than the 1.1.0 build the cloud offers, so
        // a download is expected.
        connect("MEEBOT_V1.0.9_20190101");
        String[] latest = {null};
        fota.queryRomVersion((version, error) -> latest[0] = version);
        for (int i = 0; i < 100 && latest[0] == null; i++) {
            AppHarness.settle(100);
        }
        assertEquals("MEEBOT_V1.1.0_20200601", latest[0]);
        // The downloaded file is unzipped to the path RomUpgradeManager reports. The test waits up
        // to 100 settles for it to appear.
        File bin = new File(RomUpgradeManager.getInstance().getRomFilePath());
        for (int i = 0; i < 100 && !bin.exists(); i++) {
            AppHarness.settle(100);
        }
        assertTrue("the new ROM was not downloaded and unzipped", bin.exists());
        // The unzipped file's text must start with the new version and its first block.
        assertTrue(new String(Files.readAllBytes(bin.toPath()), "UTF-8").startsWith("MEEBOT_V1.1.0_20200601 block 0"));
    }

    @Test
    public void retriesAFailedConnectOnANewSocket() throws Exception {
        // the first try fails: Android closes that socket for good
        BluetoothSocket first = meebot.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The first socket's connect is blocked, so that attempt cannot succeed.
        shadowOf(first).blockConnect();
        svc.connectDev(meebot, 0);
        // Waits until the controller is using that blocked first socket.
        for (int i = 0; i < 60 && ReflectionHelpers.getField(SPPClientController.getInstance(null, null), "mSocket") != first; i++) {
            AppHarness.settle(50);
        }
        // Clears the shadow device state set up for the first attempt before the second socket is
        // made.
        ShadowBluetoothDevice.reset();
        socket = meebot.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The peer is attached to the second socket, which is the one the retry is expected to
        // connect on.
        peer = new MeebotPeer(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder(), "V2.1.3_20190101");
        peer.start();
        // Closing the blocked socket ends its connect with a failure, which has to start a retry.
        first.close();
        for (int i = 0; i < 60 && !states.contains("connected"); i++) {
            AppHarness.settle(100);
        }
        assertTrue("the retry never connected: " + states, states.contains("connected"));
    }

    @Test
    public void answersAndEndsCallsOnTheMeebot() throws Exception {
        connect();
        svc.acceptCall();
        // Answering a call sends "3.3=1", and ending it sends "3.3=2".
        await("3.3=1");
        svc.endCall();
        await("3.3=2");
    }

    @Test
    public void dropsALinkThatTheMeebotCloses() throws Exception {
        connect();
        shadowOf(socket).getInputStreamFeeder().close(); // the Meebot ends its side of the link
        // Loops while the last "disconnected" comes before the first "connected". With [connected]
        // the check is -1 < 0 and the loop continues. With [connected, disconnected] it is 1 > 0
        // and the loop stops.
        for (int i = 0; i < 40 && states.lastIndexOf("disconnected") < states.indexOf("connected"); i++) {
            AppHarness.settle(100);
        }
        assertTrue("the link was not dropped: " + states, states.lastIndexOf("disconnected") > states.indexOf("connected"));
    }

    @Test
    public void ignoresANullDeviceAndDropsALinkThatSendsGarbage() throws Exception {
        // A null device must not open a socket or report any state.
        svc.connectDev(null, 0);
        AppHarness.settle(300);
        assertNull(ReflectionHelpers.getField(SPPClientController.getInstance(null, null), "mSocket"));
        assertTrue(states.isEmpty());
        connect();
        // six packets of an unknown type in a row: the service drops the link
        for (int i = 0; i < 6; i++) {
            // Each packet starts with the bytes 9, 9, a type the link does not handle. The settle
            // after each write lets the service read it.
            shadowOf(socket).getInputStreamFeeder().write(new byte[]{9, 9, 0, 0});
            shadowOf(socket).getInputStreamFeeder().flush();
            AppHarness.settle(300);
        }
        // Gives the service time to drop the link and report "disconnected" after the sixth
        // packet.
        AppHarness.settle(1500);
        assertTrue("the link was not dropped: " + states, states.lastIndexOf("disconnected") > states.indexOf("connected"));
    }
}
