package com.dorbevan.lanrovio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorbevan.stubserver.CloudStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: launches the manifest's launcher activity under the app's MainApplication and goes where a
 * new user goes (privacy consent, the permissions, login with an SMS code, the home screen, the More menu and its
 * pages), saving each screen into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {
    static final String PHONE = "13800138000";

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = AppHarness.launch();
        AppHarness.shot(splash, "splash-privacy");
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> AppHarness.shot(a, "permission-" + i));
        Activity login = AppHarness.follow();
        assertNotNull("no screen after the splash", login);
        AppHarness.shot(login, "login");
        Activity home = login(login);
        assertNotNull("no home screen after login", home);
        AppHarness.shot(home, "home");
        home.findViewById(R.id.iv_more).performClick();
        AppHarness.settle(500);
        Activity more = AppHarness.follow();
        assertNotNull("the More menu did not open", more);
        AppHarness.shot(more, "more");
        for (int function = 1; function <= 10; function++) {
            Intent page = new Intent(app, MoreFunctionActivity.class).putExtra("function", function);
            Activity a = AppHarness.start(page);
            AppHarness.shot(a, "more-function-" + function);
            a.finish();
        }
    }

    /** Types the phone number, asks for the SMS code, reads it off the phone (the cloud stand-in) and logs in. */
    public static Activity login(Activity login) throws Exception {
        ((EditText) login.findViewById(R.id.et_mobile)).setText(PHONE);
        login.findViewById(R.id.tv_send_verification_code).performClick();
        String code = null;
        for (int i = 0; i < 20 && code == null; i++) {
            AppHarness.settle(500);
            code = CloudStub.smsCode(PHONE);
        }
        assertTrue("no SMS code was sent", code != null);
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(code);
        CheckBox agree = login.findViewById(R.id.checkbox);
        if (agree != null && !agree.isChecked()) {
            agree.performClick();
        }
        login.findViewById(R.id.btn_login).performClick();
        AppHarness.settle(2000);
        for (int i = 0; i < 40 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            AppHarness.settle(500);
        }
        return AppHarness.follow();
    }
}
