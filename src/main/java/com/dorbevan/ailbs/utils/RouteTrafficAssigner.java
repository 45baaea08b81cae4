/*
 * Splits a route's steps against a list of traffic segments that cover the same distance in the
 * same order, like merging two partitions of one line. Steps and segments are walked together, and
 * each overlap becomes a SimpleRoadInfo named after the step. That piece is added to the segment,
 * and the segment is added to the step, so both are changed in place. laveDistance carries the
 * unused part of the current segment into the next step, and traffixIndex points at that segment.
 */
package com.dorbevan.ailbs.utils;

import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.traffic.SimpleRoadInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;

import java.util.List;

/**
 * 为Step关联Traffic
 */
public class RouteTrafficAssigner {

    public static void assignTrafficToSteps(RouteInfo routeInfo, List<TrafficStatus> traffics) {
        int tStepDistance = 0;
        int traffixIndex = 0;
        // 上一个Traffic未被前面Step用完的剩余长度
        int laveDistance = 0;

        List<RouteInfo.RouteStep> routeSteps = routeInfo.getRouteSteps();

        for (RouteInfo.RouteStep routeStep : routeSteps) {
            tStepDistance = routeStep.getDistance();

            // A segment partly used by an earlier step is finished first: if the step fits inside
            // what is left of it, the whole step goes to that segment and the step is done.
            if (laveDistance > 0) {
                if (tStepDistance < laveDistance) {
                    SimpleRoadInfo laveRoad = new SimpleRoadInfo();
                    laveRoad.setName(routeStep.getName());
                    laveRoad.setLength(tStepDistance);
                    if (traffics.size() > traffixIndex) {
                        TrafficStatus traffic = traffics.get(traffixIndex);
                        traffic.addSimpleRoad(laveRoad);
                        routeStep.addTrafficStatus(traffic);
                    }
                    laveDistance -= tStepDistance;
                    continue;
                } else {
                    // Otherwise the leftover closes that segment and the index moves on, so only
                    // the rest of the step continues below; an exact fit ends the step here.
                    SimpleRoadInfo laveRoad = new SimpleRoadInfo();
                    laveRoad.setName(routeStep.getName());
                    laveRoad.setLength(laveDistance);
                    if (traffics.size() > traffixIndex) {
                        TrafficStatus traffic = traffics.get(traffixIndex);
                        traffic.addSimpleRoad(laveRoad);
                        routeStep.addTrafficStatus(traffic);
                    }
                    traffixIndex++;
                    tStepDistance = tStepDistance - laveDistance;
                    if (tStepDistance == 0) {
                        laveDistance = 0;
                        continue;
                    }

                }
            }

            // Example: steps 300 and 500 with segments 200, 400, 200. Step one takes all of
            // segment 0 and 100 of segment 1, leaving 300 over; step two takes those 300, then the
            // last 200 exactly. If the segments run out first, the rest of the step gets nothing.
            for (int i = traffixIndex; i < traffics.size(); i++) {
                TrafficStatus traffic = traffics.get(i);
                if (tStepDistance > traffic.getLength()) {
                    SimpleRoadInfo tRoad = new SimpleRoadInfo();
                    tRoad.setName(routeStep.getName());
                    tRoad.setLength(traffic.getLength());
                    traffic.addSimpleRoad(tRoad);
                    routeStep.addTrafficStatus(traffic);
                    tStepDistance -= traffic.getLength();
                    traffixIndex = i + 1;
                    laveDistance = 0;
                    continue;
                } else if (tStepDistance == traffic.getLength()) {
                    SimpleRoadInfo tRoad = new SimpleRoadInfo();
                    tRoad.setName(routeStep.getName());
                    tRoad.setLength(traffic.getLength());
                    traffic.addSimpleRoad(tRoad);
                    routeStep.addTrafficStatus(traffic);
                    traffixIndex = i + 1;
                    laveDistance = 0;
                    break;
                } else {
                    // The step ends inside this segment: its remainder goes here and the rest of
                    // the segment is left for the next step, so the index stays at i.
                    SimpleRoadInfo laveRoad = new SimpleRoadInfo();
                    laveRoad.setName(routeStep.getName());
                    laveRoad.setLength(tStepDistance);
                    traffic.addSimpleRoad(laveRoad);
                    routeStep.addTrafficStatus(traffic);
                    laveDistance = traffic.getLength() - tStepDistance;
                    traffixIndex = i;
                    break;
                }

            }

        }
    }
}
