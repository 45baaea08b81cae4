// Stand-in for the AMap navigation SDK (not served in a fitting version): one step of a path.
package com.amap.api.navi.model;

import java.util.Collections;
import java.util.List;

public class AMapNaviStep {
    private final AMapNaviLink link;

    public AMapNaviStep(AMapNaviLink link) {
        this.link = link;
    }

    public List<NaviLatLng> getCoords() {
        return link.getCoords();
    }

    public int getLength() {
        return link.getLength();
    }

    public List<AMapNaviLink> getLinks() {
        return Collections.singletonList(link);
    }
}
