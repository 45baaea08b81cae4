/*
 * Callback that receives a single selected index.
 */
package com.dorbevan.mirror.callback;

public interface IndexCallback {
    void onIndex(int index);
}
