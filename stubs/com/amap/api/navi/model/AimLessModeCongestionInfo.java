// Stand-in for the AMap navigation SDK (not served in a fitting version): cruise mode congestion (engine data).
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
