// Stand-in for the Baidu navigation SDK (no registry serves it): a planned route.
package com.baidu.navisdk.model;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;

import java.util.ArrayList;

/**
 * Nothing sets these fields, so getters return null or 0, unlike the SDK's planned-route model.
 */
public class RoutePlanModel {
    private RoutePlanNode startNode;
    private RoutePlanNode endNode;
    private String startName;
    private String endName;
    private int totalDistance;
    private int totalTime;
    private ArrayList<RoutePlanResultItem> routeNodeData;

    public RoutePlanNode getStartNode() {
        return startNode;
    }

    public RoutePlanNode getEndNode() {
        return endNode;
    }

    public String getStartName(Context context, boolean full) {
        return startName;
    }

    public String getEndName(Context context, boolean full) {
        return endName;
    }

    public int getTotalDistanceInt() {
        return totalDistance;
    }

    public int getTotalTimeInt() {
        return totalTime;
    }

    public ArrayList<RoutePlanResultItem> getRouteNodeData() {
        return routeNodeData;
    }
}
