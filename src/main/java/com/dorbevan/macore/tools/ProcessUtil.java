/*
 * Resolves a process's name, first from the kernel's /proc/<pid>/cmdline and, failing that, from
 * the ActivityManager list of running app processes. The string "unknown_process_name" is the
 * not-found marker passed between the two steps and returned when both fail.
 */
package com.dorbevan.macore.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class ProcessUtil {

  public static int getMyPid() {
    return android.os.Process.myPid();
  }

  public static String readProcessName(int pid) {
    String processName = "unknown_process_name";
    try {
        File file = new File("/proc/" + pid + "/" + "cmdline");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // An empty file makes readLine return null and throws, landing in the catch; trim also
            // strips trailing NUL bytes, which sort below space.
            processName = reader.readLine().trim();
        }
        return processName;
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        // A non-empty name read before any failure is returned in every case
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
    }
    return "unknown_process_name";
  }

  public static String getProcessName(Context context, int pid) {
    String processName = readProcessName(pid);
    if (!"unknown_process_name".equals(processName)) {
      return processName;
    }
    // Reached only when the /proc read failed or gave an empty name.
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
    if (runningApps == null) {
      return "unknown_process_name";
    }
    for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
      if (proInfo.pid == pid) {
        return proInfo.processName;
      }
    }
    // Also reached when no listed process has this pid.
    return "unknown_process_name";

  }

}
