/*
 * Provider running in the voice process; it reports the module name voice, matching VoiceModule's
 * annotation.
 */
package com.dorbevan.lanrovio.voice.service;

import com.dorbevan.annotation.Provider;
import com.dorbevan.macore.BaseProvider;

@Provider(processName = "com.dorbevan.lite:voice")
public class VoiceProvider extends BaseProvider {
    @Override
    protected String getModuleName() {
        return  "voice";
    }
}
