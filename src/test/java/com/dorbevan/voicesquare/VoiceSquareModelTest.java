/*
 * Checks that the assistant's open command, and only that command, opens the voice square. After
 * the app starts, a bus node is set up with VoiceSteps.listen. opened() drains the activity starts
 * recorded so far, so each call sees only the intents started since the previous call. The login
 * check command is published first and must open nothing. Then the open command is published, and
 * the test polls until VoiceSquareActivity has been started.
 */
package com.dorbevan.voicesquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.dorbevan.voicesquare.activity.VoiceSquareActivity;
import com.quavador.dui.BaseNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;

/** Voice square by voice: "open the voice square" said to the assistant opens its page. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSquareModelTest {

    /**
     * Reads every queued started-activity intent and keeps the last one aimed at
     * VoiceSquareActivity. It returns null when none is found, and the queue is left empty either
     * way.
     */
    private static Intent opened() {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && VoiceSquareActivity.class.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void openCommandOpensTheSquare() throws Exception {
        VoiceSteps.startApp(true);
        BaseNode cloud = VoiceSteps.listen(new LinkedBlockingQueue<>(), "speak");
        // Clears the activities started during start-up, so that only later starts are counted.
        opened();
        cloud.getBusClient().publish("command://com.dorbevan.voicesquare.login.check", "{}");
        AppHarness.settle(1500);
        assertNull("no other square command opens it", opened());
        cloud.getBusClient().publish("command://com.dorbevan.voicesquare.open", "{}");
        Intent open = null;
        // Waits up to 30 times 100 ms for the square to be started.
        for (int i = 0; i < 30 && open == null; i++) {
            AppHarness.settle(100);
            open = opened();
        }
        assertEquals(VoiceSquareActivity.class.getName(), open == null ? null : open.getComponent().getClassName());
    }
}
