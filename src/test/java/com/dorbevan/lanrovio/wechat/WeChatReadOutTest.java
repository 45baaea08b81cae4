/*
 * Starts the logged-in app, registers WeChatNotificationService as an enabled notification
 * listener, and turns on WeChat read-out on the function-4 settings page, then listens on the
 * engine's speak topic. The play command is first sent with nothing queued. Two notifications from
 * the WeChat package are then posted a second apart and play is sent again. The older sender's
 * text must be spoken first, the second sender's must follow without another command, and
 * afterwards WeChatManager must hold no messages.
 */
package com.dorbevan.lanrovio.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.service.WeChatNotificationService;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.quavador.dui.BaseNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** WeChat read-out: "play WeChat" spoken to the assistant reads the queued messages aloud, sender by sender. */
@RunWith(RobolectricTestRunner.class)
public class WeChatReadOutTest {
    /**
     * Each entry is one speak message with its parts joined by '|'; text keeps only the first
     * part.
     */
    private final BlockingQueue<String> spoken = new LinkedBlockingQueue<>();
    private BaseNode engine;

    @Before
    public void setUp() throws Exception {
        VoiceSteps.startApp(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(RuntimeEnvironment.getApplication(), WeChatNotificationService.class).flattenToString());
        Activity set = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), MoreFunctionActivity.class).putExtra("function", 4));
        // The switch is tapped before the guide's confirm button, with a 200 ms settle between the
        // two taps.
        AppHarness.tap(set.findViewById(R.id.switch_wechat_play));
        AppHarness.settle(200);
        AppHarness.tap(set.findViewById(R.id.btn_wechat_guide_confirm));
        set.finish();
        engine = VoiceSteps.listen(spoken, "speak");
    }

    private static String text(String heard) {
        return heard == null ? null : heard.split("\\|")[0];
    }

    /** The assistant heard a command and hands it to the app as the voice cloud does. */
    private String command(String command) throws Exception {
        // Clearing first means the reply read is the one this command caused. The loop waits up to
        // 50 × 100 ms, then poll waits one more second and yields null if nothing was spoken.
        spoken.clear();
        engine.getBusClient().publish("command://" + command, "{}");
        for (int i = 0; i < 50 && spoken.isEmpty(); i++) {
            AppHarness.settle(100);
        }
        return text(spoken.poll(1, TimeUnit.SECONDS));
    }

    /**
     * Hands a notification with the given title and text straight to the service, as if posted by
     * the WeChat package. time is the post time, and the test gives an earlier time to the sender
     * it expects to be read first.
     */
    private void post(WeChatNotificationService service, String title, String text, long time) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "wx")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(title).setContentText(text).build();
        service.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0, n,
                Process.myUserHandle(), null, time));
    }

    @Test
    public void playReadsEachSendersMessagesInTurn() throws Exception {
        assertEquals("还没有新的微信消息", command("com.dorbevan.common.wechat.play"));

        // The service is built directly rather than bound by the system, so notifications reach it
        // only through post.
        WeChatNotificationService service = Robolectric.buildService(WeChatNotificationService.class).create().get();
        post(service, "Alice", "晚上一起吃饭", System.currentTimeMillis() - 2000);
        post(service, "Bob", "收到", System.currentTimeMillis() - 1000);
        String first = command("com.dorbevan.common.wechat.play");
        assertTrue(first, first != null && first.startsWith("Alice") && first.endsWith("晚上一起吃饭"));
        // the stand-in engine ends each utterance at once: the next sender follows
        String second = null;
        // The second message arrives without another command; poll returns null until it does, for
        // up to 50 settles.
        for (int i = 0; i < 50 && second == null; i++) {
            AppHarness.settle(100);
            second = text(spoken.poll());
        }
        assertTrue(second, second != null && second.startsWith("Bob") && second.endsWith("收到"));
        // The final settle gives the manager time to drop the messages it has read before the
        // count is checked.
        AppHarness.settle(1000);
        assertEquals(0, WeChatManager.getInstance().countAllMsgs());
    }
}
