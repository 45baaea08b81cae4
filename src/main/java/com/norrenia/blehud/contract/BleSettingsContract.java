package com.norrenia.blehud.contract;

import com.dorbevan.lanrovio.base.VoiceView;

/**
 * Holds the settings view and presenter interfaces.
 */
public class BleSettingsContract {

    public interface SettingsView {

    }

    /**
     * Each setter takes the new state of one element; the WithLevel and WithRgb variants pass one
     * or three extra ints.
     */
    public interface SettingsPresenter extends VoiceView<SettingsView> {
        void setLabel(String anyString);

        void setLabelWithLevel(String anyString, int anyInt);

        void setEnabled(boolean aBoolean);

        void setEnabledWithLevel(boolean aBoolean, int anyInt);

        void setEnabledWithRgb(boolean aBoolean, int anyInt, int anyIntTwo, int anyIntThree);

        void setLevel(int anyInt);

        void setVisible(boolean aBoolean);

        void reset();

        void hideAll();

        void showText(String anyString);

        void showFlag(boolean aBoolean);

        void setTitle(String anyString);

        void setSelected(boolean aBoolean);

        void setSummary(String anyString);

        void setChecked(boolean aBoolean);

        void setHint(String anyString);

        void setActive(boolean aBoolean);
    }
}
