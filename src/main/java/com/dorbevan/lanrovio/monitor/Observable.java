/*
 * Keeps a map from each observer to an optional filter and, on notify, calls update on every
 * observer whose filter is null or holds the given action string. Registering an observer again
 * replaces its filter.
 */
package com.dorbevan.lanrovio.monitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Observable提供钩子,把需要被观察的数据传递给观察者.
 */
public class Observable<T> {

    private HashMap<Observer<T>, ObserverFilter> mFilterObservers;

    public Observable() {
        mFilterObservers = new HashMap<Observer<T>, ObserverFilter>();
    }

    public void registerObserver(Observer<T> observer) {
        registerObserver(observer, null);
    }

    public void registerObserver(Observer<T> observer, ObserverFilter filter) {
        if (observer != null) {
            mFilterObservers.put(observer, filter);
        }
    }

    public void unregisterObserver(Observer<T> observer) {
        mFilterObservers.remove(observer);
    }

    public void notifyObservers(String filter, T data) {
        // Loops over a copy, so an observer that registers or unregisters inside update does not
        // raise ConcurrentModificationException; the change applies from the next notify.
        HashMap<Observer<T>, ObserverFilter> mFilterObserverTemp = new HashMap<Observer<T>, ObserverFilter>(mFilterObservers);
        for (Map.Entry<Observer<T>, ObserverFilter> entry : mFilterObserverTemp.entrySet()) {
            if (entry.getKey() != null &&
                    (entry.getValue() == null || entry.getValue().hasAction(filter))) {
                entry.getKey().update(filter, data);
            }
        }
    }


    public void clearObservers() {
        mFilterObservers.clear();
    }

}
