/*
 * Holds the set of topic names that FilteredDispatcher checks before calling a listener;
 * duplicates are ignored on add.
 */
package com.dorbevan.lanrovio.dispatch;

import java.util.ArrayList;
import java.util.List;

public class TopicFilter {

    private List<String> topics = new ArrayList<>();

    public void addTopic(String topic) {
        if (!topics.contains(topic)) {
            topics.add(topic);
        }
    }

    public final boolean matches(String topic) {
        // A null topic never matches.
        return topic != null && topics.contains(topic);
    }

}
