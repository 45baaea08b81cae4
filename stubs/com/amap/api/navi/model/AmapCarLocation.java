// Stand-in for the AMap navigation SDK (not served in a fitting version): projected car position (engine data).
package com.amap.api.navi.model;

public class AmapCarLocation {
}
