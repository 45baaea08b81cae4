// Stand-in for the Baidu navigation SDK (no registry serves it): speech output callbacks.
package com.baidu.navisdk.comapi.tts;

public interface IBNTTSPlayerListener {
    int playTTSText(String text, int type);

    int getTTSState();

    void phoneHangUp();

    void phoneCalling();
}
