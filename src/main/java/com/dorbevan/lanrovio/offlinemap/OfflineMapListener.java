/*
 * Callbacks reporting offline map progress by status code and name, results, and verification.
 */
package com.dorbevan.lanrovio.offlinemap;

public interface OfflineMapListener {
    void onProgress(int status, int progress, String name);

    void onResult(boolean success, String message);

    void onResultDetailed(boolean success, String name, String message);

    void onVerified();
}
