/*
 * Base for tasks that carry a retry count, a timeout, a state and a timer task. When the inner
 * TimerTask fires, it sends EVENT_TASK_ERROR with arg1 2 and the owning task as obj. That is the
 * same message shape SequentialTaskQueue posts.
 */
package com.dorbevan.btmodule.util.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.TimerTask;

public abstract class TimeoutTask {

    private int retryCount = 0;
    /**
     * 1000 * 5 = 5000 ms.
     */
    private long timeoutMillis = 1000 * 5;
    private int state = 0;
    private TimeoutTimerTask timeoutTask = null;



    private void sendEvent(Handler handler, SequentialTaskQueue.CmdEvent cmdEvent, int result, TimeoutTask task) {
        Message.obtain(handler, cmdEvent.getValue(), result, 0, task).sendToTarget();
    }

    /**
     * Timer执行返回超时任务
     */
    class TimeoutTimerTask extends TimerTask {

        private Handler handler;
        TimeoutTask owner;

        @Override
        public void run() {
            Log.w("LoopTask", "ReturnTimeOutTask timer fired");
            // run executes on the Timer's thread, and posting through the handler moves the error
            // report onto the handler's thread.
            owner.sendEvent(handler, SequentialTaskQueue.CmdEvent.EVENT_TASK_ERROR, 2, owner);
        }
    }



}
