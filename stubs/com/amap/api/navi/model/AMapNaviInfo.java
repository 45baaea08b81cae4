// Stand-in for the AMap navigation SDK (not served in a fitting version): navigation info (engine data).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
