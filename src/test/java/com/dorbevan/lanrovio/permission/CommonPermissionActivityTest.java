/*
 * Drives the permission explainer page after the app is installed, launched and its privacy terms
 * accepted. It checks the page's texts for a call-phone request and that the page finishes once
 * that permission is granted and the page resumes. It also checks that an intent with no type
 * falls back to the microphone text, and that an empty permission result keeps the page open.
 */
package com.dorbevan.lanrovio.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The permission explainer as the home page opens it for a missing permission. */
@RunWith(RobolectricTestRunner.class)
public class CommonPermissionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    /**
     * Reads a view's text by id; the id must name a TextView on this page or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void explainsThePermissionAndLeavesOnceGranted() throws Exception {
        Intent i = new Intent(app, CommonPermissionActivity.class).putExtra("permission_type", PermissionType.PERMISSION_CALL_PHONE);
        Activity a = AppHarness.start(i);
        assertEquals("需要授予打电话权限", text(a, R.id.tv_title));
        assertEquals("去开启", text(a, R.id.btn_request_permission));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // onResume is invoked by reflection to play the user coming back from the system prompt;
        // with CALL_PHONE now held, the page must finish.
        ReflectionHelpers.callInstanceMethod(a, "onResume");
        assertTrue(a.isFinishing());
        // without a type the microphone explainer shows
        Activity mic = AppHarness.start(new Intent(app, CommonPermissionActivity.class));
        assertEquals("需要使用麦克风", text(mic, R.id.tv_title));
    }

    @Test
    public void anInterruptedRequestDoesNotLeaveAsGranted() throws Exception {
        Intent i = new Intent(app, CommonPermissionActivity.class).putExtra("permission_type", PermissionType.PERMISSION_CALL_PHONE);
        Activity a = AppHarness.start(i);
        AppHarness.tap(a.findViewById(R.id.btn_request_permission));
        // the system interrupts the request: both result arrays arrive empty
        ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
        // Empty permission and result arrays carry no grant, so the page must not treat them as
        // success and finish.
        a.onRequestPermissionsResult(0, new String[0], new int[0]);
        AppHarness.settle(200);
        assertFalse(a.isFinishing());
    }
}
