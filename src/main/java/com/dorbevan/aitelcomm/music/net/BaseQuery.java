/*
 * Base for queries that need a main-thread Handler and a single timeout timer. A subclass calls
 * startTimeoutTimer when a query begins and cancelTimeoutTimer when it completes. If the timer
 * fires first, TimeoutTask calls the subclass's timeout with the same keyword and callback.
 */
package com.dorbevan.aitelcomm.music.net;

import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.AITimer;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.content.IMusicContent;

import java.util.TimerTask;

public abstract class BaseQuery {
    public static final String TAG = "AIQuery";
    /**
     * 20 * 1000 = 20000, the delay handed to AITimer for each timeout task.
     */
    public static final long QUERY_TIMEOUT = 20 * 1000;
    //监听的操作是否超时定时器
    private TimeoutTask queryTimeoutTask = null;

    protected Handler mainThreadHandler;
    public Handler getMainThreadHandler(){
        // Created lazily. On the main thread the no-argument Handler binds to the current looper,
        // which is the main one; elsewhere the main looper is named explicitly, so posts always
        // land on the main thread.
        if (mainThreadHandler == null) {
            if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
                mainThreadHandler = new Handler();
            } else {
                mainThreadHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainThreadHandler;
    }

    /**
     * 任务执行完则取消任务，任务超时时调用此方法
     */
    public abstract void timeout(String keyword, IMusicContent.IMusicDataCallback callBack);

    /**
     * 开启超时定时器
     */
    protected void startTimeoutTimer(String keyword, IMusicContent.IMusicDataCallback callBack) {
        // The field keeps only the latest task, so an earlier timer that was never cancelled can
        // no longer be cancelled through this class.
        queryTimeoutTask = new TimeoutTask(keyword, callBack);
        AITimer.getInstance().schedule(queryTimeoutTask, QUERY_TIMEOUT);
        AILog.e(TAG, "start timeout Timer", LogLevel.RELEASE);
    }

    /**
     * 取消监听的操作超时定时器
     */
    protected void cancelTimeoutTimer() {
        if (queryTimeoutTask != null) {
            AILog.d(TAG, "cancel timeout Timer", LogLevel.RELEASE);
            queryTimeoutTask.cancel();
            // Cleared so that a second cancel does nothing.
            queryTimeoutTask = null;
        }
    }


    // 超时任务类
    private class TimeoutTask extends TimerTask {
        private String keyword;
        private IMusicContent.IMusicDataCallback callBack;

        public TimeoutTask(String keyword, IMusicContent.IMusicDataCallback callBack) {
            this.keyword = keyword;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            timeout(keyword, callBack);
        }
    }
}
