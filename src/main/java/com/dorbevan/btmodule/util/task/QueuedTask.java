package com.dorbevan.btmodule.util.task;

/**
 * A request waiting in the SequentialTaskQueue for its reply.
 */
public class QueuedTask extends TimeoutTask {
}
