// Stand-in for the Baidu map/navigation SDK (no registry serves it): a route end point.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    private final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }

    @Override
    public String toString() {
        return String.valueOf(location);
    }
}
