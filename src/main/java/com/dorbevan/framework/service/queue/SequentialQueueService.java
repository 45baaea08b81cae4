/*
 * Wraps one SequentialTaskQueue that lives from onStart to onStop. onStart creates it only if
 * absent, so a repeated start keeps the existing tasks; onStop clears its tasks, releases it and
 * drops the reference. enqueue and dequeue pass tasks straight to it and do nothing while it is
 * absent, so a task offered before onStart or after onStop is silently ignored.
 */
package com.dorbevan.framework.service.queue;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.bluetooth.LoopTask;
import com.dorbevan.aicore.bluetooth.SequentialTaskQueue;
import com.dorbevan.framework.service.HFService;

/**
 * 顺序任务队列: 任务按加入顺序一个一个执行, 任务完成时由调用者dequeue
 */
public class SequentialQueueService extends HFService {
    private static final String TAG = "SequentialQueueService";

    private SequentialTaskQueue taskQueue;

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFSequentialQueueService;
    }

    @Override
    public void onStart(Context context) {
        if (taskQueue == null) {
            taskQueue = new SequentialTaskQueue(TAG);
        }
    }

    @Override
    public void onStop(Context context) {
        if (taskQueue != null) {
            taskQueue.clearTasks();
            taskQueue.release();
            taskQueue = null;
        }
    }

    public void enqueue(LoopTask task) {
        if (taskQueue != null) {
            Logger.d(TAG, "enqueue(), task:" + task);
            taskQueue.addTask(task);
        }
    }

    public void dequeue(LoopTask task) {
        if (taskQueue != null) {
            Logger.d(TAG, "dequeue(), task:" + task);
            taskQueue.removeTask(task);
        }
    }
}
