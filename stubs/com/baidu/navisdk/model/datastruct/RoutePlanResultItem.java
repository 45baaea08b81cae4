// Stand-in for the Baidu navigation SDK (no registry serves it): a node of a planned route.
package com.baidu.navisdk.model.datastruct;

public class RoutePlanResultItem {
    private String nextRoadName;

    public String getNextRoadName() {
        return nextRoadName;
    }
}
