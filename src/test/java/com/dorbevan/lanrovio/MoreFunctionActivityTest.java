/*
 * Opens MoreFunctionActivity with each "function" extra and checks the top fragment of its
 * fragmentContainer. Three pages are then exercised: the theme list, the frequent-places entry
 * that asks for login first, and the message read-out switch that needs notification access. setUp
 * only installs, launches and accepts privacy, so only the frequent-places test signs in. page
 * starts the activity for a function number, and open returns its fragment container. Results of
 * activities started for a result are fed back by hand with receiveResult.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.dorbevan.basepref.BasePrefProvider;

import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.navigation.ui.more.NaviSetFragment;
import com.dorbevan.lanrovio.page.AboutSetFragment;
import com.dorbevan.lanrovio.page.HelpFragment;
import com.dorbevan.lanrovio.page.HudSetFragment;
import com.dorbevan.lanrovio.page.LabSetFragment;
import com.dorbevan.lanrovio.page.MusicSetFragment;
import com.dorbevan.lanrovio.page.TTSSpeakerListFragment;
import com.dorbevan.lanrovio.page.ThresholdSetFragment;
import com.dorbevan.lanrovio.page.VisualThemeSetFragment;
import com.dorbevan.lanrovio.page.WeChatSetFragment;
import com.dorbevan.lanrovio.service.WeChatNotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The More menu's settings pages as MoreFragment opens them: MoreFunctionActivity with the "function" extra. */
@RunWith(RobolectricTestRunner.class)
public class MoreFunctionActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    private static MoreFunctionActivity page(int function) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MoreFunctionActivity.class).putExtra("function", function);
        return (MoreFunctionActivity) AppHarness.start(i);
    }

    private static FragmentContainer open(int function) throws Exception {
        // The field is read directly, which the shared package allows.
        return page(function).fragmentContainer;
    }

    @Test
    public void eachFunctionOpensItsPage() throws Exception {
        Class<?>[] pages = {ThresholdSetFragment.class, NaviSetFragment.class, MusicSetFragment.class, WeChatSetFragment.class,
                TTSSpeakerListFragment.class, VisualThemeSetFragment.class, HelpFragment.class, AboutSetFragment.class,
                LabSetFragment.class, HudSetFragment.class};
        // Function numbers start at 1, so f maps to pages[f - 1]: 1 gives ThresholdSetFragment and
        // 10 gives HudSetFragment. A new menu entry needs its class placed at its number.
        for (int f = 1; f <= pages.length; f++) {
            assertEquals("function " + f, pages[f - 1], open(f).getTopFragment().getClass());
        }
        // a function the menu does not have opens no page
        assertNull(open(11).getTopFragment());
    }

    @Test
    public void visualThemePageListsTheCloudThemes() throws Exception {
        // 6 opens VisualThemeSetFragment, the sixth class in the order above.
        MoreFunctionActivity a = page(6);
        AppHarness.settle(2000);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // After 2 s the list must hold the two themes the cloud returned.
        assertEquals(2, list.getAdapter().getItemCount());
        // without a signed-in account the server refuses the choice and the theme stays
        String before = BasePrefProvider.getVisualTheme(a);
        // Taps the second row, position 1.
        AppHarness.tap(list.findViewHolderForAdapterPosition(1).itemView);
        AppHarness.settle(2000);
        assertEquals(before, BasePrefProvider.getVisualTheme(a));
    }

    @Test
    public void frequentPlacesOpenOnceTheUserHasLoggedInFromThem() throws Exception {
        // Started without a signed-in account, so the tap below asks for login first.
        Activity more = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        AppHarness.tap(more.findViewById(R.id.cl_often_go));
        // The tap starts login for a result, and the captured intent is the one the login screen
        // is started with.
        ShadowActivity.IntentForResult asked = shadowOf(more).getNextStartedActivityForResult();
        Activity login = AppHarness.start(asked.intent);
        AppLaunch.login(login);
        // the login page closes itself; Android hands its result back to the More screen
        shadowOf(more).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppHarness.settle(500);
        // The next started activity must be FavoriteAddressActivity.
        assertEquals(FavoriteAddressActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatReadOutIsOnAfterOneConfirmOnceAccessIsGranted() throws Exception {
        // 4 opens WeChatSetFragment.
        MoreFunctionActivity a = page(4);
        // notification access not yet granted: turning the read-out on shows the access step
        AppHarness.tap(a.findViewById(R.id.switch_wechat_play));
        AppHarness.settle(200);
        // Confirming on the access step starts the system settings for a result, which is captured
        // below.
        AppHarness.tap(a.findViewById(R.id.btn_wechat_guide_confirm));
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // the user allows access in the system settings and comes back to the details step
        Settings.Secure.putString(a.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(a, WeChatNotificationService.class).flattenToString());
        // RESULT_OK with null data is handed back to the page.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
        AppHarness.settle(200);
        // The second confirm, now on the details step, ends the guide.
        AppHarness.tap(a.findViewById(R.id.btn_wechat_guide_confirm));
        AppHarness.settle(200);
        assertEquals(View.GONE, a.findViewById(R.id.id_wechat_guide).getVisibility());
        // The guide is hidden and the read-out switch is stored as on.
        assertTrue(BasePrefProvider.isWechatPlaySwitch(a));
    }
}
