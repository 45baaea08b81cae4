/*
 * Checks that an exception nobody catches, thrown after the app is started, the privacy prompt
 * accepted and permissions granted, leaves one trace file in the crashLog folder of the external
 * cache and also shows up in AppLog.txt. While the crash is thrown, the JVM is kept from exiting
 * by refusing exit in a temporary SecurityManager.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

/** Crash capture: after the start an uncaught exception leaves a trace, and the app log that feedback uploads has it. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The trace and the log are read from getExternalCacheDir below, so external storage is
        // reported as mounted before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });

        // a crash ends the process (Bugly exits after reporting): here the test JVM refuses to exit instead
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other permission check pass, so only an exit is
            // refused.
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the process would end here");
            }
        });
        try {
            // The exception is thrown on a separate thread, so the test thread lives on, and join
            // waits until that thread has died and its crash handling has run.
            Thread t = new Thread(() -> {
                throw new IllegalStateException("crash under test");
            }, "worker");
            t.start();
            t.join();
        } finally {
            // This sits in finally so that the exit-refusing manager never outlives this test,
            // even if join is interrupted.
            System.setSecurityManager(null);
        }

        File[] traces = new File(app.getExternalCacheDir(), "crashLog").listFiles();
        // listFiles returns null when the folder does not exist; that counts as zero here, so the
        // test fails on the count and not with a NullPointerException at traces[0].
        assertEquals(1, traces == null ? 0 : traces.length);
        String trace = new String(Files.readAllBytes(traces[0].toPath()));
        assertTrue(trace, trace.contains("IllegalStateException: crash under test"));
        String log = new String(Files.readAllBytes(new File(app.getExternalCacheDir(), "AppLog.txt").toPath()));
        assertTrue(log, log.contains("crash under test"));
    }
}
