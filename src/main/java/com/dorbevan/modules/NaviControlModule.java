package com.dorbevan.modules;

/**
 * Navigation control contract. ModuleRegistry.getNaviControlModule() throws when unregistered, so
 * check hasNaviControlModule() first.
 */
public interface NaviControlModule {

    void enterNavi();

    void exitNavi();

    void openNaviMap();

    void closeNaviMap();

    void showNaviView();

    void hideNaviView();

    void setNaviParams(String key, String value);

    /**
     * Flag order is mute, pause, reset. All three are boolean, so swapped arguments compile.
     */
    void setNaviOptions(boolean mute, boolean pause, boolean reset);

    boolean isNavigating();

    void startNavi();

    void pauseNavi();

    void resumeNavi();

    void stopNavi();

    void restartNavi();

    void refreshNavi();

    void setMute(boolean muted);

    void recenterMap();

    void zoomIn();

    void zoomOut();

    void toggleNightMode();

    void setTrafficVisible(boolean show);

    void setCompassVisible(boolean show);

    void updateNaviInfo();

    void setDisplayMode(int mode);

    void setViewMode(int mode);

    void setVoiceEnabled(boolean enabled);

    /**
     * Called when the last visible activity stops; the flag is false in debug mode.
     */
    void onAppBackground(boolean enabled);

    void onReturnToApp();

    void onLeaveApp();

    /**
     * The home card's QA buttons.
     */
    void confirm();

    void cancel();

    void quit();

    void setWeChatMode(boolean on);

    void openWeChat();

    boolean isInSession();

    void exitSession();

    /**
     * A module page (traffic, route) has opened over the home screen.
     */
    void initialize();

    void onRouteCreated();

}
