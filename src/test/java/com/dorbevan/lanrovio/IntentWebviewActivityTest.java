package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorbevan.lanrovio.webview.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** An H5 page of the app, opened in IntentWebviewActivity, talks to the app through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class IntentWebviewActivityTest {
    /**
     * Sent as the "url" extra; the test asserts it is the url the web view loads, and passes it
     * again to onPageFinished.
     */
    private static final String PAGE = "https://www.share-demo.example/activity/rule";

    @Before
    public void setUp() throws Exception {
        // Only installs; each test then runs the splash, privacy and permission steps itself.
        AppHarness.install();
    }

    /** The page navigates to yy://return/_fetchQueue/[calls], as its bridge script does. */
    private static void call(BridgeWebView view, String handler, String data, String callbackId) throws Exception {
        // A queue of exactly one call; an empty callbackId is used below for calls whose reply the
        // test never reads.
        JSONArray q = new JSONArray().put(new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId));
        // The JSON is URL-encoded as UTF-8 so its brackets, quotes and non-ASCII text survive
        // inside the url handed to the client.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/" + URLEncoder.encode(q.toString(), "UTF-8"));
    }

    @Test
    public void pageSetsTheTitleGetsTheScoreAndOpensTheSkillCentre() throws Exception {
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        // The home screen must come back non-null from login before the web page is opened.
        assertNotNull("no home screen after login", AppLaunch.login(AppHarness.follow()));
        Activity page = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), IntentWebviewActivity.class)
                .putExtra("url", PAGE).putExtra("title", "活动规则"));
        TextView title = page.findViewById(R.id.tv_title);
        BridgeWebView view = page.findViewById(R.id.wv_webview);
        assertEquals("活动规则", title.getText().toString());
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        // Drops activities queued by start-up and login, so the later peek and get calls see only
        // what the bridge calls start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        call(view, "hasScore", "", "cb_1");
        // The reply to hasScore is held while the page has not finished loading, and is evaluated
        // only after onPageFinished below.
        assertNull("answered before the page had loaded", shadowOf(view).getLastEvaluatedJavascript());
        shadowOf(view).getWebViewClient().onPageFinished(view, PAGE);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The reply script must carry the callback id cb_1 and the value false.
        assertTrue(js, js.contains("cb_1") && js.contains("false"));

        call(view, "setTitle", "积分", "");
        // A second setTitle with empty data must leave the first title in place rather than blank
        // the bar.
        call(view, "setTitle", "", "");
        assertEquals("积分", title.getText().toString());
        // Data that is not JSON must start no activity and must not throw out of the bridge.
        call(view, "gotoScheme", "not json", "");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        String shop = "https://h5.youzan.com/v2/tag/i3hl65z";
        // gotoShop reads the url field of its JSON data and passes it on as the "url" extra of the
        // activity it starts.
        call(view, "gotoShop", "{\"url\":\"" + shop + "\"}", "");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dorbevan.lanrovio.youzan.YouzanActivity", opened.getComponent().getClassName());
        assertEquals(shop, opened.getStringExtra("url"));
        // gotoScheme with type 1 and an app-scheme uri must start SkillCenterActivity, which
        // follow returns.
        call(view, "gotoScheme", "{\"type\":1,\"uri\":\"meebot://page=technicalCenter\"}", "");
        Activity next = AppHarness.follow();
        assertTrue(String.valueOf(next), next instanceof SkillCenterActivity);
    }
}
