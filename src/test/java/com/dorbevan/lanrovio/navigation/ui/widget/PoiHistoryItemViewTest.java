/*
 * Logs in, stores one past destination without simulating any location fix, and opens the route
 * activity's start page to check how its history row is drawn. The row must still show the
 * destination's name and the index 1, even though no fix was ever simulated.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.common.db.model.TimedRecord;
import com.dorbevan.data.repository.PoiHistoryRepository;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.RouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

/** The rows of past destinations on the navigation start page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoiHistoryItemViewTest {

    @Test
    public void rowsAreNumberedBeforeTheFirstFix() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull(AppLaunch.login(AppHarness.follow()));
        Application app = RuntimeEnvironment.getApplication();
        TimedRecord past = new TimedRecord();
        past.setName("东方明珠");
        past.setToken("世纪大道1号");
        past.setRank(121499800);
        past.setCount(31239700);
        past.setDate(new Date());
        // This is the one record saved in the test, so its row is expected first and numbered 1.
        PoiHistoryRepository.getInstance(app, new AppExecutors()).saveHistoryPoi(past);
        AppHarness.settle(500);

        // Started with the init_navi_action action, as the route page test does. The top
        // fragment's view is then searched for the first tvPoiName.
        RouteActivity route = (RouteActivity) AppHarness.start(new Intent(app, RouteActivity.class).setAction("init_navi_action"));
        AppHarness.settle(1000);
        View page = route.getFragmentContainer().getTopFragment().getView();
        TextView name = page.findViewById(R.id.tvPoiName);
        assertEquals("东方明珠", name.getText().toString());
        // tvIndex is looked up inside the name view's parent row, so the number read belongs to
        // that same row.
        assertEquals("1", ((TextView) ((View) name.getParent()).findViewById(R.id.tvIndex)).getText().toString());
    }
}
