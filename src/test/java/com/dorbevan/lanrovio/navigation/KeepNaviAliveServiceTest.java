/*
 * Starts KeepNaviAliveService under Robolectric and checks its foreground notification, the intent
 * that notification opens, what a second start does, what destroying does, and that binding is
 * refused. One test walks the service's whole lifecycle in order, so each check depends on the
 * state the earlier calls left.
 */
package com.dorbevan.lanrovio.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The guidance keep-alive service that NaviActivity starts: an ongoing notification that leads back to guidance. */
@RunWith(RobolectricTestRunner.class)
public class KeepNaviAliveServiceTest {
    @Test
    public void guidanceNotificationOpensNaviAndGoesWithTheService() throws Exception {
        // The notification is read right after create() and the first startCommand (flags 0, start
        // id 1), so the service must have posted it by the end of its first onStartCommand.
        ServiceController<KeepNaviAliveService> c = Robolectric.buildService(KeepNaviAliveService.class).create().startCommand(0, 1);
        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        assertEquals("导航助理", shadowOf(n).getContentTitle().toString());
        assertEquals("正在导航", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NaviActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_notification", false));

        // A second start with id 2 must leave the notification from the first start as the last
        // foreground notification.
        c.startCommand(0, 2);
        assertEquals(n, shadowOf(c.get()).getLastForegroundNotification());
        c.destroy();
        assertTrue(shadowOf(c.get()).isForegroundStopped());
        // onBind is called directly on the instance. The test passes only if it throws
        // UnsupportedOperationException; a normal return reaches the AssertionError.
        try {
            c.get().onBind(new Intent());
            throw new AssertionError("the keep-alive service must not be bound");
        } catch (UnsupportedOperationException expected) {
            // it is only started
        }
    }
}
