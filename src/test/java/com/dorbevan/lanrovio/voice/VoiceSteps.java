package com.dorbevan.lanrovio.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.lanrovio.voice.service.DDSService;
import com.quavador.dui.BaseNode;
import com.quavador.dui.dds.DDS;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Queue;

/** Steps of the voice tests: the app starts and starts its speech service; a node on the engine's bus listens. */
public final class VoiceSteps {
    private VoiceSteps() {
    }

    /** Launch, privacy, permissions (and login); Android creates the speech service that the start asks for. */
    public static void startApp(boolean login) throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        if (login) {
            assertNotNull("no home screen after login", AppLaunch.login(AppHarness.follow()));
        }
        startEngine();
    }

    /** Android creates the speech service that the launched app asked for, and its engine comes up. */
    public static void startEngine() throws Exception {
        Intent dds = null;
        for (int i = 0; i < 50 && dds == null; i++) {
            AppHarness.settle(200);
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (s.getComponent() != null && DDSService.class.getName().equals(s.getComponent().getClassName())) {
                    dds = s;
                }
            }
        }
        assertNotNull("the start asked for no speech service", dds);
        Robolectric.buildService(DDSService.class, dds).create().startCommand(0, 1);
        for (int i = 0; i < 100 && DDS.getInstance().getInitStatus() != DDS.INIT_COMPLETE_FULL; i++) {
            AppHarness.settle(200);
        }
        assertEquals("engine up", DDS.INIT_COMPLETE_FULL, DDS.getInstance().getInitStatus());
    }

    /** A node on the engine's bus that keeps each message on the given topics, its parts joined by '|'. */
    public static BaseNode listen(final Queue<String> heard, final String... topics) throws Exception {
        BaseNode node = new BaseNode() {
            @Override
            public String getName() {
                return "listener" + topics[0].hashCode();
            }

            @Override
            public String getAddress() {
                return DDS.BUS_SERVER_ADDR;
            }

            @Override
            public void onJoin() {
                bc.subscribe(topics);
            }

            @Override
            public void onMessage(String topic, byte[]... data) {
                StringBuilder b = new StringBuilder(new String(data[0]));
                for (int i = 1; i < data.length; i++) {
                    b.append('|').append(new String(data[i]));
                }
                heard.add(b.toString());
            }
        };
        node.start();
        AppHarness.settle(500);
        heard.clear();
        return node;
    }
}
