package com.lanrovio.api;

/**
 * Link events of the projection SDK. Its versions name the same four events differently, so each
 * name here falls through to the next until the one an implementer overrides.
 */
public interface ConnectCallback {
    default void onStart() {
        onOpen();
    }

    default void onOpen() {
        onLinkReady();
    }

    default void onLinkReady() {
    }

    default void onConnected(int linkId) {
        onStateChanged(linkId);
    }

    default void onStateChanged(int state) {
    }

    default void onConnectError(int code, String msg) {
        onError(code, msg);
    }

    default void onError(int code, String msg) {
    }

    default void onClosed() {
        onStop();
    }

    default void onStop() {
        onDisconnected();
    }

    default void onDisconnected() {
        onClose();
    }

    default void onClose() {
    }
}
