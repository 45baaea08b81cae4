/*
 * No-op function object; invoke contains no statements and returns Unit.
 */
package com.norrenia.blehud.fragment

internal object BluetoothHudSetFragmentJunChiInitView5 : Function0<Unit> {
    override fun invoke() {
    }
}
