/*
 * Holds a lazily created singleton that ranks route summaries by total time and then by length. It
 * also builds a spoken-style list of the step names with the longest distances. topRoadNames sorts
 * the steps by distance to choose up to top distinct names. It then sorts the chosen names back by
 * their position in the route and joins them with full-width commas, so the longest roads are
 * named in driving order.
 */
package com.dorbevan.lanrovio.navigation.route;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.lanrovio.navigation.model.MapRouteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteUtils {
    /**
     * Created on the first call to the synchronized getInstance, so concurrent first calls still
     * get one shared instance.
     */
    private static RouteUtils instance;

    /**
     * Orders routes fastest first and breaks ties with the shorter total length, as compareRoutes
     * defines.
     */
    private final Comparator<MapRouteInfo> routeComparator = new Comparator<MapRouteInfo>() {
        @Override
        public int compare(MapRouteInfo routeInfo, MapRouteInfo routeInfo2) {
            return compareRoutes(routeInfo, routeInfo2);
        }
    };

    private RouteUtils() {
    }

    public static synchronized RouteUtils getInstance() {
        if (null == instance) {
            instance = new RouteUtils();
        }
        return instance;
    }

    /**
     * Only logs the whole list at release level and returns the same list object.
     */
    public List<MapRouteInfo> logRoutes(Context context, List<MapRouteInfo> routeList) {
        Logger.log("RouteUtils", "all route : " + routeList, LogLevel.RELEASE);
        return routeList;
    }

    /**
     * 比较两条路线，时间越长，路线排的越后，距离越远，路线排的越后
     */
    private int compareRoutes(MapRouteInfo routeInfoA, MapRouteInfo routeInfoB) {
        long lenA = routeInfoA.getAllLength();
        long lenB = routeInfoB.getAllLength();
        long timeA = routeInfoA.getAllTime();
        long timeB = routeInfoB.getAllTime();
        // Time decides first, and length counts only when the times are equal. For example, 600 s
        // with 5 km sorts before 600 s with 8 km, but after 540 s with 9 km.
        if (timeA < timeB) {
            return -1;
        }
        if (timeA > timeB) {
            return 1;
        }

        if (lenA < lenB) {
            return -1;
        }
        if (lenA > lenB) {
            return 1;
        }

        return 0;
    }

    /**
     * 取距离最长的前top条道路名，按路线顺序拼接
     */
    public String topRoadNames(RouteInfo routeInfo, int top) {
        StringBuffer sb = new StringBuffer();
        // Each step keeps its original position so the chosen names can be put back in route order
        // after the distance sort.
        int index = 0;
        List<StepInfo> list = new ArrayList<>();
        for (RouteInfo.RouteStep step : routeInfo.getRouteSteps()) {
            list.add(new StepInfo(step.getName(), step.getDistance(), index++));
        }

        // 按步骤由长到短排序
        Collections.sort(list, stepDistanceComparator);
        // 取前N个步骤
        Map<String, StepInfo> topNDistanceSteps = new HashMap<String, StepInfo>(top);
        // Walks the steps longest first and keeps the first step seen for each non-empty name,
        // which is that road's longest step. For example, steps A 3 km, B 5 km and A 4 km with top
        // 2 keep B (index 1) and A (index 2), which gives "B，A，".
        for (StepInfo stepInfo : list) {
            if (stepInfo == null || stepInfo.name == null) {
                continue;
            }
            String name = stepInfo.name;
            //忽略导航说明里的道路名重复
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // A top of zero yields an empty string. A negative top has already made the HashMap
            // constructor throw.
            if (topNDistanceSteps.size() >= top) {
                break;
            }
            if (topNDistanceSteps.containsKey(name)) {
                continue;
            }
            topNDistanceSteps.put(name, stepInfo);
        }
        List<StepInfo> topNlists = new ArrayList<StepInfo>(topNDistanceSteps.values());
        Logger.log("RouteUtils", "topNlists:" + topNlists);
        // Restores route order, because HashMap values come back in no defined order.
        Collections.sort(topNlists, stepIndexComparator);
        for (StepInfo stepInfo : topNlists) {
            // Every name, including the last, is followed by a full-width comma.
            sb.append(stepInfo.name).append("，");
        }
        Logger.log("RouteUtils", "top " + top + " road: [" + sb + "]");
        return sb.toString();
    }

    /**
     * Sorts by descending distance. Collections.sort is stable, so steps with equal distances keep
     * their route order.
     */
    private final Comparator<StepInfo> stepDistanceComparator = new Comparator<StepInfo>() {
        @Override
        public int compare(StepInfo stepInfoA, StepInfo stepInfoB) {

            int distA = stepInfoA.distance;
            int distB = stepInfoB.distance;
            if (distA > distB) {
                return -1;
            }
            if (distA < distB) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Sorts by ascending original step index, which is the order of the steps along the route.
     */
    private final Comparator<StepInfo> stepIndexComparator = new Comparator<StepInfo>() {
        @Override
        public int compare(StepInfo stepInfoA, StepInfo stepInfoB) {
            int index_A = stepInfoA.index;
            int index_B = stepInfoB.index;
            if (index_A > index_B) {
                return 1;
            }
            if (index_A < index_B) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * A non-static inner holder for a step's name, distance and route position. Its toString
     * prints "index->name" for the log.
     */
    class StepInfo {
        String name;
        int distance;
        int index;

        public StepInfo(String name, int distance, int index) {
            this.name = name;
            this.distance = distance;
            this.index = index;
        }

        public String toString() {
            return index + "->" + this.name;
        }
    }
}
