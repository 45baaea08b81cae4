/*
 * Supplies the platform's default BluetoothAdapter, or null when the device has none.
 */
package com.norrenia.blehud

import android.bluetooth.BluetoothAdapter

internal object DefaultAdapterProvider : () -> BluetoothAdapter? {
    override fun invoke(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
}
