/*
 * Listens for signal strength changes and stores the reported signal level in the DataManager
 * singleton, using the public API or reflection depending on the Android version.
 */
package com.dorbevan.mirror;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.dorbevan.mirror.viewsdm.DataManager;

import java.lang.reflect.Method;

public class PhoneState extends PhoneStateListener {

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        int asu;
        // getLevel is called directly on API 23 (M) and above, and looked up by reflection on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {                  //通过API来获得
            asu=signalStrength.getLevel();
            DataManager.getInstance().setPhoneSingleLevel(asu);

        } else{
            // If the reflective lookup or call throws, the exception is swallowed and no level is
            // stored for that update.
            try
            { //通过反射来获得
                Method mMethod = SignalStrength.class.getDeclaredMethod("getLevel");
                // invoke returns an Object, which the cast unboxes to int.
                asu=(int)mMethod.invoke(signalStrength);
                DataManager.getInstance().setPhoneSingleLevel(asu);

            } catch (Exception e) {
            }
        }
      }
}
