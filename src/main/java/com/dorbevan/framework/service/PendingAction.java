/*
 * A Runnable that carries a key and a type for queuing. setKey and setTag write the same field, so
 * whichever is called last sets the value getKey returns.
 */
package com.dorbevan.framework.service;

/**
 * 远程服务上的一次调用. 服务(重新)连接后, 排队的调用按顺序再执行一次;
 * Replace类型以key(或tag)为准只保留最新的一次.
 */
public abstract class PendingAction implements Runnable {

    public enum PendingActionType {
        Replace
    }

    private String key;
    private PendingActionType type;

    public void setKey(String key) {
        this.key = key;
    }

    public void setTag(String tag) {
        this.key = tag;
    }

    public String getKey() {
        return key;
    }

    public void setType(PendingActionType type) {
        this.type = type;
    }

    public PendingActionType getType() {
        return type;
    }
}
