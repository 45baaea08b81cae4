/*
 * One test signs a user in through the account API rather than the login screen. It writes a
 * finished drive log for that user and uploads it, then opens the trips screen and looks for the
 * drive's start and end place names among the visible texts. The other test calls the trace list
 * API with an empty user id and expects an immediate failure. The shared setUp only gets the app
 * past privacy consent, so each test handles any sign-in itself.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevan.account.track.TraceDataUtil;
import com.dorbevan.ailbs.bean.trace.TraceInfo;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.drivinganalysis.upload.DrivingLogUploader;
import com.dorbevan.stubserver.CloudStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** Job: "my trips" lists the user's uploaded drives, each with its start and end. */
@RunWith(RobolectricTestRunner.class)
public class MyTraceActivityTest {
    /**
     * Used both to request an SMS code and to read that code back from CloudStub for the login.
     */
    private static final String PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    /**
     * Collects the text of every shown TextView, depth first. Because isShown also checks
     * ancestors, text inside a hidden group is skipped. For a view that is not a ViewGroup the
     * loop runs zero times. It returns the list it was given so the caller can use it inline.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void uploadedDriveShowsInMyTrips() throws Exception {
        // log in with the SMS code, as the login screen does
        java.util.concurrent.atomic.AtomicReference<Object> r = new java.util.concurrent.atomic.AtomicReference<>();
        // The code must be requested first so that CloudStub.smsCode has a code to hand back for
        // the login below.
        com.dorbevan.aibase.http.http.HttpRequestSender.send(new com.dorbevan.account.auth.AuthCodeRequest(PHONE),
                new com.dorbevan.aibase.http.http.ResultCallback<com.dorbevan.account.auth.AuthCodeResponse>() {
                    public void onError(int c) {
                        r.set(c);
                    }

                    public void onSuccess(com.dorbevan.account.auth.AuthCodeResponse response, boolean noData) {
                        r.set(response);
                    }
                });
        // Waits at most 50 × 100 ms, about five seconds, for either callback. r may hold an error
        // code or the response, and the test does not check which.
        for (int i = 0; i < 50 && r.get() == null; i++) {
            AppHarness.settle(100);
        }
        // Cleared so the next loop waits for the login callback; otherwise it would end at once on
        // the code request's result.
        r.set(null);
        com.dorbevan.account.account.carinfo.AccountManager.getInstance().login(app, PHONE, CloudStub.smsCode(PHONE),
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
        // The stored token becomes the log's userId field, which ties the drive to the signed-in
        // user.
        String token = MmkvAccountPreferences.getInstance().getToken();
        // a drive the driving recorder finished and uploaded for this user
        DrivingManager.getInstance().setContext(app);
        File log = DrivingLogUploader.createDrLogFile(app, "s1");
        try (FileWriter w = new FileWriter(log)) {
            // Times are epoch milliseconds: 1600001800000 − 1600000000000 = 1,800,000 ms, a
            // 30-minute drive. The sessionId matches the "s1" the file was created for.
            w.write(new JSONObject().put("userId", token).put("sessionId", "s1").put("startTime", 1600000000000L)
                    .put("endTime", 1600001800000L).put("start", new JSONObject("{\"lat\":39.90,\"lng\":116.40,\"name\":\"家\"}"))
                    .put("end", new JSONObject("{\"lat\":39.99,\"lng\":116.31,\"name\":\"公司\",\"speed\":20}")).toString());
        }
        DrivingLogUploader.uploadDrLog(log);
        // Waits up to about five seconds until CloudStub's recorded uploads mention
        // drivingDetails. On timeout the loop just ends, and the final assertion reports the
        // failure.
        for (int i = 0; i < 50 && !String.valueOf(CloudStub.uploads()).contains("drivingDetails"); i++) {
            AppHarness.settle(100);
        }

        Activity trips = AppHarness.start(new Intent(app, MyTraceActivity.class));
        AppHarness.settle(2000);
        AppHarness.shot(trips, "my-trips");
        List<String> seen = texts(trips.getWindow().getDecorView(), new ArrayList<>());
        // The failure message is the full list of texts seen, so a mismatch shows what the screen
        // did show.
        assertTrue(seen.toString(), seen.contains("家") && seen.contains("公司"));
    }

    @Test
    public void noUserFailsWithoutARequest() {
        List<Object> got = new ArrayList<>();
        // Empty user id, page 1, page size 10. got.get(0) is read without settling, so the failure
        // callback with -1 must arrive during this call. If onSuccess ran instead, the list would
        // not equal -1.
        TraceDataUtil.getTraceInfo("", 1, 10, new TraceDataUtil.TraceListCallback() {
            public void onSuccess(List<TraceInfo> traceInfoList, boolean hasMore) {
                got.add(traceInfoList);
            }

            public void onFailure(int errorCode) {
                got.add(errorCode);
            }
        });
        assertEquals(-1, got.get(0));
    }
}
