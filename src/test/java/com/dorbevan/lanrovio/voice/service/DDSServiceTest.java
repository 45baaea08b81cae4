/*
 * Starts DDSService with a start intent carrying a JSON config, waits for full init, and checks
 * that the config is saved to VoiceSettings. A BaseNode then joins the engine bus, publishes two
 * commands and watches the product-context upload topic. An unmatched command must upload nothing
 * within a second, and a phone command must upload a context naming phone as active. Finally the
 * same controller gets a restart intent with btConnected true, and the engine must again reach
 * full init with the config unchanged.
 */
package com.dorbevan.lanrovio.voice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.voice.settings.VoiceSettings;
import com.quavador.dui.BaseNode;
import com.quavador.dui.dds.DDS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The speech service of the :voice process, started as DDSAction's createDDS starts it (action "start"). */
@RunWith(RobolectricTestRunner.class)
public class DDSServiceTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
    }

    /**
     * Polls up to 100 × 200 ms, about 20 s of settles, and reports whether the engine reached
     * INIT_COMPLETE_FULL instead of asserting, so each caller adds its own message.
     */
    private static boolean waitFull() throws InterruptedException {
        for (int i = 0; i < 100 && DDS.getInstance().getInitStatus() != DDS.INIT_COMPLETE_FULL; i++) {
            AppHarness.settle(200);
        }
        return DDS.getInstance().getInitStatus() == DDS.INIT_COMPLETE_FULL;
    }

    @Test
    public void startInitsTheEngineAndKeepsItsConfig() throws Exception {
        String config = "{\"PRODUCT_ID\":\"p1\",\"USER_ID\":\"u\",\"ALIAS_KEY\":\"prod3001\",\"API_KEY\":\"k\"}";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DDSService.class)
                .setAction("start").putExtra("action", "start").putExtra("ddsConfig", config).putExtra("btConnected", false);
        // The controller is kept so that the restart later reaches this same service instance,
        // with startId 2.
        ServiceController<DDSService> c = Robolectric.buildService(DDSService.class, start).create().startCommand(0, 1);
        assertTrue("engine up", waitFull());
        assertEquals(config, VoiceSettings.getDdsConfig(RuntimeEnvironment.getApplication()));

        // the voice cloud recognises a phone command: the command module (assets/modules/phone.json) takes it and the
        // dialog's product context, uploaded back to the cloud, names the module that is now active
        final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
        // onJoin counts this latch down after subscribing, so the publishes below go out only once
        // the node is listening and no upload is missed.
        final CountDownLatch joined = new CountDownLatch(1);
        BaseNode cloud = new BaseNode() {
            @Override
            public String getName() {
                return "cloud";
            }

            @Override
            public String getAddress() {
                return DDS.BUS_SERVER_ADDR;
            }

            @Override
            public void onJoin() {
                bc.subscribe("upload.context.product");
                joined.countDown();
            }

            @Override
            public void onMessage(String topic, byte[]... data) {
                uploads.add(new String(data[0]));
            }
        };
        cloud.start();
        assertTrue(joined.await(10, TimeUnit.SECONDS));
        cloud.getBusClient().publish("command://com.dorbevan.voice.unknown", "{}");
        // The poll's one-second timeout is the whole window for a stray upload; null means none
        // came.
        assertNull("a command no module took is not reported", uploads.poll(1, TimeUnit.SECONDS));
        cloud.getBusClient().publish("command://com.dorbevan.phone.call", "{\"name\":\"李雷\"}");
        String status = uploads.poll(10, TimeUnit.SECONDS);
        assertTrue(status, status != null && status.contains("\"active\":\"phone\""));
        cloud.stop();

        // the Meebot mic connects: the restart keeps the saved config and brings the engine up again
        Intent restart = new Intent(RuntimeEnvironment.getApplication(), DDSService.class).setAction("restart")
                .putExtra("ddsConfig", config).putExtra("btConnected", true).putExtra("voiceType", 1);
        // withIntent replaces the controller's intent, so startCommand delivers the restart to the
        // existing service rather than to a new one.
        c.withIntent(restart).startCommand(0, 2);
        AppHarness.settle(1000);
        assertTrue("engine up after restart", waitFull());
        assertEquals(config, VoiceSettings.getDdsConfig(RuntimeEnvironment.getApplication()));
        c.destroy();
    }
}
