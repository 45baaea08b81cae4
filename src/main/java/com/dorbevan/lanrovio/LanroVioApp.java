package com.dorbevan.lanrovio;

import com.dorbevan.macore.MaApplication;

/**
 * The app's Application, as started by {@link StartupTaskRunner}.
 */
public class LanroVioApp {

    public static MaApplication getApplication() {
        return StartupTaskRunner.getApplication();
    }
}
