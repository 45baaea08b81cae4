/*
 * Checks the login-result screen reached through the callback URI the app declares. open resolves
 * a view intent through the package manager and builds the resolved activity with Robolectric; the
 * test then reads the latest toast and whether the screen is finishing.
 */
package com.dorbevan.aitelcomm.qplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dorbevan.lanrovio.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** QQ Music: its login result comes back through the callback URI the app declares. */
@RunWith(RobolectricTestRunner.class)
public class QPlayCallbackActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.install();
    }

    private Activity open(String uri) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Resolving through the package manager shows that the manifest's intent filter accepts
        // this URI. A URI no activity accepts gives null here.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        view.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        // setup() takes the activity through create, start and resume, so the toast and finish
        // happen before the activity is returned.
        return Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), view).setup().get();
    }

    @Test
    public void loginResultIsToldAndTheScreenCloses() throws Exception {
        Activity a = open("qqmusicapidemo://xxx?qmlogin=1");
        assertEquals(QPlayCallbackActivity.class, a.getClass());
        assertEquals("QQMusic login success!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // The qmlogin value selects the message: 1 gives the success toast and 0 the error toast.
        open("qqmusicapidemo://xxx?qmlogin=0");
        assertEquals("QQMusic login error!!!", ShadowToast.getTextOfLatestToast());
    }
}
