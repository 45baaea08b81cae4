/*
 * Keeps one lazily created instance of this app.ContextHolder subclass; synchronized getInstance
 * stops concurrent first calls from creating two.
 */
package core;

/**
 * 电话模块初始化任务的执行者, 与app.ContextHolder共用上下文
 */
public class ContextHolder extends app.ContextHolder {
    private static ContextHolder sInstance;

    public static synchronized ContextHolder getInstance() {
        if (sInstance == null) {
            sInstance = new ContextHolder();
        }
        return sInstance;
    }
}
