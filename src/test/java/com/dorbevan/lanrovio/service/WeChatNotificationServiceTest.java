/*
 * Feeds built notifications to a WeChatNotificationService created directly and checks what
 * WeChatManager queues. Before that, setUp runs the user flow that grants notification access and
 * turns the read-out on. Each test starts with an empty manager. Posts differ only in package,
 * title and text; for a private message the title becomes the nickname and the text the content.
 */
package com.dorbevan.lanrovio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.lanrovio.wechat.WeChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat read-out: the system hands WeChat's notifications to the listener, which queues the ones to read aloud. */
@RunWith(RobolectricTestRunner.class)
public class WeChatNotificationServiceTest {
    private WeChatNotificationService service;
    /**
     * Post time for the next notification; post adds one each call, so every notification gets a
     * distinct, rising time.
     */
    private long time = 1000;

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        // the user allows notification access in the system settings, then turns the read-out on in WeChatSetFragment
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(RuntimeEnvironment.getApplication(), WeChatNotificationService.class).flattenToString());
        Activity set = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), MoreFunctionActivity.class).putExtra("function", 4));
        // The switch is tapped, then the guide's confirm button, and only after both does the
        // assertion below expect the read-out preference on.
        AppHarness.tap(set.findViewById(R.id.switch_wechat_play));
        AppHarness.settle(200);
        AppHarness.tap(set.findViewById(R.id.btn_wechat_guide_confirm));
        AppHarness.settle(200);
        assertTrue(BasePrefProvider.isWechatPlaySwitch(RuntimeEnvironment.getApplication()));
        // Clears messages left in the manager singleton, so counts start from zero.
        WeChatManager.getInstance().clearAll();
        service = Robolectric.buildService(WeChatNotificationService.class).create().get();
    }

    private void post(String pkg, String title, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "wx")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(title).setContentText(text).build();
        // Wraps the notification as posted by pkg for the current user, with id 1 and the next
        // post time.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, time++));
    }

    /** The message the read-out would read now. */
    private static WeChatIncomingMsgInfo top() {
        // Moves the manager's time threshold to now before peeking; the result is the head of its
        // queue.
        WeChatManager.getInstance().setTimeThreshold(System.currentTimeMillis());
        return WeChatManager.getInstance().peekTopMsgInfo();
    }

    @Test
    public void privateMessageIsQueuedOthersAreFiltered() {
        post("com.tencent.mm", "Alice", "晚上一起吃饭");
        assertEquals(1, WeChatManager.getInstance().countAllMsgs());
        assertEquals("晚上一起吃饭", top().getContent());
        assertEquals("Alice", top().getNickName());

        // The bracketed text and the recall notice from the same package, and the post from
        // another package, are all dropped, so the count stays 1.
        post("com.tencent.mm", "Bob", "[图片]");
        post("com.tencent.mm", "Bob", "Bob撤回了一条消息");
        post("com.example.other", "Carol", "你好");
        assertEquals(1, WeChatManager.getInstance().countAllMsgs());

        // With the read-out switch off, even a plain private message is not queued.
        BasePrefProvider.setWechatPlaySwitch(RuntimeEnvironment.getApplication(), false);
        post("com.tencent.mm", "Dave", "在吗");
        assertEquals(1, WeChatManager.getInstance().countAllMsgs());
    }

    @Test
    public void groupMessagesFollowTheGroupFilter() {
        // With group filtering off, a group post is queued, and its nickname is the name after the
        // bracketed count and before the colon.
        BasePrefProvider.setWechatFilterGroup(RuntimeEnvironment.getApplication(), false);
        post("com.tencent.mm", "车友群", "[2条]Eve:明天出发");
        assertEquals(1, WeChatManager.getInstance().countAllMsgs());
        assertEquals("Eve", top().getNickName());

        // With group filtering on, the next group post is dropped.
        BasePrefProvider.setWechatFilterGroup(RuntimeEnvironment.getApplication(), true);
        post("com.tencent.mm", "车友群", "Frank:好的");
        assertEquals(1, WeChatManager.getInstance().countAllMsgs());
    }
}
