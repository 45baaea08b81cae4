/*
 * Records one navigation through TrackManager and checks what reaches CloudStub. buildTrack starts
 * a session; the tracker's listener then gets two traffic updates and the statistics, and arrival
 * triggers uploads that the test polls for. The same test then switches trip recording off and
 * checks that buildTrack refuses a new session and that the listener is gone.
 */
package com.dorbevan.aitrack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Job: a navigation is recorded (track points, events, statistics) and its compressed logs are uploaded at arrival. */
@RunWith(RobolectricTestRunner.class)
public class TrackManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        // TrackManager is a singleton, so init must run before getTrackBuilder and getTracker are
        // used.
        TrackManager.getInstance().init(app);
    }

    private static NaviOption trip() {
        // PoiInfo takes latitude first. The traffic updates below give the same start point with
        // the numbers in the opposite order.
        return new NaviOption().setStartPoi(new PoiInfo(39.90, 116.40, "家")).setEndPoi(new PoiInfo(39.99, 116.31, "公司"));
    }

    @Test
    public void navigationIsRecordedAndUploadedAtArrival() throws Exception {
        // A non-null result is the new session's id; null means the trip is not tracked.
        String session = TrackManager.getInstance().getTrackBuilder().buildTrack(new ArrayList<>(), 0, trip());
        assertNotNull(session);
        NavTrackListener rec = TrackManager.getInstance().getTracker().getTrackListener();
        NaviStatisticsInfo stats = new NaviStatisticsInfo();
        rec.onTrafficUpdated(new AILonlat(116.40, 39.90), 40, 90, "长安街", null, 0, 0, TrafficStatus.Status.GOOD);
        rec.onTrafficUpdated(new AILonlat(116.41, 39.91), 45, 90, "长安街", null, 0, 0, TrafficStatus.Status.SLOW);
        rec.onStatisticsUpdated(stats);
        AppHarness.settle(500);
        rec.onPoiArrived(trip(), stats);
        // Polls up to 50 times at 100 each, about 5000 in all, and stops once at least two uploads
        // are seen.
        for (int i = 0; i < 50 && CloudStub.uploads().size() < 2; i++) {
            AppHarness.settle(100);
        }
        String up = String.valueOf(CloudStub.uploads());
        // Both upload paths must appear in the text of the one upload list; their order is not
        // checked.
        assertTrue(up, up.contains("traffic/v1/meebot/navTail") && up.contains("traffic/v1/meebot/navRoadCondition"));

        // with "my trips" recording switched off, a navigation is not tracked
        BasePrefProvider.setNaviMyTrace(app, false);
        // The preference is set just before this call, and buildTrack must then return null
        // instead of a session id.
        assertNull(TrackManager.getInstance().getTrackBuilder().buildTrack(new ArrayList<>(), 0, trip()));
        // and the earlier navigation's recorder no longer takes its events
        assertNull(TrackManager.getInstance().getTracker().getTrackListener());
    }
}
