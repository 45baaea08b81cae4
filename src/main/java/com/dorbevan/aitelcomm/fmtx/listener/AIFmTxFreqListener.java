package com.dorbevan.aitelcomm.fmtx.listener;

/**
 * Told the transmitter frequency once the FM service reports the requested one.
 */
public interface AIFmTxFreqListener {
    void onFreqChanged(int freq);
}
