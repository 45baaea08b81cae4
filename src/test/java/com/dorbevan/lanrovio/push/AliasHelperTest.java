package com.dorbevan.lanrovio.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cn.jpush.android.api.JPushMessage;

/** The phone registers as a device, and its push alias is kept once JPush confirms it (retried after a timeout). */
@RunWith(RobolectricTestRunner.class)
public class AliasHelperTest {

    /** JPush's answer to an alias operation, as its service hands it to the app's receiver. */
    private static void answer(Application app, int sequence, int errorCode) throws Exception {
        JPushMessage m = new JPushMessage();
        ReflectionHelpers.setField(m, "sequence", sequence);
        ReflectionHelpers.setField(m, "errorCode", errorCode);
        new AliasOperationReceiver().onAliasOperatorResult(app, m);
        AppHarness.settle(200);
    }

    @Test
    public void deviceIsRegisteredAndTheAliasIsRetriedUntilConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.install();
        android.app.Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull("no home screen after login", login(AppHarness.follow()));
        assertTrue(String.join("\n", CloudStub.seen()).contains("device/generate -> 200"));

        int sent = AliasHelper.sequence;
        answer(app, sent + 7, 0);
        assertFalse("an answer to no request was taken", PrefHelper.isAliasStatus(app));
        answer(app, sent, 6002);
        assertFalse(PrefHelper.isAliasStatus(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("no retry after the timeout", AliasHelper.sequence == sent + 1);
        answer(app, sent + 1, 0);
        assertTrue(PrefHelper.isAliasStatus(app));
    }

    /** AppLaunch's login (typing the number and the SMS code the cloud sent), which is package-private there. */
    static android.app.Activity login(android.app.Activity screen) {
        return org.robolectric.util.ReflectionHelpers.callStaticMethod(AppLaunch.class, "login",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.app.Activity.class, screen));
    }
}
