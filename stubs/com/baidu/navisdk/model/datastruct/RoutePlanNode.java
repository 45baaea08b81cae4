// Stand-in for the Baidu navigation SDK (no registry serves it): a node of a route plan.
package com.baidu.navisdk.model.datastruct;

public class RoutePlanNode {
    private int longitudeE6;
    private int latitudeE6;

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }
}
