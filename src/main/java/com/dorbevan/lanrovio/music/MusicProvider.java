/*
 * Declares the "music" provider in the same process named by MusicAction.
 */
package com.dorbevan.lanrovio.music;

import com.dorbevan.annotation.Provider;
import com.dorbevan.macore.BaseProvider;

@Provider(processName = "com.dorbevan.lite")
public class MusicProvider extends BaseProvider {

    @Override
    protected String getProviderName() {
        return "music";
    }
}
