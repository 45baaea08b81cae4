package com.dorbevan.lanrovio.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbevan.lanrovio.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The home screen's weather line and plate-number restriction, asked of the weather server for a city. */
@RunWith(RobolectricTestRunner.class)
public class WeatherContentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    /** The answers come on the main looper, as Volley delivers them. */
    private static Object next(BlockingQueue<Object> q) throws Exception {
        for (int i = 0; i < 100 && q.isEmpty(); i++) {
            AppHarness.settle(100);
        }
        return q.poll();
    }

    @Test
    public void weatherAndPlateRestrictionOfTheCity() throws Exception {
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        WeatherContent content = new WeatherContent(app);
        content.requestCurrentWeather("北京市", w -> got.add(w == null ? "none" : w));
        String w = String.valueOf(next(got));
        assertTrue(w, w.contains("city:北京市") && w.matches(".*temp:-?\\d+~-?\\d+.*"));
        content.requestNoAllowedCar("北京市", c -> got.add(c));
        NoAllowedCar limit = (NoAllowedCar) next(got);
        assertEquals(NoAllowedCar.SUC_STATUS, limit.getStatus());
        // a city without a restriction says so
        content.requestNoAllowedCar("广州", c -> got.add(c));
        assertEquals(NoAllowedCar.NOF_STATUS, ((NoAllowedCar) next(got)).getStatus());
        // no city: the server refuses and no weather comes back
        content.requestCurrentWeather("", x -> got.add(x == null ? "none" : x));
        assertEquals("none", next(got));
    }
}
