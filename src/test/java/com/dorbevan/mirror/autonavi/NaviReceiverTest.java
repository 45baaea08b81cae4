package com.dorbevan.mirror.autonavi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.dorbevan.lanrovio.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AutoNavi's standard guidance broadcast reaches the manifest's NaviReceiver. The app sets up no LP navigation
 * layout for it (nothing creates LMainActivity), so the guidance is dropped and the app keeps running.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviReceiverTest {

    @Test
    public void guidanceWithoutNaviLayoutIsDropped() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        Application app = RuntimeEnvironment.getApplication();
        Intent guidance = new Intent("AUTONAVI_STANDARD_BROADCAST_SEND").putExtra("KEY_TYPE", 10001)
                .putExtra("NEXT_ROAD_NAME", "长安街").putExtra("SEG_REMAIN_DIS", 1500).putExtra("CUR_SPEED", 60);
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(guidance, 0).size());
        app.sendBroadcast(guidance);
        AppHarness.settle(500);
    }
}
