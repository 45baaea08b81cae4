package com.dorbevan.lanrovio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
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
 * new user goes (privacy consent, the permissions, login with an SMS code, the home screen, the More menu and each
 * page its entries open, tapped on the More screen), saving each screen into target/screens/.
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
        // the user answers the update reminder and closes the ad over the home screen
        AppHarness.tap(AppHarness.dialog().findViewById(R.id.tv_cancel));
        View banner = home.findViewById(R.id.banner_adv);
        for (int i = 0; i < 20 && banner.getVisibility() != View.VISIBLE; i++) {
            AppHarness.settle(300);
        }
        AppHarness.shot(home, "home-ad");
        AppHarness.tap(banner.findViewById(R.id.iv_close));
        AppHarness.shot(home, "home-page");
        AppHarness.tap(home.findViewById(R.id.iv_more));
        AppHarness.settle(500);
        Activity more = AppHarness.follow();
        assertNotNull("the More menu did not open", more);
        AppHarness.shot(more, "more");
        RecyclerView devices = more.findViewById(R.id.rv_mydevice);
        for (Object[] entry : new Object[][] {{R.id.cl_login, "member-centre"}, {R.id.iv_service, "feedback"}, {R.id.iv_lab, "lab"},
                {R.id.iv_add, "add-device"}, {R.id.cl_skill_center, "skill-centre"}, {R.id.cl_often_go, "favourite-places"},
                {R.id.tv_my_trace, "my-trips"}, {R.id.cl_dialog, "dialogue-records"}, {R.id.tv_set_threshold, "wake-up"},
                {R.id.tv_set_navi, "navigation"}, {R.id.tv_set_music, "music"}, {R.id.tv_set_wechat, "wechat"},
                {R.id.cl_set_tts_speaker, "voice-speaker"}, {R.id.cl_set_visualTheme, "visual-theme"}, {R.id.tv_set_help, "help"},
                {R.id.tv_set_about, "about"}, {0, "hud"}}) {
            int id = (Integer) entry[0];
            // the HUD row of the device list opens its settings
            AppHarness.tap(id != 0 ? more.findViewById(id) : devices.getChildAt(0).findViewById(R.id.cl_device_xiaomi));
            AppHarness.settle(500);
            Activity page = AppHarness.follow();
            if (page == null) {
                // a page of the More screen itself (the dialogue records)
                AppHarness.shot(more, "more-" + entry[1]);
                back(more);
                assertFalse(more.isFinishing());
            } else {
                AppHarness.shot(page, "more-" + entry[1]);
                back(page);
            }
        }
    }

    /** The back key, as the user presses it. */
    static void back(Activity a) throws Exception {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHarness.settle(300);
    }

    /** Types the phone number, asks for the SMS code, reads it off the phone (the cloud stand-in) and logs in. */
    public static Activity login(Activity login) throws Exception {
        ((EditText) login.findViewById(R.id.et_mobile)).setText(PHONE);
        AppHarness.tap(login.findViewById(R.id.tv_send_verification_code));
        String code = null;
        for (int i = 0; i < 20 && code == null; i++) {
            AppHarness.settle(500);
            code = CloudStub.smsCode(PHONE);
        }
        assertTrue("no SMS code was sent", code != null);
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(code);
        CheckBox agree = login.findViewById(R.id.checkbox);
        if (agree != null && !agree.isChecked()) {
            AppHarness.tap(agree);
        }
        AppHarness.tap(login.findViewById(R.id.btn_login));
        AppHarness.settle(2000);
        for (int i = 0; i < 40 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            AppHarness.settle(500);
        }
        return AppHarness.follow();
    }
}
