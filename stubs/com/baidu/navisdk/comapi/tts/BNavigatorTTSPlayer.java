// Stand-in for the Baidu navigation SDK (no registry serves it): the speech output hook (inert).
package com.baidu.navisdk.comapi.tts;

public class BNavigatorTTSPlayer {
    public static void setTTSPlayerListener(IBNTTSPlayerListener ttsListener) {
    }
}
