/*
 * Keeps one static application Context and one shared task queue. The add method and its three
 * aliases append tasks in call order and return this for chaining. Calling start (or apply) first
 * splits the queue, running synchronous tasks at once and holding asynchronous ones. It then posts
 * each held task to the executor that task supplies.
 */
package app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.task.Task;
import app.util.ExecutorHolder;

/**
 * 保存Application上下文, 并按添加顺序执行启动任务: 同步任务在调用线程执行,
 * 异步任务交给ExecutorHolder的线程依次执行
 */
public class ContextHolder {
    private static Context sContext;
    private static ContextHolder sInstance;

    /**
     * Filled by add and emptied by runTasks.
     */
    private final List<Task> tasks = new ArrayList<>();
    /**
     * Holds asynchronous tasks between runTasks and dispatch.
     */
    private final List<Task> asyncTasks = new ArrayList<>();

    public static void init(Context context) {
        sContext = context;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Synchronized so two threads making the first call still share a single instance.
     */
    public static synchronized ContextHolder getInstance() {
        if (sInstance == null) {
            sInstance = new ContextHolder();
        }
        return sInstance;
    }

    public static ContextHolder getTaskManager() {
        return getInstance();
    }

    public ContextHolder add(Task task) {
        tasks.add(task);
        return this;
    }

    public ContextHolder addTask(Task task) {
        return add(task);
    }

    public ContextHolder addAction(Task task) {
        return add(task);
    }

    public ContextHolder setCallback(Task task) {
        return add(task);
    }

    /**
     * 执行同步任务, 异步任务留给dispatch()
     */
    public void runTasks() {
        for (Task task : tasks) {
            if (task.isAsync()) {
                asyncTasks.add(task);
            } else {
                run(task);
            }
        }
        // Clearing means a later runTasks only sees tasks added after this one.
        tasks.clear();
    }

    public void dispatch() {
        for (final Task task : asyncTasks) {
            task.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ContextHolder.this.run(task);
                }
            });
        }
        // The posted runnables keep their own task reference, so clearing the list does not cancel
        // them.
        asyncTasks.clear();
    }

    /**
     * The order matters: dispatch only sends what runTasks put into asyncTasks, so calling
     * dispatch first would send nothing.
     */
    public void start() {
        runTasks();
        dispatch();
    }

    public void apply() {
        start();
    }

    private void run(Task task) {
        try {
            task.logStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when logStart threw, since that exception is caught above, so a task is
        // always marked ready.
        task.setReady(true);
    }
}
