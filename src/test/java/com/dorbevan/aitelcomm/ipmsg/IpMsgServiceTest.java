/*
 * Exercises IpMsgService as the phone side of IP messaging. The test launches the app and accepts
 * privacy, binds IpMsgService, starts it and registers a listener. It then plays the HUD by
 * sending GBK-encoded JSON datagrams to UDP port 2417 on the loopback address. The first test
 * checks that a message carrying the phone's own device id is ignored while one from another
 * sender is passed on as its text. The second checks that stopping, starting and registering the
 * same listener again still yields exactly one delivery.
 */
package com.dorbevan.aitelcomm.ipmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aitelcomm.ipmsg.bean.Message;
import com.dorbevan.aitelcomm.ipmsg.socket.udp.IPMSGProtocol;
import com.dorbevan.lanrovio.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The HUD on the hotspot sends IP messages to the bound IpMsgService (UDP 2417); the client hears the text ones.
 */
@RunWith(RobolectricTestRunner.class)
public class IpMsgServiceTest {
    /**
     * Set in onServiceConnected; both tests use it right after setUp's idle.
     */
    private IpMsgManager manager;

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        // the service's process logic (AitelcommApplication) starts only once the user accepts the privacy terms
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        Context app = RuntimeEnvironment.getApplication();
        // the phone on the HUD's Wi-Fi: the gateway is the HUD
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        app.bindService(new Intent().setComponent(new ComponentName(app, IpMsgService.class)), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                manager = IpMsgManager.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs pending main-looper work so the bind is delivered before a test calls manager.
        AppHarness.idle();
    }

    private static void hudSends(String text) throws Exception {
        // The JSON goes out as GBK bytes, one datagram per message.
        byte[] b = text.getBytes("gbk");
        // A fresh socket on an ephemeral port for each message, closed once sent; the service must
        // already be listening or the datagram is lost.
        try (DatagramSocket hud = new DatagramSocket()) {
            hud.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 2417));
        }
    }

    @Test
    public void hudTextMessageReachesTheClient() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<>();
        // start comes before registerListener, and isRunning confirms the service is running
        // before anything is sent.
        manager.start();
        manager.registerListener(new DataReceiveListener.Stub() {
            @Override
            public void onStringReceived(String s) {
                got.add(s);
            }

            @Override
            public void onIntReceived(int i) {
                // Ints get a "#" prefix so that any int delivery would show up in the compared
                // list.
                got.add("#" + i);
            }
        });
        assertTrue(manager.isRunning());
        // a packet that carries this phone's own IMEI is its own broadcast coming back: ignored
        String self = DeviceUtil2.getDeviceId(RuntimeEnvironment.getApplication());
        // Sender and author are both the phone's own id and this message goes first; hud-1's
        // message follows, both with command 32.
        hudSends(new IPMSGProtocol(self, 32, new Message(self, "t", "echo", Message.CONTENT_TYPE.TEXT)).getProtocolJSON());
        hudSends(new IPMSGProtocol("hud-1", 32, new Message("hud-1", "t", "hello", Message.CONTENT_TYPE.TEXT)).getProtocolJSON());
        // Polls in real time, up to 100 × 50 ms (5 s), until the first delivery; no looper settle
        // is used here.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
        }
        manager.stop();
        // Only the hello text; had the echo been delivered, the list would also contain "echo".
        assertEquals("[hello]", got.toString());
    }

    @Test
    public void clientRegisteredAgainAfterARestartHearsTheHud() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<>();
        DataReceiveListener client = new DataReceiveListener.Stub() {
            @Override
            public void onStringReceived(String s) {
                got.add(s);
            }

            @Override
            public void onIntReceived(int i) {
            }
        };
        // One full start, register and stop cycle before the restart under test.
        manager.start();
        manager.registerListener(client);
        manager.stop();
        // the service starts again and the same client registers again
        manager.start();
        // The same listener object is registered on the restarted service.
        manager.registerListener(client);
        hudSends(new IPMSGProtocol("hud-1", 32, new Message("hud-1", "t", "again", Message.CONTENT_TYPE.TEXT)).getProtocolJSON());
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
        }
        manager.stop();
        // One entry only at the time of the check: the listener, registered twice, received the
        // message once.
        assertEquals("[again]", got.toString());
    }
}
