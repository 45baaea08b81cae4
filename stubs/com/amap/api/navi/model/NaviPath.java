// Stand-in for the AMap navigation SDK (not served in a fitting version): a backup path (engine data).
package com.amap.api.navi.model;

public class NaviPath {
}
