/*
 * Declares the volume, brightness and network alert dialog callbacks reached through
 * AppModuleDelegate.getMainModule.
 */
package com.dorbevan.module;

public interface MainModuleDelegate {
    //调节音量
    void adjustVolume(String voiceType, String value);

    void adjustBrightness(int percent);

    void showAlertNetDialog(boolean isToast, boolean modeToDDS,boolean autoFinished);

}
