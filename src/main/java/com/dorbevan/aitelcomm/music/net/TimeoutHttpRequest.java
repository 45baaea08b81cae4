/*
 * Tracks one pending timeout per instance. A subclass calls startTimeout when a request goes out
 * and cancelTimeout when the answer arrives. If the task is not cancelled in time, it fires once
 * and passes the same key and callback to the subclass's onTimeout.
 */
package com.dorbevan.aitelcomm.music.net;

import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.fm.MusicRequest.ResultCallback;

import java.util.TimerTask;

/**
 *定时网络请求基类
 *	实现需要超时的有后端网络请求
 */
public abstract class TimeoutHttpRequest {

    private TimeoutTask timeoutTask = null;

    protected void startTimeout(String key, ResultCallback resultCallback) {

        timeoutTask = new TimeoutTask(key, resultCallback);
        // The delay is 1000 * 20 ms, which is 20 seconds. The task runs once and does not repeat.
        TaskScheduler.getTimer().schedule(timeoutTask, 1000 * 20);

        Logger.i("AIQuery", "start timeout Timer", LogLevel.RELEASE);
    }

    /**
     * Does nothing when no task is pending. Clearing the field makes repeated calls harmless and
     * lets the next startTimeout begin fresh.
     */
    protected void cancelTimeout() {
        if (timeoutTask != null) {
            Logger.d("AIQuery", "cancel timeout Timer", LogLevel.RELEASE);
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    public abstract void onTimeout(String key, ResultCallback resultCallback);

    private class TimeoutTask extends TimerTask {

        private String query;
        private ResultCallback callback;

        public TimeoutTask(String key, ResultCallback resultCallback) {
            this.query = key;
            this.callback = resultCallback;

        }

        @Override
        public void run() {
            onTimeout(query, callback);
        }
    }
}
