package com.lanrovio.transport;

// Callback for wireless state changes.
interface StateListener {
    /**
     * True when the access point reports ready, which may open the wireless link; false may close
     * it.
     */
    void onStateChanged(boolean ready);
}
