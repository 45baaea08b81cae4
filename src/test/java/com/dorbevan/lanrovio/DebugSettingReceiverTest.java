package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;

/** The adb debug hooks: DEBUG_* and MOCK_* broadcasts, and the auto-test socket on port 4747. */
@RunWith(RobolectricTestRunner.class)
public class DebugSettingReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        android.app.Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        AppHarness.follow();
        shadowOf(app).clearNextStartedActivities();
    }

    private void send(Intent intent) throws Exception {
        app.sendBroadcast(intent);
        AppHarness.settle(300);
    }

    @Test
    public void socketHookListensOn4747AndMockHomeOpensTheMainScreen() throws Exception {
        int toasts = ShadowToast.shownToastCount();
        send(new Intent("android.intent.action.DEBUG_SETTING"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        send(new Intent("android.intent.action.DEBUG_SOCKET").putExtra("socket", true));
        assertEquals("开启socket", ShadowToast.getTextOfLatestToast());
        try (Socket s = new Socket("127.0.0.1", 4747)) {
            assertTrue(s.isConnected());
        }
        send(new Intent("android.intent.action.DEBUG_SOCKET").putExtra("socket", false));
        assertEquals("关闭socket", ShadowToast.getTextOfLatestToast());

        send(new Intent("android.intent.action.MOCK_BACK_TO_HOME"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
