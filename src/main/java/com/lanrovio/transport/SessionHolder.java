/*
 * Holds one shared Transport built with the byte 0, created when this class is first loaded.
 */
package com.lanrovio.transport;

/**
 * 默认类容器
 */

class SessionHolder {
    static final Transport EMPTY = new Transport((byte) 0);
}
