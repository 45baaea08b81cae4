package com.dorbevan.aitelcomm.ipmsg.callback;

import com.dorbevan.aitelcomm.ipmsg.listener.DeviceStatusListener;

/**
 * The HUD going on or off line.
 */
public interface Callback extends DeviceStatusListener {
}
