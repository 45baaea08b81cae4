/*
 * Runs LoopTask objects one at a time on a dedicated HandlerThread. addTask and removeTask only
 * post messages, and TaskCallback handles those messages in order on that thread. While state is
 * 1, the head of taskQueue is the running task. An add starts the head when the queue is idle. A
 * completion or error for the head removes it and notifies it through onComplete or onError, then
 * starts the next task or returns to idle. LoopTask itself posts error events, with arg1 set to 1
 * after two failed starts or to 2 on timeout.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dorbevan.aibase.common.Logger;

import java.util.LinkedList;

/**
 * 串行执行的任务队列
 */
public class SequentialTaskQueue {
    private String tag = "SequentialTaskQueue";

    /**
     * Set to 1 when an idle queue starts its head, and back to 0 when a completion or error leaves
     * the queue empty.
     */
    private int state = 0;  // 当前任务队列状态, 0:idle, 1:任务执行中

    private LinkedList<LoopTask> taskQueue;

    private HandlerThread thread;
    private Handler handler;

    /**
     * 消息
     */
    public enum CmdEvent {
        EVENT_TASK_ADD(0),
        EVENT_TASK_COMP(1),
        EVENT_TASK_ERROR(2),
        EVENT_MAXIMUM(100);
        private int val;

        CmdEvent(int v) {
            val = v;
        }

        public int getValue() {
            return val;
        }

        /**
         * Linear search over the constants; a value with no matching constant returns null.
         */
        public static CmdEvent getEventByValue(int v) {
            for (CmdEvent outEvent : CmdEvent.values()) {
                if (v == outEvent.getValue()) {
                    return outEvent;
                }
            }
            return null;
        }
    }

    public SequentialTaskQueue(String typeName) {
        this.tag += "-" + typeName;
        Logger.d(tag, "construct");
        taskQueue = new LinkedList<>();
        // The thread is started before its looper is read, because getLooper returns null for a
        // thread that is not running.
        thread = new HandlerThread(SequentialTaskQueue.class.getName());
        thread.start();
        handler = new Handler(thread.getLooper(), new TaskCallback());
    }

    public void release() {

    }

    private void sendEvent(CmdEvent event, LoopTask task) {
        // arg1 stays 0 here; only LoopTask's own error posts set arg1.
        Message.obtain(handler, event.getValue(), task).sendToTarget();
    }

    /**
     * 清空任务队列
     */
    public void clearTasks() {
        // Clears the list directly on the caller's thread, without notifying the removed tasks and
        // without changing state.
        taskQueue.clear();
    }

    /**
     * 添加一个任务到队列
     *
     * @param task 任务
     */
    public void addTask(LoopTask task) {
        Logger.d(tag, "addTask(), task:" + task);
        sendEvent(CmdEvent.EVENT_TASK_ADD, task);
    }

    /**
     * 任务执行完成时调用该方法
     */
    public void removeTask(LoopTask task) {
        Logger.d(tag, "removeTask(), task got callback:" + task);
        if (task != null) {
            // A null task is dropped here, so the handler never receives a completion without a
            // task.
            sendEvent(CmdEvent.EVENT_TASK_COMP, task);
        }
    }

    private class TaskCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            CmdEvent event = CmdEvent.getEventByValue(msg.what);
            Logger.d(tag, "->event:" + event + ", mState:" + state);
            switch (event) {
                case EVENT_TASK_ADD: {
                    LoopTask task = (LoopTask) msg.obj;
                    // contains uses equals. Re-adding a queued task therefore neither duplicates
                    // it nor resets its start count through onEnQueue.
                    if (!taskQueue.contains(task)) {
                        taskQueue.add(task);
                        task.onEnQueue();
                    }

                    // Only an idle queue starts its head. For example, adding A then B: A executes
                    // and state becomes 1, while B is only appended and waits.
                    if (state == 0) {
                        LoopTask peek = taskQueue.peek();
                        if (peek != null) {
                            peek.execute(handler);
                            state = 1;
                        }
                    }
                    break;
                }
                case EVENT_TASK_COMP: {
                    LoopTask compTask = (LoopTask) msg.obj;
                    // A completion for a task that is not the head is still accepted. The task is
                    // removed if present and its onComplete runs, while the running head is left
                    // alone.
                    if (taskQueue.peek() != compTask) { // 任务不在执行
                        Logger.w(tag, "EVENT_TASK_COMP task not running, compTask:" + compTask
                                + ", runningTask:" + taskQueue.peek());
                        taskQueue.remove(compTask);
                        compTask.onComplete();
                        // If that leaves nothing queued while state still says busy, state is
                        // reset so that the next add can start work.
                        if (taskQueue.size() <= 0 && state != 0) {
                            Logger.e(tag, "EVENT_TASK_COMP, mQueue.size == 0 ??");
                            state = 0;
                        }
                    } else {
                        if (state == 1) {
                            // The head is polled before onComplete and the next execute, so the
                            // next task becomes the head that later events are checked against.
                            LoopTask removeTask = taskQueue.poll();
                            if (removeTask != null) {
                                removeTask.onComplete();
                            }

                            LoopTask peek = taskQueue.peek();
                            if (peek != null) {
                                peek.execute(handler);
                            } else {
                                state = 0;
                            }
                        } else {
                            Logger.e(tag, "invalid state:" + state + ", event:" + event);
                        }
                    }
                    break;
                }
                case EVENT_TASK_ERROR: {
                    LoopTask compTask = (LoopTask) msg.obj;
                    int errorId = msg.arg1;
                    // Errors for a task other than the head are only logged. An error posted for a
                    // task that is no longer the head therefore cannot remove the one now running.
                    if (taskQueue.peek() != compTask) { // 任务不在执行
                        Logger.e(tag, "EVENT_TASK_ERROR, errorId:" + errorId + ","
                                + " compTask isn't top task ! errorTask:" + compTask
                                + ", peekTask:" + taskQueue.peek());
                        break;
                    }

                    if (state == 1) {
                        LoopTask removeTask = taskQueue.poll();
                        if (removeTask != null) {
                            // onError resets the task's own state and passes the errorId to its
                            // onFailed; LoopTask posts 1 after failed starts and 2 on timeout.
                            removeTask.onError(errorId);
                        }

                        LoopTask peek = taskQueue.peek();
                        if (peek != null) {
                            peek.execute(handler);
                        } else {
                            state = 0;
                        }
                    } else {
                        Logger.e(tag, "invalid state:" + state + ", event:" + event);
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets Handler fall through to its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    }
}
