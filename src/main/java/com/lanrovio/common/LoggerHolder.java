/*
 * Holds one shared ScreenCapture, created when this holder class is first used.
 */
package com.lanrovio.common;

class LoggerHolder {
    static final ScreenCapture logger = new ScreenCapture();
}
