// Stand-in for the AMap navigation SDK (not served in a fitting version): a traffic facility (engine data).
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
