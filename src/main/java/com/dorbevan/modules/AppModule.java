/*
 * Declares the app-level actions that a voice command can trigger; each command reaches the
 * implementation as one call.
 */
package com.dorbevan.modules;

/**
 * The app's own controls that the common voice commands drive (CommandObserver2).
 */
public interface AppModule {

    void setBrightness(int level);

    /**
     * The volume arrives as two unparsed strings, one absolute and one relative.
     */
    void setVolume(String absoluteVolume, String relativeVolume);

    void playWechatMessage();

    void nextWechatMessage();

    void exitWechat(boolean byVoice);

    void clearWechatMessages();

    void startAsr();

    void logout();

    void upload();

    void exitDialog();

    void editDialog();

    void setAimlessEnabled(boolean enabled);

    void sendLog();

    void setMuteCruise(boolean mute);

    void openTrace();

    void openFavorites();

    void openAddDevice();

    void setMusicHudVisible(boolean visible);
}
