package com.dorbevan.aitelcomm.qplay.callback;

/**
 * Lifecycle and status events; onError carries a code and a message.
 */
public interface StateCallback {

    void onStarted();

    void onError(int error, String message);

    void onStopped();

    void onPlayStateChanged(boolean isPlaying);

    void onConnectionChanged(boolean isConnected);


}
