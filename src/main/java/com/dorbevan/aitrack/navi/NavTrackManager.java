package com.dorbevan.aitrack.navi;

import com.amap.api.navi.model.AMapNaviPath;
import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.aitrack.NavTrackListener;
import com.dorbevan.aitrack.TrackManager;
import com.dorbevan.aitrack.TrackSessionProvider;
import com.dorbevan.aitrack.store.TrackRouteStore;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts one tracked navigation: it stores the planned routes and hands out a recorder for that
 * session.
 */
public class NavTrackManager implements TrackSessionProvider {
    private static ExecutorService executor;
    private NavTrackListener trackListener;

    /**
     * A single thread shared by all sessions, created on first use, so tasks run in the order
     * they are queued.
     */
    private static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    private String generateSessionId() {
        // set unique Id for this navigation
        UUID sessionID = UUID.randomUUID();
        // This gives 32 hex characters.
        return sessionID.toString().replace("-", "");
    }


    /**
     * @param options
     * @return session id for this Navigation
     */
    @Override
    public String startNav(List<AMapNaviPath> routeList, int startIndex, NaviOption options) {
        // With tracing off, this returns null and no listener is handed out.
        if (!BasePrefProvider.isNaviMyTrace(Utils.getApp())) {
            trackListener = null;
            return null;
        }
        String sessionID = generateSessionId();
        getExecutor().execute(() -> {
            Logger.info("RouteTrack", "startNav: " + options + ", selectRouteIndex:" + startIndex+ ",sessionId = "+sessionID);
            TrackRouteStore.getInstance().insertRoute(TrackManager.getInstance().getContext(),
                    sessionID, routeList, startIndex, options);
        });

        // getExecutor() above has already set the field. The recorder holds it weakly, but this
        // static field keeps it alive.
        trackListener = new NavTrackRecorder(new WeakReference<>(executor), sessionID);
        return sessionID;
    }

    @Override
    public NavTrackListener getTrackListener() {
        return trackListener;
    }

}
