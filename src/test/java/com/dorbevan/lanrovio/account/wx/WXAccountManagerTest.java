/*
 * Reaches the login screen through the normal start, then tries WeChat and QQ sign-in with neither
 * app present and checks each error message. It then feeds WeChat's result handler a response with
 * a made-up code. That must not sign in, must leave the account store unready, and must send no
 * user-login request to the cloud. One callback and one result slot serve all three attempts, and
 * await clears the slot between them.
 */
package com.dorbevan.lanrovio.account.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.account.Callback;
import com.dorbevan.lanrovio.account.qq.QQAccountManager;
import com.dorbevan.stubserver.CloudStub;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** WeChat and QQ sign-in: without their apps no identity comes back, and a code WeChat never issued is refused. */
@RunWith(RobolectricTestRunner.class)
public class WXAccountManagerTest {
    /**
     * Holds "signed in" after a successful callback, or the error's message after a failure.
     */
    private final AtomicReference<String> result = new AtomicReference<>();
    private final Callback<com.dorbevan.common.db.model.UserInfo> callback = new Callback<com.dorbevan.common.db.model.UserInfo>() {
        @Override
        public void callback(com.dorbevan.common.db.model.UserInfo arg, String msg) {
            result.set("signed in");
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            result.set(ex.getMessage());
        }
    };

    /**
     * Polls up to 50 × 100 ms and then takes the result, leaving null behind so the next attempt
     * starts empty. It returns null on timeout.
     */
    private String await() throws Exception {
        for (int i = 0; i < 50 && result.get() == null; i++) {
            AppHarness.settle(100);
        }
        return result.getAndSet(null);
    }

    @Test
    public void signInServicesGiveNoIdentityByThemselves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        // The activity after start-up, used as the host for both sign-in attempts.
        Activity login = AppHarness.follow();

        WXAccountManager.getInst().doLogin(app, login, callback);
        // "not install" is the exact message the WeChat manager's error carries when the app is
        // missing.
        assertEquals("not install", await());
        QQAccountManager.getInst(app).doLogin(app, login, callback);
        assertEquals("QQ sign-in is not available", await());

        SendAuth.Resp forged = new SendAuth.Resp();
        forged.code = "0123456789abcdef";
        // The response is handed over as if WeChat had returned it, without the WeChat app.
        WXAccountManager.getInst().setWxAuthResult(app, forged);
        String answer = await();
        // The answer may be an error message or null on timeout. Only "signed in" fails the test,
        // and the answer is shown as the message.
        assertFalse(answer, "signed in".equals(answer));
        assertFalse(MmkvAccountPreferences.getInstance().isReady());
        // CloudStub.seen lists the requests the cloud received. None may contain the user-login
        // path, so the made-up code must be rejected before any login call.
        assertFalse(String.join("\n", CloudStub.seen()).contains("account/user-login"));
    }
}
