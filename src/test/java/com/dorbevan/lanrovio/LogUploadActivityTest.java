/*
 * Fills the feedback text on LogUploadActivity, taps upload, and moves the main looper's clock
 * past the wait for a HUD log dump. It then checks the success toast and that CloudStub recorded a
 * zip sent to the binary upload path. Setup runs launch, privacy and permissions but no login.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorbevan.stubserver.CloudStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Feedback: the user's text and the app's logs go up zipped. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
    }

    @Test
    public void feedbackIsZippedAndUploaded() throws Exception {
        Activity page = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), LogUploadActivity.class));
        ((EditText) page.findViewById(R.id.ed_log_content)).setText("导航时没有声音");
        AppHarness.tap(page.findViewById(R.id.btn_log_upload));
        // The 500 ms settle lets the tap's first work run before the clock jump; 61 s is one
        // second past the 60 s wait, so the timed fallback is due.
        AppHarness.settle(500);
        // no HUD answers the log dump: the upload goes ahead without it after 60 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A further 3000 ms lets the zipping and the upload finish before the toast is read.
        AppHarness.settle(3000);
        assertEquals("日志发送成功", ShadowToast.getTextOfLatestToast());
        // The recorded uploads are joined with newlines, so one contains check covers all of them
        // and the failure message lists them.
        String upload = String.join("\n", CloudStub.uploads());
        assertTrue(upload, upload.contains("device/v1/upload/bin") && upload.contains(".zip"));
    }
}
