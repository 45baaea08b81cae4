/*
 * Starts the logged-in app and engine, listens on the product-context upload topic, feeds a GPS
 * fix to the location manager, and opens MainActivity by class name. The loop settles up to 40 ×
 * 500 ms until an upload carries the location key. The assertion then looks for the fix's latitude
 * and longitude in that text.
 */
package com.dorbevan.lanrovio.voice.uploader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.quavador.dui.BaseNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;

/** Location context: with the engine up and a GPS fix, MainActivity's heartbeat uploads the fix to the voice cloud. */
@RunWith(RobolectricTestRunner.class)
public class ProductUploaderTest {

    @Test
    public void fixReachesTheEngineAsProductContext() throws Exception {
        VoiceSteps.startApp(true);
        LinkedBlockingQueue<String> uploads = new LinkedBlockingQueue<>();
        BaseNode cloud = VoiceSteps.listen(uploads, "upload.context.product");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // the home page the dialogue guide's confirm opens
        AppHarness.start(new Intent().setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MainActivity"));
        // got gathers every upload that mentions location; other uploads on the topic are drained
        // and dropped, so the queue does not fill with unrelated context.
        String got = "";
        for (int i = 0; i < 40 && !got.contains("\"key\":\"location\""); i++) {
            AppHarness.settle(500);
            for (String u; (u = uploads.poll()) != null; ) {
                got += u.contains("\"location\"") ? u : "";
            }
        }
        assertTrue(got, got.contains("\"key\":\"location\"") && got.contains("31.2304") && got.contains("121.4737"));
        cloud.stop();
    }
}
