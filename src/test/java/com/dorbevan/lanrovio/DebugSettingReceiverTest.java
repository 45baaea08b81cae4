/*
 * Drives the adb debug receiver through broadcasts, and drives the socket server it starts through
 * length-prefixed JSON frames over localhost. Each test first brings the app to its first screen
 * after the splash. send waits after each broadcast so that the receiver has acted before the test
 * checks anything. frame and reply use the same framing, so each request and its answer can be
 * checked as exact strings. The second test also watches the voice engine's dialog control channel
 * to check the order of the stop and start that a socket wakeup causes.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.voice.VoiceSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingDeque;

/** The adb debug hooks: DEBUG_* and MOCK_* broadcasts, and the auto-test socket on port 4747. */
@RunWith(RobolectricTestRunner.class)
public class DebugSettingReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        android.app.Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        AppHarness.follow();
        // Start intents left from the launch are dropped, so the MOCK_BACK_TO_HOME check below
        // sees only the activity that the broadcast opens.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Broadcasts the intent, then lets the app run for 300 ms so the receiver's toasts, prefs and
     * started activities are there to assert on.
     */
    private void send(Intent intent) throws Exception {
        app.sendBroadcast(intent);
        AppHarness.settle(300);
    }

    /**
     * Writes one frame: a 4-byte big-endian length (DataOutputStream.writeInt), then the UTF-8
     * bytes. The length counts bytes, not chars, so a body with one CJK character among ten ASCII
     * ones has length 13.
     */
    private static void frame(DataOutputStream out, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    /**
     * Reads one frame in the same format. readFully blocks until every byte has arrived, so with
     * the socket timeout set below, a missing reply fails the test instead of hanging it.
     */
    private static String reply(DataInputStream in) throws Exception {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void socketHookAnswersCommandsOn4747AndMockHomeOpensTheMainScreen() throws Exception {
        // With no extras, DEBUG_SETTING must show no toast, so the toast count is taken before the
        // broadcast and compared after it.
        int toasts = ShadowToast.shownToastCount();
        send(new Intent("android.intent.action.DEBUG_SETTING"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        send(new Intent("android.intent.action.DEBUG_SOCKET").putExtra("socket", true));
        assertEquals("开启socket", ShadowToast.getTextOfLatestToast());
        // The server only listens once the socket-on broadcast has been handled, which send waits
        // for.
        try (Socket s = new Socket("127.0.0.1", 4747)) {
            s.setSoTimeout(4000);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            DataInputStream in = new DataInputStream(s.getInputStream());
            // cmd is a JSON object encoded as a string inside the outer JSON, hence the double
            // escaping. The reply echoes type and id with code 0, and the pref it names is set.
            frame(out, "{\"type\":\"SET\",\"id\":7,\"cmd\":\"{\\\"voice_underground_setting\\\":\\\"1\\\"}\"}");
            assertEquals("{\"type\":\"SET\",\"id\":7,\"code\":0}", reply(in));
            assertTrue(BasePrefProvider.isKeyVoiceUnderground(app));
            frame(out, "{\"type\":\"TEXT\",\"id\":9,\"cmd\":\"wakeup\"}");
            // This test never starts the voice engine, and here a TEXT wakeup answers code -1.
            assertEquals("{\"type\":\"TEXT\",\"id\":9,\"code\":-1}", reply(in));
            // A body that is not JSON gets no reply. The next frame read is the answer to PING,
            // and the parse failure shows only as an error log under the AutoTestServer tag.
            frame(out, "not json");
            frame(out, "{\"type\":\"PING\",\"id\":8}");
            // An unknown type comes back as the string "null" with code -1, but the request's id 8
            // is kept.
            assertEquals("{\"type\":\"null\",\"id\":8,\"code\":-1}", reply(in));
            assertTrue(ShadowLog.getLogsForTag("AutoTestServer").stream()
                    .anyMatch(l -> l.type == Log.ERROR && l.msg.contains(" not json error: org.json.JSONException")));
        }
        send(new Intent("android.intent.action.DEBUG_SOCKET").putExtra("socket", false));
        assertEquals("关闭socket", ShadowToast.getTextOfLatestToast());

        send(new Intent("android.intent.action.MOCK_BACK_TO_HOME"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void socketWakeupEndsTheDialogThenStartsOne() throws Exception {
        // The engine is started and the dialog.ctrl channel is collected into the deque, so the
        // socket's START and TEXT wakeup show up as control messages.
        VoiceSteps.startEngine();
        LinkedBlockingDeque<String> dialog = new LinkedBlockingDeque<>();
        VoiceSteps.listen(dialog, "dialog.ctrl");
        send(new Intent("android.intent.action.DEBUG_SOCKET").putExtra("socket", true));
        try (Socket s = new Socket("127.0.0.1", 4747)) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            frame(out, "{\"type\":\"START\",\"id\":1}");
            frame(out, "{\"type\":\"TEXT\",\"id\":2,\"cmd\":\"wakeup\"}");
            // Polls at most 20 times at 200 ms each, about 4 s in all, stopping as soon as two
            // messages have arrived.
            for (int i = 0; i < 20 && dialog.size() < 2; i++) {
                AppHarness.settle(200);
            }
        }
        send(new Intent("android.intent.action.DEBUG_SOCKET").putExtra("socket", false));
        // The order matters: the running dialog is stopped before a new one starts.
        assertEquals("[stop, start]", dialog.toString());
    }
}
