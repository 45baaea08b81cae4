/*
 * Tests how trip data moves from upload to reading. A driving-session JSON is written into the
 * file DrivingLogUploader creates and then uploaded through it. TraceDataUtil then reads the trip
 * list and the detail back from CloudStub. Callback results collect in the shared list got.
 * waitForAnswer pumps the main looper until that list is not empty, so each query needs got to be
 * empty before it starts.
 */
package com.dorbevan.account.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.ailbs.bean.trace.TraceDetailInfo;
import com.dorbevan.ailbs.bean.trace.TraceInfo;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.drivinganalysis.upload.DrivingLogUploader;
import com.dorbevan.stubserver.CloudStub;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** A recorded driving session is uploaded as the app does it and then shows in "my trips" and its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceDataUtilTest {
    /**
     * Holds callback answers: trips, detail objects, hasMore flags, or Integer error codes on
     * failure.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        // The stub is started and reset before each test, so only this test's uploads exist.
        CloudStub.start();
        CloudStub.reset();
        HttpRequestSender.init(app);
        NetworkRequestSender.init(app);
        // DrivingManager gets the application context before DrivingLogUploader is used.
        DrivingManager.getInstance().setContext(app);
    }

    /**
     * Polls up to 500 times with a 10 ms sleep and a main-looper idle each round. It returns as
     * soon as got holds anything and does not fail on timeout.
     */
    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uploadedSessionIsListedWithItsDetail() throws Exception {
        // The start and end times are 1,800,000 ms apart, which is 1800 seconds, the use time
        // checked below.
        JSONObject session = new JSONObject("{\"userId\":\"u1\",\"sessionId\":\"s1\",\"startTime\":1600000000000,"
                + "\"endTime\":1600001800000,\"start\":{\"lat\":39.90,\"lng\":116.40,\"name\":\"家\",\"speed\":0},"
                + "\"end\":{\"lat\":39.99,\"lng\":116.31,\"name\":\"公司\",\"speed\":20}}");
        File log = DrivingLogUploader.createDrLogFile(RuntimeEnvironment.getApplication(), "s1");
        try (FileWriter w = new FileWriter(log)) {
            w.write(session.toString());
        }
        // The upload works on a file with .tmp appended to its path. The upload counts as done
        // only when neither file remains.
        File sending = new File(log.getPath() + ".tmp");
        DrivingLogUploader.uploadDrLog(log);
        // Waits up to 500 rounds of 10 ms plus a looper idle for both the log file and its .tmp
        // copy to disappear.
        for (int i = 0; i < 500 && (log.exists() || sending.exists()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Page 1 with up to 10 trips for user u1.
        TraceDataUtil.getTraceInfo("u1", 1, 10, new TraceDataUtil.TraceListCallback() {
            public void onSuccess(List<TraceInfo> traceInfoList, boolean hasMore) {
                got.addAll(traceInfoList);
            }

            public void onFailure(int errorCode) {
                got.add(errorCode);
            }
        });
        waitForAnswer();
        // Removing the trip empties got, which the next waitForAnswer needs in order to wait for
        // the detail. This relies on the list holding only this one trip.
        TraceInfo trip = (TraceInfo) got.remove(0);
        assertEquals("s1", trip.getSessionId());
        assertEquals("公司", trip.getEndPoint().getName());
        // Use time is in seconds: 1600001800000 minus 1600000000000 is 1,800,000 ms, which is 1800
        // s.
        assertEquals(1800, trip.getUseTime());

        TraceDataUtil.getTraceDetail("u1", "s1", new TraceDataUtil.TraceDetailCallback() {
            public void onSuccess(TraceDetailInfo traceDetailInfo) {
                got.add(traceDetailInfo);
            }

            public void onFailure(int errorCode) {
                got.add(errorCode);
            }
        });
        waitForAnswer();
        TraceDetailInfo detail = (TraceDetailInfo) got.get(0);
        assertNotNull(detail.getTraces());
        // The session recorded two points, start and end, and the detail lists two traces.
        assertEquals(2, detail.getTraces().size());
        // The latitude 39.90 comes back as the integer 39900000, which is the degrees times
        // 1,000,000.
        assertEquals(39900000, detail.getStartPoint().getLat());
    }

    @Test
    public void fullPageTellsThatMoreTripsMayFollow() throws Exception {
        // User u2 gets exactly one uploaded trip, a 600,000 ms session.
        File log = DrivingLogUploader.createDrLogFile(RuntimeEnvironment.getApplication(), "s2");
        try (FileWriter w = new FileWriter(log)) {
            w.write("{\"userId\":\"u2\",\"sessionId\":\"s2\",\"startTime\":1600000000000,\"endTime\":1600000600000,"
                    + "\"start\":{\"lat\":39.90,\"lng\":116.40,\"name\":\"家\"},\"end\":{\"lat\":39.99,\"lng\":116.31,\"name\":\"公司\"}}");
        }
        DrivingLogUploader.uploadDrLog(log);
        for (int i = 0; i < 500 && (log.exists() || new File(log.getPath() + ".tmp").exists()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Page 1 with size 1: the single trip fills the page exactly. The test expects hasMore to
        // be true whenever a page comes back full, even if nothing else exists.
        TraceDataUtil.getTraceInfo("u2", 1, 1, new TraceDataUtil.TraceListCallback() {
            public void onSuccess(List<TraceInfo> traceInfoList, boolean hasMore) {
                got.add(hasMore);
            }

            public void onFailure(int errorCode) {
                got.add(errorCode);
            }
        });
        waitForAnswer();
        assertEquals(true, got.get(0));
    }

}
