/*
 * Callback contract through which implementers receive a single integer event code.
 */
package com.dorbevan.aitelcomm.fmtx.callback;

/**
 * FM发射回调
 */
public interface FmtxCallback {
    void onFmtxEvent(int event);
}
