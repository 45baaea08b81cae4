/*
 * Logs in, opens the More screen from iv_more and checks that an account is ready, then taps the
 * logout button, which opens a dialog. withText walks that dialog's view tree to find the item by
 * its label and taps it. The test then expects CloudStub to have logged the logout call and the
 * account to be no longer ready.
 */
package com.dorbevan.lanrovio.contract;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.lanrovio.R;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log out from the More menu: the cloud ends the session and the phone forgets the account. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentPresenterTest {

    /**
     * Depth-first, pre-order search for a TextView whose text matches character for character.
     * Returns the first match or null. contentEquals compares any CharSequence, so styled text
     * matches on its characters alone.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view, so only
        // ViewGroups are descended into.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        Activity home = login(AppHarness.follow());
        assertNotNull("no home screen after login", home);
        AppHarness.tap(home.findViewById(R.id.iv_more));
        AppHarness.settle(500);
        Activity more = AppHarness.follow();
        assertNotNull("the More menu did not open", more);
        assertTrue(MmkvAccountPreferences.getInstance().isReady());

        AppHarness.tap(more.findViewById(R.id.btn_logout));
        AppHarness.settle(300);
        // The item lives in the dialog's own window, not the activity's, so the search starts from
        // the dialog's decor view.
        View item = withText(AppHarness.dialog().getWindow().getDecorView(), "退出登录");
        assertNotNull("no logout item in the sheet", item);
        AppHarness.tap(item);
        AppHarness.settle(1500);
        assertTrue(String.join("\n", CloudStub.seen()).contains("account/user-logout -> 200"));
        assertFalse(MmkvAccountPreferences.getInstance().isReady());
    }

    /** AppLaunch's login (typing the number and the SMS code the cloud sent), which is package-private there. */
    static android.app.Activity login(android.app.Activity screen) {
        // Reflective, like the copy in SyncSettingsUtilsTest, so a change to AppLaunch.login's
        // signature shows up only at run time.
        return org.robolectric.util.ReflectionHelpers.callStaticMethod(AppLaunch.class, "login",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.app.Activity.class, screen));
    }
}
