/*
 * Sends a topic and payload to registered listeners; a listener whose filter is null gets every
 * topic, while the others get only the topics their TopicFilter matches.
 */
package com.dorbevan.lanrovio.dispatch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FilteredDispatcher<T> {

    /**
     * Adding a listener again replaces its filter rather than adding a second entry, and listeners
     * are called in HashMap order, not registration order.
     */
    private HashMap<Listener<T>, TopicFilter> listeners = new HashMap<>();

    public void addListener(Listener<T> listener, TopicFilter filter) {
        if (listener == null) {
            return;
        }
        listeners.put(listener, filter);
    }

    public void removeListener(Listener<T> listener) {
        listeners.remove(listener);
    }

    public void dispatch(String topic, T data) {
        // Iterating a copy lets onEvent add or remove listeners without a
        // ConcurrentModificationException; such changes apply from the next dispatch.
        HashMap<Listener<T>, TopicFilter> hashMap = new HashMap<Listener<T>, TopicFilter>(this.listeners);
        Iterator<Map.Entry<Listener<T>, TopicFilter>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Listener<T>, TopicFilter> entry = iterator.next();
            Listener<T> key = entry.getKey();
            if (key != null) {
                TopicFilter topicFilter = entry.getValue();
                if (topicFilter == null
                        || topicFilter.matches(topic)) {
                    key.onEvent(topic, data);
                }
            }
        }
    }

}
