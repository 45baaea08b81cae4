/*
 * Runnable that hands its stored parameter map to a callback on whichever thread runs it.
 * DeviceChecker uses it to carry out a device check off the main thread.
 */
package com.dorbevan.hudble.devicecheck;

import java.util.Map;

class CheckTask implements Runnable {
    private ResponseCallback callback;
    private Map<String, String> params;

    CheckTask(Map<String, String> params, ResponseCallback callback) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        // The callback receives the same map instance passed to the constructor, so entries it
        // adds are visible to the creator. A null callback throws here.
        callback.onResponse(params);
    }

    interface ResponseCallback {
        void onResponse(Map<String, String> response);
    }
}
