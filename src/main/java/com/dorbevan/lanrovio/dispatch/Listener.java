/*
 * Callback that FilteredDispatcher invokes with each topic and payload it delivers.
 */
package com.dorbevan.lanrovio.dispatch;

public interface Listener<T> {

    void onEvent(String topic, T data);

}
