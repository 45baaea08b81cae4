// Stand-in for the AMap navigation SDK (not served in a fitting version): a calculated path.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final long pathId;
    private final List<NaviLatLng> coords;
    private final List<AMapNaviStep> steps;
    private final int[] wayPointIndex;
    private int allLength;
    private int allTime;

    public AMapNaviPath(long pathId, List<NaviLatLng> coords, List<AMapNaviStep> steps) {
        this.pathId = pathId;
        this.coords = coords;
        this.steps = steps;
        wayPointIndex = new int[Math.max(0, steps.size() - 1)];
        for (int i = 0; i < wayPointIndex.length; i++) {
            wayPointIndex[i] = i + 1;
        }
        for (AMapNaviStep step : steps) {
            allLength += step.getLength();
            allTime += step.getLinks().get(0).getTime();
        }
    }

    public long getPathid() {
        return pathId;
    }

    public NaviLatLng getStartPoint() {
        return coords.get(0);
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public int getStepsCount() {
        return steps.size();
    }

    public int[] getWayPointIndex() {
        return wayPointIndex;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    /**
     * Toll cost, labels, light list and restriction info are fixed here (0, null, empty list,
     * null), whereas the SDK fills them from the calculated route.
     */
    public int getTollCost() {
        return 0;
    }

    public String getLabels() {
        return null;
    }

    public List<NaviLatLng> getLightList() {
        return new ArrayList<>();
    }

    /**
     * Traffic is not known: each link of this path with status 0.
     */
    public List<AMapTrafficStatus> getTrafficStatuses() {
        List<AMapTrafficStatus> statuses = new ArrayList<>();
        for (AMapNaviStep step : steps) {
            for (AMapNaviLink link : step.getLinks()) {
                statuses.add(new AMapTrafficStatus(link.getLength(), 0, statuses.size()));
            }
        }
        return statuses;
    }

    public AMapRestrictionInfo getRestrictionInfo() {
        return null;
    }
}
