/*
 * Registers a car through the add-car form and checks the result. setUp logs in to both the
 * account and the OBD cloud. form walks from the guide screen to the form and feeds the engine
 * picker's result back. The test then saves a VIN and reads ObdHelper, CloudStub and the started
 * activities. logIn is public and static, so the other OBD tests reuse the same logged-in state.
 */
package com.dorbevan.car.obd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.callback.ResultCallback;
import com.dorbevan.stubserver.CloudStub;
import com.honeywell.obd.net.HoneySDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job: a logged-in user adds a car by its VIN, displacement and engine type; it becomes the current car and goes to the account. */
@RunWith(RobolectricTestRunner.class)
public class AddCarActivityTest {
    private static final String PHONE = "13800138000";
    /**
     * Upper-case VIN; the test types it in lower case and expects this form back.
     */
    private static final String VIN = "LSVAA4182E2123456";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        logIn();
        // Drops activity starts queued by launch and login, so the scan after saving sees only
        // screens opened by this flow.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Logs in with the SMS code as the login screen does, then the OBD cloud user as binding the dongle does. */
    public static void logIn() throws Exception {
        // the start-up tasks (ObdInitTask) give the OBD SDK its context
        for (int i = 0; i < 200 && HoneySDK.getInstance().getContext() == null; i++) {
            // Polls up to 200 times at 100 each, about 20000 in all, until the OBD SDK has a
            // context. After that the method moves on, even if no context was set.
            AppHarness.settle(100);
        }
        // One holder serves both requests. Either callback sets it, and it is cleared between
        // requests, so each wait ends at the first answer, success or error.
        java.util.concurrent.atomic.AtomicReference<Object> r = new java.util.concurrent.atomic.AtomicReference<>();
        // Requests an SMS code for PHONE first, so CloudStub has a code to hand back for the login
        // below.
        com.dorbevan.aibase.http.http.HttpRequestSender.send(new com.dorbevan.account.auth.AuthCodeRequest(PHONE),
                new com.dorbevan.aibase.http.http.ResultCallback<com.dorbevan.account.auth.AuthCodeResponse>() {
                    public void onError(int c) {
                        r.set(c);
                    }

                    public void onSuccess(com.dorbevan.account.auth.AuthCodeResponse response, boolean noData) {
                        r.set(response);
                    }
                });
        for (int i = 0; i < 50 && r.get() == null; i++) {
            AppHarness.settle(100);
        }
        r.set(null);
        // Logs in with the code CloudStub issued. The outcome is not asserted, so a failed login
        // shows only in later checks.
        com.dorbevan.account.account.carinfo.AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), PHONE, CloudStub.smsCode(PHONE),
                new com.dorbevan.account.account.BaseAccountManager.AccountCallback() {
                    public void onSuccess4(String userId, String code) {
                        r.set(userId);
                    }

                    public void onFailure4(int errorCode, String error) {
                        r.set(errorCode);
                    }
                });
        for (int i = 0; i < 50 && r.get() == null; i++) {
            AppHarness.settle(100);
        }
        // the OBD cloud user, as binding the dongle registers it
        List<Object> got = new ArrayList<>();
        // Uses the account token saved by login, so this call must come after the login wait.
        ObdHelper.getInstance().userRegisterLogin(MmkvAccountPreferences.getInstance().getToken(), new ResultCallback<String>() {
            public void onSuccess(String s) {
                got.add(s);
            }

            public void onFailure(int code) {
                got.add(code);
            }
        });
        // Waits up to about 3000 for either callback; the result itself is not checked.
        for (int i = 0; i < 30 && got.isEmpty(); i++) {
            AppHarness.settle(100);
        }
    }

    private Activity form() throws Exception {
        // Starts from the guide screen, so the form is reached the way a user reaches it.
        Activity guide = AppHarness.start(new Intent(app, AddCarGuideActivity.class));
        AppHarness.tap(guide.findViewById(R.id.btn_go_add_car));
        Activity form = AppHarness.follow();
        assertEquals(AddCarActivity.class, form.getClass());
        AppHarness.tap(form.findViewById(R.id.cl_select_car_pl));
        // The engine picker is started for a result. Its intent is taken from the shadow and
        // answered directly, so the dialog never runs.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(CarEngineTypeDialogActivity.class.getName(), picker.getComponent().getClassName());
        // The "1.6" in carPl is what the form's displacement label must later show, and carLx
        // carries the engine type.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("carPl", "1.6").putExtra("carLx", "0"));
        AppHarness.settle(200);
        return form;
    }

    @Test
    public void carIsRegisteredAndBecomesTheCurrentCar() throws Exception {
        Activity form = form();
        assertTrue(((TextView) form.findViewById(R.id.tv_car_select_pl)).getText().toString().startsWith("1.6"));
        ((EditText) form.findViewById(R.id.et_car_vin)).setText(VIN.toLowerCase());
        // The VIN was typed in lower case, so the getVin check below proves that saving
        // upper-cases it.
        AppHarness.tap(form.findViewById(R.id.btn_save_car));
        // Saving goes to the OBD cloud and to the account, so the checks wait 3000 first.
        AppHarness.settle(3000);
        assertEquals(VIN, ObdHelper.getInstance().getVin());
        // the car's information goes to the account too
        assertTrue(CloudStub.seen().toString(), CloudStub.seen().toString().contains("/luobo/account/car-info"));
        // no detection yet: the car's empty history page follows
        List<String> opened = new ArrayList<>();
        // Drains every queued activity start, because the history page need not be the first one.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(String.valueOf(i.getComponent()));
        }
        assertTrue(opened.toString(), opened.toString().contains(OBDNoHistoryActivity.class.getName()));

    }
}
