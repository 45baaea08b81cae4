/*
 * Wraps the optional orhanobut Logger library, whose presence is checked once by reflection when
 * the class loads. init installs a console adapter tagged LPSDK and, when enableDisk is true, a
 * CSV disk adapter backed by FileLogger. Every level method returns without logging until init has
 * run with the library present, so calls made before init, or when the library is absent, are
 * dropped.
 */
package com.lanrovio.common;

import android.util.Log;

public class AppLogger {

    /**
     * Set only on the first successful init, so later init calls do nothing and their enableDisk
     * value is ignored.
     */
    private static boolean initialized = false;
    private static boolean loggerAvailable = false;

    static boolean debugEnabled = false;

    static {
        try {
            // Looking the class up by name avoids linking to it, so a missing dependency only
            // leaves loggerAvailable false instead of failing at load time.
            Class.forName("com.orhanobut.logger.Logger");

            loggerAvailable = true;
        } catch (ClassNotFoundException e) {

            loggerAvailable = false;
        }
    }

    public static void init(boolean enableDisk) {
        if(!loggerAvailable){
            // Without the library, only this platform warning is written and initialized stays
            // false, which turns every later log call into a no-op.
            Log.w("LPSDK","LPLog can't be inited. please add 'com.orhanobut:logger:2.2.0' in the build.gradle");
        }else {
            if(!initialized) {
                initialized = true;

                // A method count of 0 with thread info hidden strips the stack and thread lines,
                // so each console entry carries only the message.
                com.orhanobut.logger.Logger.addLogAdapter(
                        new com.orhanobut.logger.AndroidLogAdapter(
                                com.orhanobut.logger.PrettyFormatStrategy.newBuilder()
                                        .tag("LPSDK")
                                        .methodCount(0)
                                        .methodOffset(0)
                                        .showThreadInfo(false)
                                        .build()));

                // Records the disk choice of the one init call that took effect.
                debugEnabled = enableDisk;
                if (debugEnabled) {//在debug情况下，可以设置使用磁盘记录；
                    //disk其实是利用了Handler进行了多线程处理；
                    com.orhanobut.logger.Logger.addLogAdapter(
                            new LogAdapter(
                                    com.orhanobut.logger.CsvFormatStrategy.newBuilder()
                                            .tag("LPSDK")
                                            .logStrategy(new FileLogger())
                                            .build()));
                }
            }
        }
    }

    public static void verbose(String tag, String message){
        if(!initialized){
            return;
        }
        // The per-call tag is passed through to the library, and this level never carries a
        // throwable.
        com.orhanobut.logger.Logger.log(Log.VERBOSE, tag, message, null);
    }

    public static void debug(String tag, String message){
        if(!initialized){
            return;
        }
        com.orhanobut.logger.Logger.log(Log.DEBUG, tag, message, null);
    }

    public static void info(String tag, String message){
        // Delegates with a null throwable, so the three-argument form holds the initialized check.
        info(tag, message, null);
    }

    public static void info(String tag, String message, Throwable tr){
        if(!initialized){
            return;
        }
        com.orhanobut.logger.Logger.log(Log.INFO, tag, message, tr);
    }

    public static void warn(String tag, String message){
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable tr){
        if(!initialized){
            return;
        }
        com.orhanobut.logger.Logger.log(Log.WARN, tag, message, tr);
    }

    public static void error(String tag, String message){
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable tr){
        if(!initialized){
            return;
        }
        com.orhanobut.logger.Logger.log(Log.ERROR, tag, message, tr);
    }
}
