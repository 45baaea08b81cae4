/*
 * Callback that receives a single integer count.
 */
package com.dorbevan.mirror.callback;

public interface CountCallback {
    void onCount(int count);
}
