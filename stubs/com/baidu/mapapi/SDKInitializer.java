// Stand-in for the Baidu map/navigation SDK (no registry serves it): SDK start-up (inert).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
