package com.dorbevan.lanrovio;

import com.facebook.soloader.SoLoader;

/** The app's MainApplication; Robolectric gives SoLoader no native-library folder, so it runs in test mode. */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
