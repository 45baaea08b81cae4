// Stand-in for the Tencent MTA statistics SDK (no registry serves it): kinds of report events.
package com.tencent.wxop.stat.event;

public enum EventType {
    PAGE_VIEW,
    SESSION_ENV,
    ERROR,
    NETWORK_MONITOR,
    NETWORK_DETECTOR
}
