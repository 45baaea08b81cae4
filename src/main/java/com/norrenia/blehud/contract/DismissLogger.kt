/*
 * Shared dismiss listener that just logs a fixed message; the unbind dialog uses it.
 */
package com.norrenia.blehud.contract

import android.content.DialogInterface
import com.dorbevan.aibase.common.Logger

internal object DismissLogger : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        Logger.log("BlueToothHudFragmentPresenterImpl", "DISMISS")
    }
}
