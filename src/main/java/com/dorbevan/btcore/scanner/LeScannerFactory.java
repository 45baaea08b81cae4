package com.dorbevan.btcore.scanner;

import android.content.Context;

/**
 * Makes the BLE scanner for a context.
 */
public class LeScannerFactory {

    public static LeScanner create(Context context) {
        return new LeScanner(context.getApplicationContext());
    }
}
