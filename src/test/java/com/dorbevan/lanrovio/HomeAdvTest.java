package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.dorbevan.account.adv.AdvDataUtil;
import com.dorbevan.lanrovio.bean.AdvInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home screen's ads: the signed-in user's list from the cloud, each show reported, a closed ad not offered again. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdvTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<AdvInfo> cached() {
        return AdvDataUtil.getInstance().getAdvInfos(app);
    }

    @Test
    public void homeShowsTheAdsAndCloseIsCounted() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        Activity home = AppLaunch.login(AppHarness.follow());
        assertTrue(String.valueOf(home), home instanceof MainActivityNew);
        View banner = home.findViewById(R.id.banner_adv);
        for (int i = 0; i < 20 && banner.getVisibility() != View.VISIBLE; i++) {
            AppHarness.settle(300);
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, cached().size());

        // the user answers the update reminder over the home screen, then closes the ad
        AppHarness.tap(AppHarness.dialog().findViewById(R.id.tv_cancel));
        AppHarness.tap(banner.findViewById(R.id.iv_close));
        AppHarness.settle(1000);
        assertEquals(View.GONE, banner.getVisibility());
        // the cloud counted the shows and the close: the closed ad is no longer offered
        AdvDataUtil.getInstance().requestAdvInfo(app);
        for (int i = 0; i < 20 && cached().size() == 3; i++) {
            AppHarness.settle(300);
        }
        assertEquals(2, cached().size());
        for (AdvInfo a : cached()) {
            assertEquals(a.getAdvId(), 1, a.getShowedTimes());
        }
    }
}
