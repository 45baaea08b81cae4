// Stand-in for the MediaTek wearable SDK (no registry serves it): a GATT server profile.
package com.mediatek.wearable.leprofiles;

public class LeServer {
}
