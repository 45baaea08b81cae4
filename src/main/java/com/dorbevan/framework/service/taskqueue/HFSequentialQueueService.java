/*
 * Wraps a SequentialTaskQueue as an HFService. create builds the queue, and destroy releases it
 * and clears the field. addTask and removeTask forward to the queue only while it exists, so tasks
 * passed before create or after destroy are dropped without error.
 */
package com.dorbevan.framework.service.taskqueue;

import android.content.Context;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aicore.bluetooth.LoopTask;
import com.dorbevan.aicore.bluetooth.SequentialTaskQueue;
import com.dorbevan.framework.service.HFService;

public class HFSequentialQueueService extends HFService{

    private static final String TAG = "HFSequentialQueueService";

    private SequentialTaskQueue mSequentialTaskQueue;

    @Override
    public HFServiceName getName() {
        return HFServiceName.HFSequentialQueueService;
    }

    @Override
    public void create(Context context) {
        AILog.d(TAG, "create()");
        // Guard keeps a repeated create from replacing a live queue.
        if (null == mSequentialTaskQueue) {
            mSequentialTaskQueue = new SequentialTaskQueue(TAG);
        }
    }

    @Override
    public void destroy(Context context) {
        AILog.d(TAG, "destroy()");
        if (null != mSequentialTaskQueue) {
            mSequentialTaskQueue.release();
            // Nulling after release turns later addTask and removeTask calls into no-ops and lets
            // the next create build a fresh queue.
            mSequentialTaskQueue = null;
        }
    }

    /** 往队列中新增一个任务。*/
    public void addTask(LoopTask task) {
        if (null != mSequentialTaskQueue) {
            AILog.d(TAG, "addTask(), task:"+task);
            mSequentialTaskQueue.addTask(task);
        }
    }

    /** 删除任务队列中指定的任务*/
    public void removeTask(LoopTask task) {
        if (null != mSequentialTaskQueue) {
            AILog.d(TAG, "removeTask(), task:"+task);
            mSequentialTaskQueue.removeTask(task);
        }
    }

}
