package com.dorbevan.aitelcomm.qplay.callback;

/**
 * Lifecycle and status events; onError10 carries a code and a message.
 */
public interface StateCallback {

    void onStarted();

    void onError10(int error, String message);

    void onStopped();

    void onPlayStateChanged(boolean isPlaying);

    void onConnectionChanged(boolean isConnected);


}
