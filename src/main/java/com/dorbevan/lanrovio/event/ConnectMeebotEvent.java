/*
 * Describes a connection request aimed at either an address or a name, built only through
 * forAddress or forName, which leave the other target null. The private constructor turns the
 * configured audio mode string into a numeric audioMode and replaces any unknown mode with
 * "phone", so the string and the number always correspond.
 */
package com.dorbevan.lanrovio.event;

import android.text.TextUtils;

public class ConnectMeebotEvent {

    /**
     * Both factories pass true, so every instance reports true here.
     */
    private final boolean execConnectProc;

    private String address;
    private String name;
    private int audioMode;
    private String cfgAudioMode;
    private String fm;

    public static ConnectMeebotEvent forAddress(
            String address, String cfgAudioMode, String fm
    ) {
        return new ConnectMeebotEvent(true, address, null, cfgAudioMode, fm);
    }

    public static ConnectMeebotEvent forName(
            String name, String cfgAudioMode, String fm
    ) {
        return new ConnectMeebotEvent(true, null, name, cfgAudioMode, fm);
    }

    private ConnectMeebotEvent(
            boolean execConnectProc, String address, String name, String cfgAudioMode, String fm
    ) {
        // TextUtils.equals accepts null, so a null mode reaches the final branch.
        if (TextUtils.equals(cfgAudioMode, "otherbt")
                || TextUtils.equals(cfgAudioMode, "phone")) {
            audioMode = 0;
        } else if (TextUtils.equals(cfgAudioMode, "fm")
                || TextUtils.equals(cfgAudioMode, "aux")) {
            audioMode = 1;
        } else {
            // For example, "xyz" or null gives audioMode 0 and cfgAudioMode "phone", while "aux"
            // gives 1 and stays "aux".
            audioMode = 0;
            cfgAudioMode = "phone";
        }
        this.execConnectProc = execConnectProc;
        this.address = address;
        this.name = name;
        this.cfgAudioMode = cfgAudioMode;
        this.fm = fm;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getAudioMode() {
        return audioMode;
    }

    public String getCfgAudioMode() {
        return cfgAudioMode;
    }

    public String getFm() {
        return fm;
    }

    public boolean isExecConnectProc() {
        return execConnectProc;
    }

    @Override
    public String toString() {
        return "ConnectMeebotEvent{" +
                "execConnectProc=" + execConnectProc +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", audioMode=" + audioModeText(audioMode) +
                ", cfgAudioMode='" + cfgAudioMode + '\'' +
                ", fm='" + fm + '\'' +
                '}';
    }

    /**
     * Turns the numeric mode into a label for toString; values other than 0 and 1 print as their
     * number.
     */
    private String audioModeText(int mode) {
        if (mode == 0) {
            return "AUDIO_MODE_PHONE_手机";
        } else if (1 == mode) {
            return "AUDIO_MODE_MEEBOT_小蜜";
        } else {
            return "mode = " + mode;
        }
    }
}
