/*
 * Declares a settings contract whose presenter interface extends VoiceView, typed by the empty
 * SettingsView interface. Its own twenty methods cover label, enable, level, colour, visibility,
 * title, summary, hint, selection, check and text updates. Twelve of them must be implemented,
 * while the other eight default to doing nothing, so an implementation overrides those only when
 * it reacts to them.
 */
package com.norrenia.blehud.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class BleSettingsContract {

    public interface SettingsView {

    }

    public interface SettingsPresenter extends VoiceView<SettingsView> {
        void setLabel(String anyString);

        default void setLabelWithLevel(String anyString, int anyInt) {
        }

        void setEnabled(boolean aBoolean);

        void setEnabledWithLevel(boolean aBoolean, int anyInt);

        void setEnabledWithRgb(boolean aBoolean, int anyInt, int anyIntTwo, int anyIntThree);

        void setLevel(int anyInt);

        void setVisible(boolean aBoolean);

        default void reset() {
        }

        default void setConnectingText() {
        }

        default void showText(String anyString) {
        }

        default void showFlag(boolean aBoolean) {
        }

        void setTitle(String anyString);

        default void setSelected(boolean aBoolean) {
        }

        void setSummary(String anyString);

        default void setChecked(boolean aBoolean) {
        }

        void setHint(String anyString);

        default void setActive(boolean aBoolean) {
        }

        void setInputText(String text);

        void setOutputText(String text);

        void showScanning();
    }
}
