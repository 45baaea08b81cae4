/*
 * Starts the app without login, seeds the engine's main wake word with threshold 0.2, and
 * subscribes to the fix-word update command. The test taps the easy and difficult buttons on the
 * function-1 settings page, switches command modes, and then sets and adds shortcut words, polling
 * the engine after each step. threshold reads the first main wake word's threshold; lastFixword
 * returns the newest bus message.
 */
package com.dorbevan.lanrovio.voice.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.dorbevan.modules.ModuleRegistry;
import com.quavador.dui.dds.DDS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingDeque;

/** Wake-up words: the :voice process's "wakeup" action applies thresholds and shortcut words to the engine. */
@RunWith(RobolectricTestRunner.class)
public class WakeupActionTest {
    /**
     * A deque so that lastFixword can peek the newest message. listen clears it once the node has
     * joined, so only messages caused by the test remain.
     */
    private final LinkedBlockingDeque<String> fixwords = new LinkedBlockingDeque<>();

    @Before
    public void setUp() throws Exception {
        VoiceSteps.startApp(false);
        // the product's main wake word, as the engine holds it from its configuration
        DDS.getInstance().getAgent().getBusClient().call("/local_keys/wakeup_mainword", "set",
                "{\"你好小蜜\":{\"name\":\"你好小蜜\",\"pinyin\":\"ni hao xiao mi\",\"threshold\":\"0.2\"}}");
        VoiceSteps.listen(fixwords, "command://sys.action.update_fixword");
    }

    private String threshold(String expected) throws Exception {
        String t = null;
        // Polls up to 50 × 100 ms and stops as soon as the threshold equals expected. The last
        // value read is returned, so a mismatch shows up in the assertion.
        for (int i = 0; i < 50 && !expected.equals(t); i++) {
            AppHarness.settle(100);
            t = DDS.getInstance().getAgent().getWakeupEngine().getMainWakeupWords().get(0).getThreshold();
        }
        return t;
    }

    private String lastFixword(String op) throws Exception {
        // String.valueOf turns an empty deque's null into "null", which never ends with op, so the
        // loop keeps waiting instead of failing on null.
        for (int i = 0; i < 50 && !String.valueOf(fixwords.peekLast()).endsWith(op); i++) {
            AppHarness.settle(100);
        }
        return String.valueOf(fixwords.peekLast());
    }

    @Test
    public void thresholdsAndShortcutWordsReachTheEngine() throws Exception {
        Activity page = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), MoreFunctionActivity.class).putExtra("function", 1));
        AppHarness.tap(page.findViewById(R.id.btn_easy));
        assertEquals("0.125", threshold("0.125"));
        AppHarness.tap(page.findViewById(R.id.btn_difficult));
        assertEquals("0.29", threshold("0.29"));
        // music playing lowers it; an unknown level falls back to normal
        ModuleRegistry.getVoiceModule().setCommandModeEnabled(2, true);
        assertEquals("0.24", threshold("0.24"));
        ModuleRegistry.getVoiceModule().setCommandModeEnabled(7, true);
        assertEquals("0.2", threshold("0.2"));

        ModuleRegistry.getVoiceModule().setShortcuts(ShortcutWordModel.getWakeupWords());
        String added = lastFixword("|add");
        assertTrue(added, added.endsWith("|add") && added.contains("导航"));
        // Adding NAVI after the wake-up shortcuts were set is expected to publish a message ending
        // in |remove that contains the same word as the earlier add, so the set-then-add order
        // matters.
        ModuleRegistry.getVoiceModule().addShortcuts(new ShortcutWordModel[]{ShortcutWordModel.NAVI});
        String removed = lastFixword("|remove");
        assertTrue(removed, removed.endsWith("|remove") && removed.contains("导航"));
    }
}
