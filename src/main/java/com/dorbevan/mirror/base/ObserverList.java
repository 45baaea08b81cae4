/*
 * Keeps a thread-safe list of observers and notifies subclasses through hooks: onItemAdded after
 * every add, and onItemsEmpty whenever a removal leaves the list empty.
 */
package com.dorbevan.mirror.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ObserverList<T> {

    protected List<T> items = new CopyOnWriteArrayList<>();

    public synchronized void addItem(T t) {
        items.add(t);
        onItemAdded();
    }

    public synchronized void removeItem(T t) {
        items.remove(t);
        if (items.size() == 0)
            onItemsEmpty();
    }

    protected abstract void onItemAdded();

    protected abstract void onItemsEmpty();
}
