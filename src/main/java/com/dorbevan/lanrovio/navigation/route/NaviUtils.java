/*
 * Maps navigation progress to a position in a route step's flattened coordinate list, and checks
 * whether a size fits within a speed-dependent limit.
 */
package com.dorbevan.lanrovio.navigation.route;

import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.route.RouteInfo;

import java.util.ArrayList;
import java.util.List;

public class NaviUtils {

    public static List<AILonlat> getStepCoords(RouteInfo.RouteStep step) {
        List<AILonlat> stepCoords = new ArrayList<>();
        stepCoords.clear();
        for (RouteInfo.RouteLink link : step.getLinks()) {
            stepCoords.addAll(link.getCoords());
        }
        return stepCoords;
    }

    public static int getCurrentPointIndex(RouteInfo.RouteStep step, NaviInfo info) {
        int index = info.getCurPoint();
        try {
            // Adds the coordinate counts of every link before the current link to the point offset
            // inside that link. For example, links of 5 and 4 points with curLink 2 and curPoint 3
            // give 12.
            for (int i = 0; i < info.getCurLink(); i++) {
                index = index + step.getLinks().get(i).getCoords().size();
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * 判断maxSize是否在由速度决定的范围内
     */
    public static boolean isWithinRange(int maxSize, float speed) {
        // 默认范围为30
        float range = 30.0f;
        // The limit grows with speed: at speed 30 it is (30+30)*100/60 = 100. A negative maxSize
        // always fails.
        return maxSize > -1 && (maxSize <= (int) ((speed + range) * 100.0f / 60.0f));
    }
}
