package com.lanrovio.callback;

/**
 * Reply to a command sent to the HUD. The SDK's versions name the reply differently, so each name
 * falls through to the next until the one an implementer overrides.
 */
public interface DataCallback {
    default void onRead(byte[] data) {
        onData(data);
    }

    default void onData(byte[] data) {
        onSuccess(data);
    }

    default void onSuccess(byte[] data) {
        onResponse(data);
    }

    default void onResponse(byte[] data) {
        onDataReceived(data);
    }

    default void onDataReceived(byte[] data) {
    }

    default void onError(int code, String msg) {
    }
}
