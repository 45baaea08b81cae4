/*
 * Checks the car list on the settings screen and what removing a car does to the current car.
 * setUp logs in through AddCarActivityTest.logIn and registers two cars with the OBD cloud in a
 * fixed order. call wraps one ObdHelper request and waits for its answer in the shared got list.
 * Each test then drives the settings screen, opens a car's page from the list and deletes the car,
 * and reads ObdHelper's current VIN.
 */
package com.dorbevan.car.obd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.callback.ResultCallback;
import com.dorbevan.obd.http.RegisterCarRequest;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job: the car settings list the account's cars from the OBD cloud; removing the current car from its page switches to the other. */
@RunWith(RobolectricTestRunner.class)
public class CarSettingActivityTest {
    /**
     * Three distinct VINs: two are registered in setUp, and the third is added by
     * removingAnotherCarKeepsTheCurrentOne.
     */
    private static final String VIN = "LSVAA4182E2123456", VIN2 = "LFV2A21K5G3123457", VIN3 = "LGBH52E05EY123458";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every call. call clears it first, so it holds only the latest request's answer.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        AddCarActivityTest.logIn();
        // two cars registered earlier on this account
        call(cb -> ObdHelper.getInstance().registerCar(new RegisterCarRequest(VIN, "1.6", "0", ""), cb));
        // Registered second, so VIN is expected to be listed first and to become the current car.
        call(cb -> ObdHelper.getInstance().registerCar(new RegisterCarRequest(VIN2, "2.0", "1", ""), cb));
    }

    /**
     * Runs one request with a callback that adds its success value or failure code to got. It then
     * waits up to 50 times at 100 each, about 5000 in all, for that entry; a timeout is not
     * reported here.
     */
    private void call(java.util.function.Consumer<ResultCallback<String>> request) throws InterruptedException {
        got.clear();
        request.accept(new ResultCallback<String>() {
            public void onSuccess(String s) {
                got.add(s);
            }

            public void onFailure(int code) {
                got.add(code);
            }
        });
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            AppHarness.settle(100);
        }
    }

    @Test
    public void carsAreListedAndTheCurrentOneIsRemoved() throws Exception {
        Activity settings = AppHarness.start(new Intent(app, CarSettingActivity.class));
        // The list comes from the OBD cloud, so the count is read only after settling for 2000.
        AppHarness.settle(2000);
        RecyclerView cars = settings.findViewById(R.id.rv_car_info);
        assertEquals(2, cars.getAdapter().getItemCount());
        // with no current car yet, the first listed becomes current
        assertEquals(VIN, ObdHelper.getInstance().getVin());

        // Row 0 is the current car, VIN, so deleting it must make VIN2 current.
        AppHarness.tap(cars.getChildAt(0));
        Activity page = AppHarness.follow();
        assertEquals(SettingToAddCarActivity.class, page.getClass());
        AppHarness.tap(page.findViewById(R.id.tv_delete_car));
        AppHarness.settle(2000);
        // The car's page finishes once the removal completes.
        assertTrue(page.isFinishing());
        // the account's other car becomes the current one
        assertEquals(VIN2, ObdHelper.getInstance().getVin());
        // The removal must reach CloudStub, not only change local state.
        assertTrue(CloudStub.seen().toString().contains("car/remove"));
    }

    @Test
    public void removingAnotherCarKeepsTheCurrentOne() throws Exception {
        Activity settings = AppHarness.start(new Intent(app, CarSettingActivity.class));
        AppHarness.settle(2000);
        // a third car added on this page becomes the current one
        AppHarness.tap(settings.findViewById(R.id.add_car));
        Activity form = AppHarness.follow();
        assertEquals(SettingToAddCarActivity.class, form.getClass());
        AppHarness.tap(form.findViewById(R.id.cl_select_car_pl));
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        // Answers the engine picker directly, as AddCarActivityTest does.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("carPl", "1.6").putExtra("carLx", "0"));
        ((EditText) form.findViewById(R.id.et_car_vin)).setText(VIN3);
        AppHarness.tap(form.findViewById(R.id.btn_save_car));
        AppHarness.settle(2000);
        // A car added on this page becomes current even though VIN was current before.
        assertEquals(VIN3, ObdHelper.getInstance().getVin());

        // removing the second listed car, not the current one, leaves the current car as it is
        shadowOf(app).clearNextStartedActivities();
        AppHarness.tap(((RecyclerView) settings.findViewById(R.id.rv_car_info)).getChildAt(1));
        Activity page = AppHarness.follow();
        assertEquals(SettingToAddCarActivity.class, page.getClass());
        AppHarness.tap(page.findViewById(R.id.tv_delete_car));
        AppHarness.settle(2000);
        assertTrue(page.isFinishing());
        // Row 1 was deleted, and the current VIN must still be VIN3.
        assertEquals(VIN3, ObdHelper.getInstance().getVin());
    }
}
