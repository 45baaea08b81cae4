/*
 * Turns task events into Handler messages. A completed TimeoutTask is posted with the CmdEvent
 * integer as what and the task as obj. CmdEvent maps those integers back to event kinds, so the
 * handler can decode what it receives. Handling then runs on whichever thread owns the handler's
 * Looper, not on the caller's thread.
 */
package com.dorbevan.btmodule.util.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class SequentialTaskQueue {


    private String tag;
    private Handler handler;




    public void onTaskCompleted(TimeoutTask task) {
        Log.d(tag, "removeTask(), task got callback:" + task);
        // A null task is only logged, never posted.
        if (task != null) {
            this.postEvent(CmdEvent.EVENT_TASK_COMP, task);
        }
    }

    private void postEvent(CmdEvent eventType,
                           TimeoutTask task) {
        // Message.obtain takes a pooled Message, and sendToTarget queues it on handler.
        Message.obtain(handler,  eventType.getValue(), task).sendToTarget();
    }

    /*------------- CmdEvent --------------*/
    public static enum CmdEvent {

        /**
         * 添加任务
         */
        EVENT_TASK_ADD(0),

        /**
         * 任务完成
         */
        EVENT_TASK_COMP(1),

        /**
         * 任务出错
         */
        EVENT_TASK_ERROR(2),


        /**
         * 指令最大值
         */
        EVENT_MAXIMUM(100);

        private int value;

        private CmdEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over every constant. An integer matching none, such as 3, returns null, so
         * callers must check for it.
         */
        public static CmdEvent getEventByValue(int value) {
            for (CmdEvent cmd : values()) {
                if (value == cmd.getValue()) {
                    return cmd;
                }
            }

            return null;
        }
    }
}
