/*
 * Function object with an empty body; invoking it has no effect.
 */
package com.norrenia.blehud.fragment

internal object BluetoothHudSetFragment1SInitView7 : Function0<Unit> {
    override fun invoke() {
    }
}
