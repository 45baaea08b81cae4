// Stand-in for the speech SDK's native log switch: the level goes to AILog.
package com.quavador.common;

import com.quavador.ailog.AILog;

public class Log {
    public static void init(boolean logcat, boolean toFile, int level, String path) {
        if (logcat) {
            AILog.setLogLevel(level);
        }
    }
}
