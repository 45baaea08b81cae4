/*
 * Plans routes through RouteService to AIRouteService with the AMap source and checks both
 * listener outcomes. A search between two Beijing points with one avoid-highway strategy must
 * succeed with at least one route whose length and time fit the distance. A search without an end
 * point must produce an error and no result.
 */
package com.dorbevan.ailbs.route;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.framework.service.lbs.RouteService;
import com.dorbevan.lanrovio.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Route planning through the app's route client and AIRouteService (IRoute) in the :ailbs process. */
@RunWith(RobolectricTestRunner.class)
public class AIRouteServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records only the result or the error code; each search gets its own instance so the answers
     * never mix.
     */
    static final class Answer implements QueryResultListener {
        QueryResult result;
        Integer error;

        @Override
        public void onSuccess(QueryOption option, QueryResult result) {
            this.result = result;
        }

        @Override
        public void onError(QueryOption option, int errCode, String message) {
            this.error = errCode;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    @Test
    public void plansARouteWithTheStrategyAndRefusesOneWithoutDestination() throws Exception {
        RouteService client = new RouteService();
        client.bind(app);
        // Gives the client time to bind before the first search.
        AppHarness.settle(500);

        // Start and end are given as latitude, longitude and name; the strategy array holds a
        // single entry that avoids highways.
        RouteSearchOption option = new RouteSearchOption()
                .start(new PoiInfo(39.9087, 116.3975, "天安门"))
                .end(new PoiInfo(39.8946, 116.3220, "北京西站"))
                .strategy(new MultiRouteStrategy[]{new MultiRouteStrategy().setAvoidHighway(true)});
        Answer answer = new Answer();
        client.search(option, answer, QuerySource.AMAP);
        // A fixed 3 s wait, after which the answer is read once; there is no polling.
        AppHarness.settle(3000);
        // A null error means onError was never called.
        assertNull(answer.error);
        RouteSearchResult result = (RouteSearchResult) answer.result;
        assertNotNull("no route planned", result);
        // size() > 0 guarantees that get(0) below finds a route.
        assertTrue(result.size() > 0);
        RouteInfo route = result.getRouteInfoList().get(0);
        // about 6.6 km between the two points
        assertTrue("length " + route.getAllLength(), route.getAllLength() > 6000 && route.getAllLength() < 8000);
        // A positive time shows the route carries a duration as well as a length.
        assertTrue(route.getAllTime() > 0);

        Answer noEnd = new Answer();
        // Same start with a default strategy but no end call, so the option has no destination.
        client.search(new RouteSearchOption().start(new PoiInfo(39.9087, 116.3975, "天安门"))
                .strategy(new MultiRouteStrategy[]{new MultiRouteStrategy()}), noEnd, QuerySource.AMAP);
        AppHarness.settle(3000);
        assertNull(noEnd.result);
        assertNotNull("a route without destination was not refused", noEnd.error);
    }
}
