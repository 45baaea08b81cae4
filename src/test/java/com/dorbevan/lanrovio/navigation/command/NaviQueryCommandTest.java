package com.dorbevan.lanrovio.navigation.command;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.navigation.NaviSteps;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.quavador.dui.BaseNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Voice questions, the bridge switch and the parking pick during guidance, as the speech engine delivers them: the
 * answer is spoken.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NaviQueryCommandTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LinkedBlockingQueue<String> spoken = new LinkedBlockingQueue<>();
    private BaseNode engine;

    /** The speech engine hands a recognised command to the app on its bus. */
    private String ask(String command) throws Exception {
        spoken.clear();
        engine.getBusClient().publish("command://" + command, "{}");
        for (int i = 0; i < 30 && spoken.isEmpty(); i++) {
            AppHarness.settle(100);
        }
        return String.valueOf(spoken.poll(1, TimeUnit.SECONDS)).split("\\|")[0];
    }

    @Test
    public void remainingDistanceTimeDestinationAndPlaceAreSpoken() throws Exception {
        VoiceSteps.startApp(true);
        NaviSteps.startGuidance();
        engine = VoiceSteps.listen(spoken, "speak");
        assertEquals(app.getString(R.string.navigation_query_remain_distance, "2.4公里", "2分钟"), ask("com.dorbevan.navi.remaining.distance"));
        assertEquals(app.getString(R.string.navigation_query_remain_time, "2分钟", "2.4公里"), ask("com.dorbevan.navi.remaining.time"));
        assertEquals(app.getString(R.string.navigation_query_dest, "东方明珠"), ask("com.dorbevan.navi.destination.query"));
        // the place has no name yet and AMap's reverse geocoding is not reachable here
        assertEquals("查询失败,", ask("com.dorbevan.navi.mylocation.query"));
        // the stand-in engine reports no parallel or elevated road, so there is no bridge to switch to
        assertEquals("无法切换路线", ask("com.dorbevan.navi.switch.abovebridge"));

        // of the parking lots offered, the one picked by its number becomes the destination
        engine.getBusClient().publish("command://com.dorbevan.navi.carpark.result", "{\"content\":["
                + "{\"title\":\"外滩停车场\",\"extra\":{\"latitude\":\"31.2400\",\"longitude\":\"121.4900\",\"distance\":\"300\"}},"
                + "{\"title\":\"陆家嘴停车场\",\"extra\":{\"latitude\":\"31.2380\",\"longitude\":\"121.5010\",\"distance\":\"500\"}}]}");
        AppHarness.settle(500);
        engine.getBusClient().publish("command://com.dorbevan.navi.carpark.select", "{\"index\":\"2\"}");
        AppHarness.settle(3000);
        assertEquals(app.getString(R.string.navigation_query_dest, "陆家嘴停车场"), ask("com.dorbevan.navi.destination.query"));
    }
}
