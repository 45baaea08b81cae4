/*
 * Walks from a logged-in start into guidance, then through the guide's options panel to the
 * plate-number page, and checks that the save button rejects a short plate and stores a full one.
 * The province is picked from a grid dialog before the rest of the plate is typed, and the stored
 * value joins the province character to the typed text. After a good save the top fragment is
 * NaviGuideFragment again, and its options panel then shows the saved plate.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.lanrovio.navigation.NaviActivity;
import com.dorbevan.lanrovio.navigation.NaviSteps;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.ui.page.NaviGuideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The car's plate number page, opened from the guidance settings: a plate is kept only when it is well formed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetCarNumberFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void plateIsKeptOnlyWhenWellFormed() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull(AppLaunch.login(AppHarness.follow()));
        NaviActivity navi = NaviSteps.startGuidance();
        // The guide's view is kept in a local and reused at the end, after the plate page is no
        // longer on top.
        View guide = navi.getFragmentContainer().getTopFragment().getView();
        AppHarness.tap(guide.findViewById(R.id.iv_opt));
        AppHarness.settle(300);
        AppHarness.tap(guide.findViewById(R.id.rl_set_car_number));
        AppHarness.settle(500);
        View page = navi.getFragmentContainer().getTopFragment().getView();
        AppHarness.tap(page.findViewById(R.id.bt_province_name));
        AppHarness.settle(300);
        GridView provinces = AppHarness.dialog().findViewById(R.id.gridview_layout);
        // Taps every grid cell whose label is 沪. Only cells the GridView has laid out are
        // children, so the wanted cell must be among them.
        for (int i = 0; i < provinces.getChildCount(); i++) {
            View cell = provinces.getChildAt(i);
            if ("沪".equals(((TextView) cell.findViewById(R.id.tv_car_type_string)).getText().toString())) {
                AppHarness.tap(cell);
            }
        }
        AppHarness.settle(300);

        ((EditText) page.findViewById(R.id.et_car_number)).setText("A1234");
        AppHarness.tap(page.findViewById(R.id.tv_save));
        AppHarness.settle(300);
        assertEquals(app.getString(R.string.car_number_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(BasePrefProvider.getCarNumber(app));
        ((EditText) page.findViewById(R.id.et_car_number)).setText("A12345");
        AppHarness.tap(page.findViewById(R.id.tv_save));
        AppHarness.settle(500);
        // The stored plate is the picked province followed by the typed text: 沪 plus A12345 gives
        // 沪A12345.
        assertEquals("沪A12345", BasePrefProvider.getCarNumber(app));
        assertTrue(navi.getFragmentContainer().getTopFragment() instanceof NaviGuideFragment);
        // btn_complete and then iv_opt are tapped on the kept guide view before tv_car_number is
        // read, so the label is checked after the options panel is opened again.
        AppHarness.tap(guide.findViewById(R.id.btn_complete));
        AppHarness.tap(guide.findViewById(R.id.iv_opt));
        assertEquals("沪A12345", ((TextView) guide.findViewById(R.id.tv_car_number)).getText().toString());
    }
}
