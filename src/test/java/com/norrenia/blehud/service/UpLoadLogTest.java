/*
 * Robolectric tests of the UpLoadLog service. Each test starts the service once, lets AppHarness
 * settle for 3000 ms, and then reads the uploads that CloudStub recorded. One test first writes
 * HUDLog.txt into the log directory and expects exactly one zip upload. The other test writes
 * nothing and expects no upload.
 */
package com.norrenia.blehud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/**
 * Feedback: starting UpLoadLog zips the HUD's logs and uploads them to the vendor's upload service.
 */
@RunWith(RobolectricTestRunner.class)
public class UpLoadLogTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    private List<String> startUpload() throws Exception {
        // The service is built and started directly, not through the app: the flags are 0 and the
        // start id is 1.
        Robolectric.buildService(UpLoadLog.class, new Intent(app, UpLoadLog.class)).create().startCommand(0, 1);
        AppHarness.settle(3000);
        return CloudStub.uploads();
    }

    @Test
    public void hudLogIsZippedAndUploaded() throws Exception {
        try (FileWriter w = new FileWriter(new File(FileUtils2.getLogDir(app), "HUDLog.txt"))) {
            w.write("hud: speed 60\n");
        }
        List<String> up = startUpload();
        assertEquals(1, up.size());
        // The recorded string must hold the upload path, a file name with the fixed prefix shown
        // that ends in .zip, and then a nonzero size with no leading zero.
        assertTrue(up.get(0), up.get(0).matches(".*device/v1/upload/bin Meebot_Android_CONNECT.*\\.zip [1-9][0-9]*"));
    }

    @Test
    public void noLogsNoUpload() throws Exception {
        assertEquals(0, startUpload().size());
    }
}
