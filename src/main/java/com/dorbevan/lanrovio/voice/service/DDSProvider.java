/*
 * Registers the router provider "voice" in the com.dorbevan.lite:voice process, which
 * publishStickyTopic targets.
 */
package com.dorbevan.lanrovio.voice.service;

import com.dorbevan.annotation.Provider;
import com.dorbevan.macore.MaProvider;

@Provider(processName = "com.dorbevan.lite:voice")
public class DDSProvider extends MaProvider {
    @Override
    protected String getName() {
        return "voice";
    }
}
