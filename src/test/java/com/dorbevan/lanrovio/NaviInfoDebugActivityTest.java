/*
 * The first test runs a short navigation with HUD logging on, so two guidance updates reach the
 * HUD as frames and are written to the HUD log. It then opens the debug page on that log, chooses
 * the fixed interval and starts the replay. Every logged navigation frame must reach the HUD again
 * byte for byte. The second test covers the file picker: a cancelled pick leaves the default log
 * path, and a picked external-storage document becomes a plain file path.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.EditText;

import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.hudble.ble.HUD_CMD_TYPE;
import com.dorbevan.lanrovio.navigation.NaviPresenter;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;
import com.norrenia.blehud.StandInHud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** HUD log replay: the debug page, opened by its explicit intent, binds the replay service on the HUD log that the link wrote. */
@RunWith(RobolectricTestRunner.class)
public class NaviInfoDebugActivityTest {

    @Test
    public void replaysTheHudLogToTheHud() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        Application app = RuntimeEnvironment.getApplication();
        // Turned on before any guidance update, so the frames sent below end up in HUDLog.txt for
        // the page to replay.
        BasePrefProvider.setUploadHudLog(app, true);
        StandInHud hud = StandInHud.reconnect("C2-BT1");
        new NaviPresenter().onViewAttached();
        // Two steps with the same icon and road but 350 m and then 120 m left, each followed by a
        // one-second settle. This gives the more than one navigation frame that the later count
        // requires.
        for (int metres : new int[] {350, 120}) {
            NaviInfo step = new NaviInfo();
            step.setIconType(2);
            step.setNextRoadName("Ring Road");
            step.setCurStepRetainDistance(metres);
            NaviManager.getInstance().onNaviInfoUpdate(step);
            AppHarness.settle(1000);
        }
        // The frames received so far. The later frames() call holds these plus the replayed ones,
        // so matching relies on exact byte equality.
        List<byte[]> sent = hud.frames();

        // Opened by explicit package and class name rather than by class reference.
        Activity page = AppHarness.start(new Intent().setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.NaviInfoDebugActivity"));
        EditText path = page.findViewById(R.id.edFilePath);
        path.setText(new File(FileUtils2.getLogDir(app), "HUDLog.txt").getPath());
        AppHarness.tap(page.findViewById(R.id.rbFixed));
        AppHarness.tap(page.findViewById(R.id.btnStart));
        // One second per sent frame plus 1.5 s of margin; for example, 4 frames give 5,500 ms.
        AppHarness.settle(1000 * sent.size() + 1500);

        // each logged frame goes out again, a second apart, and the page lists what it sent
        List<byte[]> replayed = hud.frames();
        int navi = 0;
        for (byte[] f : sent) {
            // Byte 4 holds the command type, and frames of five bytes or fewer are skipped. Only
            // navigation frames are counted, and each must be found among the replayed frames.
            if (f.length > 5 && f[4] == HUD_CMD_TYPE.CMD_NAVI.getValue()) {
                navi++;
                assertTrue(replayed.stream().anyMatch(r -> Arrays.equals(f, r)));
            }
        }
        assertTrue(navi > 1);
        // The page writes what it sent into the command field in a "data = [" form.
        assertTrue(((EditText) page.findViewById(R.id.edCommand)).getText().toString().contains("data = ["));
    }

    @Test
    public void thePickedFileBecomesThePath() throws Exception {
        AppHarness.install();
        Activity page = AppHarness.start(new Intent().setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.NaviInfoDebugActivity"));
        EditText path = page.findViewById(R.id.edFilePath);
        AppHarness.tap(page.findViewById(R.id.btnChooseFile));
        Intent picker = shadowOf(page).getNextStartedActivity();
        // A cancelled pick must leave the path at its default under the track folder.
        shadowOf(page).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(path.getText().toString().endsWith("/track/HUDLog.txt"));
        // A primary-storage document id maps to the external storage directory plus the relative
        // path, giving …/Download/HUDLog.txt.
        Uri doc = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download/HUDLog.txt");
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals(Environment.getExternalStorageDirectory() + "/Download/HUDLog.txt", path.getText().toString());
    }
}
