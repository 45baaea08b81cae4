/*
 * Keeps one lazily created TaskLauncher, an app.ContextHolder subclass; synchronized getInstance
 * stops concurrent first callers from creating two.
 */
package launcher;

import app.ContextHolder;

/**
 * 导航模块启动任务的执行者, 与app.ContextHolder共用上下文
 */
public class TaskLauncher extends ContextHolder {
    private static TaskLauncher sInstance;

    public static synchronized TaskLauncher getInstance() {
        if (sInstance == null) {
            sInstance = new TaskLauncher();
        }
        return sInstance;
    }
}
