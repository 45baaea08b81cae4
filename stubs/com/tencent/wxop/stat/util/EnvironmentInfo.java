// Stand-in for the Tencent MTA statistics SDK (no registry serves it): the environment written into a report.
package com.tencent.wxop.stat.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentInfo {
    private final String packageName;

    public EnvironmentInfo(Context context) {
        packageName = context.getPackageName();
    }

    /** Writes the device and app environment, and the name of the given thread if any. */
    public void writeTo(JSONObject json, Thread thread) throws JSONException {
        json.put("pkg", packageName);
        json.put("md", Build.MODEL);
        json.put("mf", Build.MANUFACTURER);
        json.put("os", Build.VERSION.SDK_INT);
        if (thread != null) {
            json.put("tn", thread.getName());
        }
    }
}
