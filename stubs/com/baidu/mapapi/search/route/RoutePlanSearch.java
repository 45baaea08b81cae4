// Stand-in for the Baidu map/navigation SDK (no registry serves it): route search service (inert: no search is made).
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        return false;
    }
}
