/*
 * Broadcast receiver that mirrors phone call state on the connected HUD. A ringing call shows the
 * caller's number and an idle state clears the text; each case also reports the call to the
 * default Bluetooth module. Both cases require the HUD to be connected and the phone-call
 * preference to be enabled. Outgoing-call broadcasts are only logged.
 */
package com.norrenia.blehud

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.util.PrivacyUtils
import com.dorbevan.basepref.ContactsMd5Store
import com.dorbevan.btmodule.manager.impl.BlueModuleManager

class PhoneStatusListener : BroadcastReceiver() {

    companion object {}

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent!!.action
        Logger.log(
            "PhoneStatusListener",
            "data: ${resultData} action:$action"
        )
        if (action == Intent.ACTION_NEW_OUTGOING_CALL){
            Logger.log(
                "PhoneStatusListener",
                "outgoing_call"
            )
            return
        }
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        val enable = ContactsMd5Store.BasePrefProvider.isBleHudPhoneCall(context)
        val number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
        // The number is masked before it is written to logs; the raw value goes only to the HUD
        // and the module.
        val noNem = PrivacyUtils.maskContactName(number)
        Logger.log(
            "PhoneStatusListener",
            "onReceive number: $noNem enable:$enable state:$state connected${BluetoothHudManager.getInstance().isHudConnected}"
        )
        // States other than ringing and idle, such as off-hook, are ignored.
        if (state == TelephonyManager.EXTRA_STATE_RINGING) {
            Logger.log(
                "PhoneStatusListener",
                "ringing\uff1a$noNem"
            )
            if (BluetoothHudManager.getInstance().isHudConnected && enable) {
                // An empty or null number skips both the display and the notifyCall(true) report.
                if (!TextUtils.isEmpty(number)){
                    BluetoothHudManager.runWithCallbacks({
                        BluetoothHudManager.getInstance().displayText(number!!)
                    },{},{
                        BlueModuleManager.getInstance().defaultModule.notifyCall(true,number)
                    })
                }
            }
        } else if (state == TelephonyManager.EXTRA_STATE_IDLE) {
            Logger.log(
                "PhoneStatusListener",
                "hang off\uff1a$noNem"
            )
            if (BluetoothHudManager.getInstance().isHudConnected && enable) {
                // Runs even when the number is null, since the idle branch does not check it; the
                // blank text clears the HUD.
                BluetoothHudManager.runWithCallbacks({
                    BluetoothHudManager.getInstance().displayText("")
                },{},{
                    BlueModuleManager.getInstance().defaultModule.notifyCall(false,number)
                })
            }
        }
    }
}
