/*
 * Singleton no-argument function whose invoke body is empty and does nothing.
 */
package com.norrenia.blehud.fragment

internal object BluetoothHudSetFragment2InitView9 : Function0<Unit> {
    override fun invoke() {
    }
}
