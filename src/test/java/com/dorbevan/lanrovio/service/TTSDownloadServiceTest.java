/*
 * Taps a speaker's operate button in MoreFunctionActivity and runs, by hand, the TTS download
 * service the tap starts. Finished downloads are counted from EventBus events. One test expects
 * the listed speaker's pack unpacked to a .bin with its zip removed, and an unlisted speaker to
 * fetch nothing. The other leaves a partial zip first and still expects the unpacked pack.
 */
package com.dorbevan.lanrovio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.event.DownloadEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/** TTS speaker packs: the speaker page asks the download service for a pack, which is fetched, unpacked and set. */
@RunWith(RobolectricTestRunner.class)
public class TTSDownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, added to by the subscriber while the test thread reads it; it holds
     * one entry per finished download.
     */
    private final List<Integer> done = new CopyOnWriteArrayList<>();

    /**
     * EventBus subscriber, found by its onEvent name once setUp registers this test; events in any
     * state other than STATE_DONE are ignored.
     */
    public void onEvent(DownloadEvent e) {
        if (e.getState() == DownloadEvent.STATE_DONE) {
            done.add(e.getState());
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull("no home screen after login", AppLaunch.login(AppHarness.follow()));
        EventBus.getDefault().register(this);
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; null when none
     * does.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Android creates the service that the page started. */
    private void runStartedService(String speaker) throws Exception {
        // Polls up to 30 times, 200 ms apart, for the recorded service start. It checks the
        // speaker extra, then creates the service and delivers that intent with start id 1.
        Intent download = null;
        for (int i = 0; i < 30 && download == null; i++) {
            AppHarness.settle(200);
            download = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the page started no download", download);
        assertEquals(speaker, download.getStringExtra(TTSDownloadService.requireSpeakerKey));
        Robolectric.buildService(TTSDownloadService.class, download).create().startCommand(0, 1);
    }

    @Test
    public void chosenSpeakerIsDownloadedUnpackedAndSet() throws Exception {
        Activity a = AppHarness.start(new Intent(app, MoreFunctionActivity.class).putExtra("function", 5));
        View root = a.getWindow().getDecorView();
        TextView name = null;
        // Up to 20 polls of 300 ms wait for the speaker's name to be listed.
        for (int i = 0; i < 20 && name == null; i++) {
            AppHarness.settle(300);
            name = find(root, "暖男小军");
        }
        assertNotNull("speaker listed", name);
        View row = name;
        // Climbs from the name to the nearest ancestor holding the operate button, which is that
        // speaker's row.
        while (row.findViewById(R.id.btn_speaker_operate) == null) {
            row = (View) row.getParent();
        }
        // Drains services started during launch, so runStartedService picks up only the download.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the start asked for
        }
        AppHarness.tap(row.findViewById(R.id.btn_speaker_operate));
        runStartedService("xijunm");
        // Up to 50 polls of 200 ms, about 10 seconds, wait for the completion event.
        for (int i = 0; i < 50 && done.isEmpty(); i++) {
            AppHarness.settle(200);
        }
        assertEquals(1, done.size());
        File dir = new File(app.getFilesDir(), "dds/duicore/res/tts");
        assertTrue("unpacked", new File(dir, "xijunm.bin").length() > 0);
        assertFalse("the zip is removed", new File(dir, "xijunm.zip").exists());

        // a speaker the config doesn't list: nothing is fetched
        Robolectric.buildService(TTSDownloadService.class, new Intent(app, TTSDownloadService.class)
                .putExtra(TTSDownloadService.requireSpeakerKey, "nobody")).create().startCommand(0, 2);
        // A fixed second instead of polling, because success here means no completion arrives and
        // no zip is written.
        AppHarness.settle(1000);
        assertEquals(1, done.size());
        assertFalse(new File(dir, "nobody.zip").exists());
    }

    @Test
    public void aPackLeftHalfDownloadedIsFetchedAgainWhole() throws Exception {
        // an earlier download of the pack stopped part way; the server answers the resume with the whole pack
        File dir = new File(app.getFilesDir(), "dds/duicore/res/tts");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // A few bytes under the pack's zip name, as a download stopped part way would leave.
        java.nio.file.Files.write(new File(dir, "xijunm.zip").toPath(), "PK\3\4 partial".getBytes());
        Activity a = AppHarness.start(new Intent(app, MoreFunctionActivity.class).putExtra("function", 5));
        TextView name = null;
        for (int i = 0; i < 20 && name == null; i++) {
            AppHarness.settle(300);
            name = find(a.getWindow().getDecorView(), "暖男小军");
        }
        View row = name;
        while (row.findViewById(R.id.btn_speaker_operate) == null) {
            row = (View) row.getParent();
        }
        while (shadowOf(app).getNextStartedService() != null) {
            // services the start asked for
        }
        AppHarness.tap(row.findViewById(R.id.btn_speaker_operate));
        runStartedService("xijunm");
        for (int i = 0; i < 50 && done.isEmpty(); i++) {
            AppHarness.settle(200);
        }
        assertEquals(1, done.size());
        // The leftover file did not block the unpack: the finished pack still yields a non-empty
        // .bin.
        assertTrue("unpacked", new File(dir, "xijunm.bin").length() > 0);
    }
}
