package com.dorbevan.lanrovio.permission;

/**
 * Told how the user left a permission dialog.
 */
public interface DialogCallback {
    void onCancelled();

    void onConfirmed();
}
