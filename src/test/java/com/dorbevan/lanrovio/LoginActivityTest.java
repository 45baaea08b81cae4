/*
 * Reaches LoginActivity through the real start path in setUp and drives it with field text, the
 * agreement checkbox and taps. submit fills both fields, ticks the box when needed, taps login and
 * waits 2 s, so each step can read the resulting toast. The first test tries a malformed number, a
 * wrong code and then the code CloudStub sent, checking account state, navigation and the HTTP log
 * along the way. The second test checks the clear icon after focus moves between the fields.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Login with a phone number and an SMS code, from the screen the start opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set in setUp and shared by submit and both tests.
     */
    private Activity login;

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        // follow returns the activity the splash started, which must be LoginActivity.
        login = AppHarness.follow();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
    }

    private void submit(String phone, String code) throws Exception {
        ((EditText) login.findViewById(R.id.et_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(code);
        // A tap toggles the box, so it is tapped only when unticked; otherwise a second submit
        // would untick what the first one ticked.
        if (!((android.widget.CheckBox) login.findViewById(R.id.checkbox)).isChecked()) {
            AppHarness.tap(login.findViewById(R.id.checkbox));
        }
        AppHarness.tap(login.findViewById(R.id.btn_login));
        AppHarness.settle(2000);
    }

    @Test
    public void aWrongNumberOrCodeIsRefusedAndTheSentCodeLogsIn() throws Exception {
        // A number with a space must be refused with the invalid-number toast.
        submit("138 0013800", "123456");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_mobile)).setText(AppLaunch.PHONE);
        // After this send, CloudStub keeps the code it issued for AppLaunch.PHONE, which smsCode
        // reads back.
        AppHarness.tap(login.findViewById(R.id.tv_send_verification_code));
        AppHarness.settle(1500);
        String code = CloudStub.smsCode(AppLaunch.PHONE);
        assertNotNull("no SMS code was sent", code);
        // Changes only the first digit and always to a different one: a leading 9 becomes 1 and
        // any other digit becomes 9, e.g. 482913 gives 982913 and 912345 gives 112345.
        String wrong = code.startsWith("9") ? "1" + code.substring(1) : "9" + code.substring(1);
        submit(AppLaunch.PHONE, wrong);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("验证码错误"));
        assertFalse(MmkvAccountPreferences.getInstance().isReady());
        // The refused login starts no activity.
        assertNull(AppHarness.follow());
        // the refused login goes into the HTTP log file (which the user uploads) without its code
        File httpLog = new File(FileUtils2.getLogDir(login), "HttpLog.txt");
        String logged = "";
        // Polls up to 50 times at 100 ms, about 5 s, because the log entry may land after the
        // toast; the loop stops as soon as a LoginResponse entry appears.
        for (int i = 0; i < 50 && !logged.contains("LoginResponse"); i++) {
            AppHarness.settle(100);
            logged = httpLog.exists() ? new String(Files.readAllBytes(httpLog.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(logged, logged.contains("LoginResponse") && !logged.contains(wrong));

        submit(AppLaunch.PHONE, code);
        // The right code leaves the account ready, with the phone number as its account id.
        assertTrue(MmkvAccountPreferences.getInstance().isReady());
        assertEquals(AppLaunch.PHONE, MmkvAccountPreferences.getInstance().getAccountId());
        assertNotNull("no home screen after login", AppHarness.follow());
    }

    @Test
    public void theCodeFieldShowsNoClearIconOfThePhoneNumber() throws Exception {
        EditText mobile = login.findViewById(R.id.et_mobile), code = login.findViewById(R.id.et_verification_code);
        // Each press is at the view's centre and moves focus: mobile, code, mobile, code.
        AppHarness.press(mobile, .5f, .5f);
        mobile.setText(AppLaunch.PHONE);
        AppHarness.press(code, .5f, .5f);
        code.setText("12");
        AppHarness.press(mobile, .5f, .5f);
        AppHarness.press(code, .5f, .5f);
        assertTrue(code.hasFocus());
        // The mobile field has text, yet its clear icon must stay hidden while the code field
        // holds focus.
        assertFalse(login.findViewById(R.id.iv_clear_mobile).isShown());
    }
}
