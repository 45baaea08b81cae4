/*
 * Callback delivering an input count; Direction names left and right.
 */
package com.dorbevan.lanrovio.utils;

public interface CustomInputListener {
    enum Direction {
        LEFT,
        RIGHT
    }
    void onInput(int count);
}
