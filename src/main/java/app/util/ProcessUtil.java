/*
 * Finds the current process name by matching this process id against the running app processes and
 * caches the first match in a static field. A process counts as main only when its name has no
 * colon and equals the package name.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.Iterator;

public class ProcessUtil {
    private static String cachedProcessName;

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // A name with a colon, such as the package name followed by :remote, marks a secondary
        // process.
        if (processName != null && processName.contains(":")) {
            return false;
        } else {
            return processName != null && processName.equals(context.getPackageName());
        }
    }

    public static String getProcessName(Context context) {
        // A null or empty cache starts a fresh lookup, so a failed lookup is tried again on the
        // next call.
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        } else {
            try {
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int myPid = Process.myPid();
                Iterator iterator = mActivityManager.getRunningAppProcesses().iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
                    if (processInfo.pid == myPid) {
                        cachedProcessName = processInfo.processName;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return cachedProcessName;
        }
    }
}
