/*
 * Lazily creates one process-wide ListenerHub and holds a single Callback, which each setCallback
 * call replaces.
 */
package com.dorbevan.lanrovio.common;

/**
 * 单例，持有一个回调
 */
public class ListenerHub {

    private static volatile ListenerHub instance;
    private String label = null;
    private Callback callback;
    private int count = 0;
    private final int version = 1;

    /**
     * Double-checked locking: the volatile field and the second check under the class lock keep
     * concurrent first calls from building two instances.
     */
    public static ListenerHub getInstance() {
        if (instance == null) {
            synchronized (ListenerHub.class) {
                if (instance == null) {
                    instance = new ListenerHub();
                }
            }
        }
        return instance;
    }

    private ListenerHub() {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

    }
}
