/*
 * Runs the whole app through AppHarness. It accepts privacy, logs in through AddCarActivityTest
 * and opens MainActivity. Then it waits until CloudStub has seen a request whose text contains
 * drivebehavior.
 */
package com.dorbevan.account.carinfo;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dorbevan.car.obd.activity.AddCarActivityTest;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.MainActivity;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: while the app is in front, its heartbeat reports the driving behaviour of the signed-in user to the account. */
@RunWith(RobolectricTestRunner.class)
public class DriveBehaviorUploadTest {

    @Test
    public void heartbeatUploadsDrivingBehaviour() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        AddCarActivityTest.logIn();
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.start(new Intent(app, MainActivity.class));
        // Polls up to 100 times with AppHarness.settle(100) between checks, which gives the
        // heartbeat time to fire. The final assert prints everything the stub saw.
        for (int i = 0; i < 100 && !CloudStub.seen().toString().contains("drivebehavior"); i++) {
            AppHarness.settle(100);
        }
        assertTrue(CloudStub.seen().toString(), CloudStub.seen().toString().contains("drivebehavior"));
    }
}
