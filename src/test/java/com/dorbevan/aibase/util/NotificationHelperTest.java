/*
 * Checks that once NotificationHelper has the application context, NotificationManager holds the
 * channels with ids default and meebot_hide, both with vibration off.
 */
package com.dorbevan.aibase.util;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helper's notification channels are quiet: they show in settings with vibration off. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    @Test
    public void channelsDoNotVibrate() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the context has to create the channels. Otherwise getNotificationChannel below
        // returns null and the test fails.
        NotificationHelper.getInstance().setContext(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        assertFalse(manager.getNotificationChannel("default").shouldVibrate());
        assertFalse(manager.getNotificationChannel("meebot_hide").shouldVibrate());
    }
}
