package com.dorbevan.aicore.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TaskScheduler;

import java.util.TimerTask;

/**
 * 尝试执行2次的序列执行任务
 */
public abstract class LoopTask {
    /**
     * 0 idle or finished, 1 queued, 2 started.
     */
    private int state = 0;  // 当前状态

    private long timeoutMillis = 5000;  // 超时时间
    /**
     * Reset on enqueue. It allows two start attempts in total.
     */
    private int startCount = 0; // 任务执行次数

    private TimeOutTask timeoutTask = null;

    /**
     * 开始任务
     */
    private boolean doStart() {
        Logger.d("LoopTask", "LoopTask, onStart() " + this);
        state = 2;
        return tryStart();
    }

    /**
     * 完成任务
     */
    void onComplete() {
        Logger.d("LoopTask", "LoopTask, onComplete() " + this);
        state = 0;

        if (timeoutTask != null) {
            // Cancels using the same hashCode string key that execute used when scheduling.
            TaskScheduler.getInstance().cancel("" + timeoutTask.hashCode());
        }

        onRun();
    }

    /**
     * 任务出错
     */
    void onError(int errorId) {
        Logger.e("LoopTask", "LoopTask, onError(), errorId:" + errorId + " " + this);
        state = 0;
        onFailed(errorId);
    }

    /**
     * 任务进入执行队列
     */
    void onEnQueue() {
        Logger.d("LoopTask", "LoopTask, onEnQueue() " + this);
        state = 1;
        // A task that is added again gets a fresh pair of attempts.
        startCount = 0;
    }

    /**
     * 执行任务
     *
     * @param handler 用于重新提交任务
     */
    void execute(final Handler handler) {

        startCount += 1;
        boolean r = doStart();
        Logger.d("LoopTask", "LoopTask, onStart return:" + r + ", count:" + startCount);
        if (!r) {
            // Example: tryStart fails at count 1, so retry after 800 ms. If it fails again at
            // count 2, post error 1. The task stays at the head meanwhile, so nothing else starts.
            if (startCount < 2) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        execute(handler);
                    }
                }, 800);
            } else {
                Logger.e("LoopTask", "LoopTask, fail more than 2");
                postEvent(handler, SequentialTaskQueue.CmdEvent.EVENT_TASK_ERROR, 1, LoopTask.this);
            }
        } else {
            Logger.i("LoopTask", "LoopTask, success, count:" + startCount);
            // 超时未完成则视为任务失败
            timeoutTask = new TimeOutTask(handler);
            // timeoutMillis is read here, so setTimeoutMillis only affects starts after the call.
            // The timer posts error 2 unless onComplete cancels it first.
            TaskScheduler.getInstance().schedule(timeoutTask, "" + timeoutTask.hashCode(), timeoutMillis);
        }
    }

    /**
     * 发送事件
     */
    private void postEvent(Handler handler, SequentialTaskQueue.CmdEvent event, int arg, LoopTask task) {
        // arg carries the errorId, which the queue reads back as msg.arg1.
        Message.obtain(handler, event.getValue(), arg, 0, task).sendToTarget();
    }

    /**
     * 开始执行,在TaskQueue中线程里执行
     *
     * @return 是否启动成功
     */
    public abstract boolean tryStart();

    /**
     * 任务执行完成时回调
     */
    public abstract void onRun();

    /**
     * 执行失败时回调
     *
     * @param errorId 1"执行任务失败", 2"回调超时"
     */
    public abstract void onFailed(int errorId);

    /**
     * 设置超时，默认5秒
     */
    public void setTimeoutMillis(int miliSec) {
        Logger.d("LoopTask", "LoopTask, setTimeout(), miliSec:"+miliSec);
        this.timeoutMillis = miliSec;
    }

    class TimeOutTask extends TimerTask {

        private Handler handler;

        public TimeOutTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            Logger.w("LoopTask", "ReturnTimeOutTask timer fired");
            postEvent(handler, SequentialTaskQueue.CmdEvent.EVENT_TASK_ERROR, 2, LoopTask.this);
        }
    }
}
