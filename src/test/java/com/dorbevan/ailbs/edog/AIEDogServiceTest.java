/*
 * Drives the e-dog service as a client would. After the app is launched and privacy accepted, the
 * test binds AIEDogService by explicit component, starts it, and turns scanning and the feature
 * on. It registers a listener that keeps every relayed text and the latest event. engineSays
 * stands in for the navigation engine by calling each listener registered on the AMapNavi
 * singleton with a navigation text and a traffic facility. The test checks that one alert arrives
 * with its speed limit and distance, then that after setScanning(false) a further alert changes
 * nothing.
 */
package com.dorbevan.ailbs.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.dorbevan.ailbs.bean.edog.EDogEventInfo;
import com.dorbevan.ailbs.edog.listener.EDogListener;
import com.dorbevan.lanrovio.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The e-dog: AIEDogService (IEDogManager) in :ailbs relays the navigation engine's camera alerts to its client. */
@RunWith(RobolectricTestRunner.class)
public class AIEDogServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private IEDogManager edog;
    /**
     * Collected in arrival order; its size counts how many texts the service relayed.
     */
    private final List<String> texts = new ArrayList<>();
    /**
     * Latest event delivered; reset to null before the second half so a stale value cannot pass
     * that check.
     */
    private EDogEventInfo event;

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        app.bindService(new Intent().setComponent(new ComponentName("com.dorbevan.lite", "com.dorbevan.ailbs.edog.AIEDogService")),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        edog = IEDogManager.Stub.asInterface(service);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        // Lets the bind complete; edog is null until onServiceConnected runs.
        AppHarness.settle(500);
    }

    /** What the navigation engine reports in its aimless (cruise) mode. */
    private void engineSays(String text, int type, int limit) throws Exception {
        // The facility's fields are private, so reflection fills the broadcast type, a fixed
        // distance of 300 and the limit; that 300 is what the test later expects as mDistance.
        AMapNaviTrafficFacilityInfo facility = new AMapNaviTrafficFacilityInfo();
        ReflectionHelpers.setField(facility, "broadcastType", type);
        ReflectionHelpers.setField(facility, "distance", 300);
        ReflectionHelpers.setField(facility, "limitSpeed", limit);
        // Reads the engine's private listener list so every listener the service registered gets
        // the same callbacks an engine would send, text first, then the facility array.
        List<AMapNaviListener> listeners = ReflectionHelpers.getField(AMapNavi.getInstance(app), "listeners");
        for (AMapNaviListener l : listeners) {
            l.onGetNavigationText(1, text);
            l.OnUpdateTrafficFacility(new AMapNaviTrafficFacilityInfo[]{facility});
        }
        // Gives the service time to relay to the client before the caller asserts.
        AppHarness.settle(300);
    }

    @Test
    public void cameraAlertsReachTheClientWhileScanning() throws Exception {
        assertNotNull("AIEDogService was not bound", edog);
        // Start, scanning and enable are all set before the listener is added, and the settle
        // afterwards lets them take effect before any alert is sent.
        edog.start();
        edog.setScanning(true);
        edog.setEnabled(true);
        edog.addListener(new EDogListener.EDogListenerStub() {
            @Override
            public void onEvent(EDogEventInfo eventInfo) {
                event = eventInfo;
            }

            @Override
            public void onNotify(String text) {
                texts.add(text);
            }

            @Override
            public void onClear() {
            }
        });
        AppHarness.settle(300);

        // Type 4 with limit 60 must yield exactly one text, identical to the engine's, and an
        // event carrying limit 60 and distance 300.
        engineSays("前方有测速摄像，限速60", 4, 60);
        assertEquals(1, texts.size());
        assertEquals("前方有测速摄像，限速60", texts.get(0));
        assertNotNull("no camera event", event);
        assertEquals(60, event.mLimitSpeed);
        assertEquals(300, event.mDistance);

        // with the camera broadcast off, camera alerts are dropped
        event = null;
        edog.setScanning(false);
        AppHarness.settle(300);
        engineSays("前方有测速摄像，限速80", 4, 80);
        // Still one text and no event: the 80 km/h alert was not relayed.
        assertEquals(1, texts.size());
        assertEquals(null, event);
    }
}
