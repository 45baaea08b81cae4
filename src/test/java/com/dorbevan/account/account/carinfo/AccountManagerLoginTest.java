/*
 * Tests phone-and-SMS-code login from end to end against CloudStub. Each test first asks for a
 * code through HttpRequestSender. It then logs in through AccountManager and checks what
 * MmkvAccountPreferences stores. Answers arrive through callbacks that fill AtomicReferences.
 * These are awaited by pumping the Robolectric main looper, so every assertion runs on the test
 * thread.
 */
package com.dorbevan.account.account.carinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbevan.account.account.BaseAccountManager;
import com.dorbevan.account.auth.AuthCodeRequest;
import com.dorbevan.account.auth.AuthCodeResponse;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.stubserver.CloudStub;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/** Phone + SMS code login against the cloud stand-in: the account is stored only after the server's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerLoginTest {
    /**
     * All tests use this one number, which ties the code CloudStub issues to the login that
     * follows.
     */
    private static final String PHONE = "13800138000";
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        // The stub server starts once for the class. setUp resets it before each test.
        CloudStub.start();
    }

    @Before
    public void setUp() {
        // Resetting the stub drops codes and sessions left by an earlier test.
        CloudStub.reset();
        app = RuntimeEnvironment.getApplication();
        // MMKV and the HTTP sender have to be initialised before any request, because the login
        // stores its result through MMKV.
        MMKV.initialize(app);
        HttpRequestSender.init(app);
        // Clearing the stored account means isReady only turns true if this test's login succeeds.
        MmkvAccountPreferences.getInstance().clearAll();
    }

    /**
     * Checks up to 500 times, idling the main looper and sleeping 20 ms each round. A callback
     * therefore has about ten seconds of sleep time to arrive. After that the test fails with "no
     * answer".
     */
    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull("no answer", result.get());
    }

    @SuppressWarnings("unchecked")
    private void requestCode() throws InterruptedException {
        AtomicReference<Integer> code = new AtomicReference<>();
        HttpRequestSender.send(new AuthCodeRequest(PHONE), new ResultCallback<AuthCodeResponse>() {
            @Override
            public void onError(int c) {
                // Moves an error into the negative range so it cannot pass the check for 0 below.
                // For example, error 5 is stored as -1005.
                code.set(-1000 - c);
            }

            @Override
            public void onSuccess(AuthCodeResponse response, boolean noData) {
                code.set(response.getCode());
            }
        });
        await(code);
        // A response code of 0 means the stub accepted the request and issued a code for PHONE.
        assertEquals(0, (int) code.get());
    }

    private String login(String smsCode) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        AccountManager.getInstance().login(app, PHONE, smsCode, new BaseAccountManager.AccountCallback() {
            @Override
            public void onSuccess4(String userId, String code) {
                // Both outcomes become one string, "ok <userId>" or "fail <code>", so a test can
                // assert on a single value.
                result.set("ok " + userId);
            }

            @Override
            public void onFailure4(int errorCode, String error) {
                result.set("fail " + errorCode);
            }
        });
        await(result);
        return result.get();
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        requestCode();
        // Reads back from CloudStub the code it issued for PHONE, and logs in with it as a user
        // would.
        String answer = login(CloudStub.smsCode(PHONE));
        assertTrue(answer, answer.startsWith("ok "));
        assertTrue(MmkvAccountPreferences.getInstance().isReady());
        assertEquals(PHONE, MmkvAccountPreferences.getInstance().getAccountId());
        assertFalse(MmkvAccountPreferences.getInstance().getRefreshToken().isEmpty());
    }

    @Test
    public void wrongCodeIsRefusedAndNobodyIsLoggedIn() throws Exception {
        requestCode();
        String code = CloudStub.smsCode(PHONE);
        // Picks a code that surely differs from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000. The stub refuses it with error 2004.
        assertEquals("fail 2004", login(code.equals("000000") ? "111111" : "000000"));
        // A refused login must leave no account stored.
        assertFalse(MmkvAccountPreferences.getInstance().isReady());
    }
}
