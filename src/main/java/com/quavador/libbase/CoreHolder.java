/*
 * Lazily builds one shared holder around an ObjectSerializer and serializes beans through it.
 * Double-checked locking on the volatile field gives a single construction, and serialize is
 * synchronized so calls never overlap.
 */
package com.quavador.libbase;

import com.quavador.serialization.ObjectSerializer;

public class CoreHolder<T> {
    private static volatile CoreHolder instance = null;
    private static ObjectSerializer core = null;

    private CoreHolder() {
        // Sets the static core, so it is ready once the first getInstance returns.
        core = new ObjectSerializer();
    }

    public synchronized String serialize(Object bean) {
        return core.serialize(bean);
    }

    public static CoreHolder getInstance() {
        if (instance == null) {
            synchronized (CoreHolder.class) {
                if (instance == null) {
                    instance = new CoreHolder();
                }
            }
        }
        return instance;
    }
}
