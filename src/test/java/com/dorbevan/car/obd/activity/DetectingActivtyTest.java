/*
 * Runs the OBD health check end to end against CloudStub and ObdDongle. setUp logs in, grants the
 * Bluetooth permissions, enables the adapter and registers one car. plugIn connects HoneyHelper to
 * a dongle that reports a VIN, and detect polls the detection screen until it finishes, capturing
 * the detection service it bound. The first test goes from the no-history page through VinService
 * to the detection screen and then to the report, history and trends pages. The second plugs the
 * dongle into a car with another VIN and expects an error result, and the third opens history
 * offline and retries.
 */
package com.dorbevan.car.obd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.dorbevan.car.R;
import com.dorbevan.car.obd.core.HoneyHelper;
import com.dorbevan.car.obd.core.ObdCallBack;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.callback.ResultCallback;
import com.dorbevan.obd.http.RegisterCarRequest;
import com.dorbevan.obd.url.UrlFactory;
import com.dorbevan.stubserver.CloudStub;
import com.dorbevan.stubserver.ObdDongle;
import com.honeywell.obd.bluetooth.ObdPort;
import com.honeywell.obd.detection.VinService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs: a car without detections runs its first health check from the no-history page (the parse script comes
 * from the OBD cloud, which evaluates the upload; the run's raw log goes to the log host); the cloud's report
 * and the history and trends pages follow. The parse script runs on the harness's WebView shadow (ShadowJsWebView),
 * on the dongle stand-in's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectingActivtyTest {
    private static final String VIN = "LSVAA4182E2123456";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by plugIn's callback and polled to learn that the connection attempt has answered.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        AddCarActivityTest.logIn();
        // The Bluetooth connect and scan permissions and an enabled adapter are set before any
        // HoneyHelper connection is attempted.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The registration's answer is ignored. The 1000 settle gives it time to finish before
        // saveAllCarInfo runs.
        ObdHelper.getInstance().registerCar(new RegisterCarRequest(VIN, "1.6", "0", ""), new ResultCallback<String>() {
            public void onSuccess(String s) {
            }

            public void onFailure(int code) {
            }
        });
        AppHarness.settle(1000);
        ObdHelper.getInstance().saveAllCarInfo(app);
    }

    /** The dongle, in the car of the given VIN, is connected. */
    private void plugIn(String vin) throws Exception {
        // Connects by MAC, so no discovery broadcast is needed, unlike connectOBD in
        // HoneyHelperConnectTest.
        HoneyHelper.getInstance().connectOBDWithMac(app, "OBDII", "00:11:22:33:44:55", new ObdCallBack<String>() {
            public void callback(String s) {
                got.add("connected");
            }

            public void error(int code) {
                got.add(code);
            }
        });
        // The dongle reports vin, and that VIN decides whether the detection matches the
        // registered car.
        ObdPort.plugIn(new ObdDongle(vin));
        // Waits until either callback has fired, success or error; the outcome is not asserted.
        ObdPort.waitFor(() -> !got.isEmpty());
        AppHarness.settle(1000);
    }

    /** Waits while the screen runs the detection until it ends; gives the detection service. */
    private Service detect(Activity detecting) throws Exception {
        // Reads ObdHelper's private detectionManager by reflection to reach the bound detection
        // service.
        Object manager = ReflectionHelpers.getField(ObdHelper.getInstance(), "detectionManager");
        Service service = null;
        // Polls up to 1200 times at 50 each, about 60000 in all, while the screen is not
        // finishing.
        for (int i = 0; i < 1200 && !detecting.isFinishing(); i++) {
            Object binder = ReflectionHelpers.getField(manager, "iDetectionService");
            // The binder's this$0 field is its enclosing instance, the service. The last non-null
            // value is kept, so a binder cleared at the end of the run does not lose it.
            service = binder == null ? service : ReflectionHelpers.getField(binder, "this$0");
            AppHarness.settle(50);
        }
        // Fails if the 60000 window passed without the screen finishing.
        assertTrue(detecting.isFinishing());
        return service;
    }

    @Test
    public void firstHealthCheckRunsAndItsReportShows() throws Exception {
        plugIn(VIN);
        Activity noHistory = AppHarness.start(new Intent(app, OBDNoHistoryActivity.class));
        AppHarness.tap(noHistory.findViewById(R.id.btn_go_detect));
        Intent start;
        // Skips the other services started by the tap until VinService's start intent turns up.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start.getComponent() == null || !start.getComponent().getClassName().equals(VinService.class.getName()));
        // Robolectric only records startService, so the test builds VinService and delivers the
        // start command itself.
        Robolectric.buildService(VinService.class, start).create().startCommand(0, 1);
        Intent detect = null;
        // Polls up to 300 times at 50 each, about 15000 in all, for an activity start that has a
        // component.
        for (int i = 0; i < 300 && (detect == null || detect.getComponent() == null); i++) {
            AppHarness.settle(50);
            detect = shadowOf(noHistory).getNextStartedActivity();
        }
        assertEquals(DetectingActivty.class.getName(), detect.getComponent().getClassName());

        Activity detecting = AppHarness.start(detect);
        Service service = detect(detecting);
        // Both the parse-script request and the metadata upload must reach CloudStub during the
        // run.
        assertTrue(CloudStub.seen().toString(), CloudStub.seen().toString().contains("car/scripts/parse"));
        assertTrue(CloudStub.seen().toString().contains("car/upload/metadata"));
        // the run stopped the service and its screen unbound it: Android destroys it, and it sends the run's raw log
        service.onDestroy();
        // Waits for the raw-log upload named after the VIN, which is sent once the service is
        // destroyed.
        ObdPort.waitFor(() -> CloudStub.uploads().toString().contains("/detection" + VIN + "_"));
        assertTrue(CloudStub.uploads().toString(), CloudStub.uploads().toString().contains("/detection" + VIN + "_"));

        // the car now has a detection: its report page follows
        Activity car = AppHarness.follow();
        assertEquals(CarActivity.class, car.getClass());
        AppHarness.settle(1000);
        String url = shadowOf((WebView) car.findViewById(R.id.wv_car)).getLastLoadedUrl();
        // The report's WebView URL must carry this car's VIN as a query parameter.
        assertTrue(url, url.startsWith("https://obd.example/vehicleDetection.html?") && url.contains("&vin=" + VIN));
        // and its history and trends
        AppHarness.tap(car.findViewById(R.id.btn_detect_history));
        Activity history = AppHarness.follow();
        assertEquals(HistoryViewActivity.class, history.getClass());
        url = shadowOf((WebView) history.findViewById(R.id.wv_history)).getLastLoadedUrl();
        // The history page's URL ends with the VIN and the trends route.
        assertTrue(url, url.endsWith("&vin=" + VIN + "#/historicalTrends"));
        // Disconnects so the dongle connection does not outlast this test.
        HoneyHelper.getInstance().disconnectOBD();
    }

    @Test
    public void detectionStopsWhenTheDongleSitsInAnotherCar() throws Exception {
        plugIn("LFV2A21K5G3123457");
        // Opens the detection screen directly, with the histroy extra set, skipping VinService.
        Activity detecting = AppHarness.start(new Intent(app, DetectingActivty.class).putExtra("histroy", true));
        detect(detecting);
        // The result intent must carry errorCode 262. The default of 0 makes a missing extra fail
        // the check.
        assertEquals(262, shadowOf(detecting).getResultIntent().getIntExtra("errorCode", 0));
        // With mismatched VINs no metadata upload may happen.
        assertFalse(CloudStub.seen().toString().contains("car/upload/metadata"));
        HoneyHelper.getInstance().disconnectOBD();
    }

    @Test
    public void historyOpenedOfflineLoadsOnRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the screen has started
        // offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Builds the expected history URL with the same UrlFactory method the screen's URL is
        // compared against.
        String url = UrlFactory.VehicleUrls.historyUrl("uid", VIN);
        Activity history = AppHarness.start(new Intent(app, HistoryViewActivity.class).putExtra("obd-detect-history", url));
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, tapping the failure view must load the same URL.
        AppHarness.tap(history.findViewById(R.id.loading_fail_view));
        assertEquals(url, shadowOf((WebView) history.findViewById(R.id.wv_history)).getLastLoadedUrl());
    }
}
