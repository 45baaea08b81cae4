// Stand-in for the speech SDK's listener of external TTS requests (LocalTtsNode).
package com.quavador.dui.dds.agent.tts;

public interface TTSRequestListener {
    void onStart(String type, String content);

    void onStop();
}
