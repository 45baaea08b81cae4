/*
 * Sends JPush broadcasts to the logged-in app and checks the score command. A message whose JSON
 * is cut short marks nothing, and a received notification marks the user score. An opened
 * notification clears that mark and opens its uri in the web view page.
 */
package com.dorbevan.lanrovio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.IntentWebviewActivity;
import com.dorbevan.lanrovio.alias.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Pushed messages and notifications, as JPush's service broadcasts them to the app, run their cmdType command. */
@RunWith(RobolectricTestRunner.class)
public class JPushMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from an installed, launched app with privacy accepted, permissions granted
     * and the screen after the splash followed.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        android.app.Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        AppHarness.follow();
    }

    /**
     * Broadcasts the action with the package name as category and one string extra, then lets 300
     * ms of work run.
     */
    private void push(String action, String key, String value) throws Exception {
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(key, value));
        AppHarness.settle(300);
    }

    @Test
    public void scoreMessageMarksTheScoreAndATappedSchemeOpensItsPage() throws Exception {
        // This JSON lacks its closing brace, so no command may run.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"cmdType\":\"score\"");
        assertFalse(PrefHelper.hasUserScore(app));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"cmdType\":\"score\"}");
        assertTrue(PrefHelper.hasUserScore(app));

        String page = "https://www.share-demo.example/activity/rule";
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                "{\"cmdType\":\"score\",\"data\":{\"type\":0,\"uri\":\"" + page + "\"}}");
        assertFalse(PrefHelper.hasUserScore(app));
        // With data type 0, the opened notification starts the web view page with the uri as its
        // url extra.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(IntentWebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));
    }
}
