/*
 * Groups two presenter interfaces: an empty route callback type, and a step listener that is a
 * VoiceView over that callback and receives a step index.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.lanrovio.base.VoiceView;

public class NaviCallbacks {
    public interface RouteCallback {
    }
    public interface StepListener extends VoiceView<RouteCallback> {
        void onStepChanged(int index);
    }
}
