/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report before
 * passing the failure on. init must run first: it stores the application context, moves the log
 * directory under the app's external cache and puts this object in front of the previous default
 * handler. On a crash, uncaughtException writes a timestamped .trace file with saveCrashLog and
 * dumpSystemInfo, adds a heap dump for OutOfMemoryError, then delegates to the earlier handler or
 * kills the process.
 */
package com.dorbevan.lanrovio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;

import com.dorbevan.aibase.common.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;

    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance = new CrashHandler();
    /**
     * Default handler seen at init; crashes are forwarded to it, and when it is null the process
     * is killed instead.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Fallback directory on shared external storage, kept only if init returns before it reaches
     * the line that swaps in the external cache path.
     */
    private static String logDir = Environment.getExternalStorageDirectory().getPath() +
            "/meebot_crash/log/";


    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        if (this.context == null) {
            return;
        }
        File cacheDir = this.context.getExternalCacheDir();
        if (cacheDir == null) {
            return;
        }
        logDir = cacheDir.getPath() + "/crashLog/";
        // Without this check a second init would record this object as its own predecessor, and
        // forwarding a crash would call back into itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            saveCrashLog(e);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        release();
        e.printStackTrace();
        // A TimeoutException on the finalizer watchdog thread is still written to file but not
        // forwarded, so the process keeps running; this applies only when an earlier handler
        // exists.
        if (defaultHandler != null && t.getName().equals("FinalizerWatchdogDaemon") && e instanceof TimeoutException) {
            //此为finalizer超时异常，忽略
            return;
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void release() {
    }

    private void saveCrashLog(Throwable ex) throws IOException {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Logger.w("CrashHandler","sdcard unmounted,skip dump exception");
            return;
        }

        PrintWriter pw = null;
        File dir = new File(logDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        // One millisecond reading feeds both the readable time in the file and the file name, e.g.
        // 12345 gives crash_12345.trace, so the two always match.
        long current = System.currentTimeMillis();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(current));
        String timeStamp = String.valueOf((new Date(current)).getTime());

        File file= new File(logDir + "crash_" + timeStamp + ".trace");
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(now);
            // A NameNotFoundException from here is caught below, leaving a file that holds only
            // the time line.
            dumpSystemInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            Logger.e("CrashHandler","dump crash info failed");
        }

        try {
            // Only the error itself or its direct cause is checked for OutOfMemoryError; deeper
            // causes do not trigger a heap dump.
            if(ex instanceof OutOfMemoryError || ex.getCause() instanceof OutOfMemoryError){
                File hprofFile = new File(logDir + "crash_" + timeStamp + ".hprof");
                // Opening the writer creates the empty .hprof file; Debug.dumpHprofData then
                // writes the heap to that same path.
                pw = new PrintWriter(new BufferedWriter(new FileWriter(hprofFile)));
                try {
                    Debug.dumpHprofData(hprofFile.getPath());
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
                pw.close();
            }
        } catch (Exception e) {
            Logger.e("CrashHandler","dump crash info failed");
        }
    }

    private void dumpSystemInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi =  pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print("_");
        pw.println(pi.versionCode);

        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);

        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);

        pw.print("Model: ");
        pw.println(Build.MODEL);

        pw.print("CPU ABI: ");
        // SUPPORTED_ABIS exists from API 21; older systems report the single CPU_ABI value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pw.println(Arrays.toString(Build.SUPPORTED_ABIS));
        } else {
            pw.println(Build.CPU_ABI);
        }





    }
}
