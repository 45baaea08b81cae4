/*
 * View2, over an empty Model, receives a theme list or a single theme, opens details by id and
 * name, and handles logout and selection events.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.bean.VisualThemeInfo;
import com.dorbevan.lanrovio.base.VoiceView;

import java.util.List;

public class ThemeContract {
    public interface Model {

    }

    public interface View2 extends VoiceView<Model> {
        void showThemes(List<VisualThemeInfo> themes);

        void showTheme(VisualThemeInfo themeInfo);

        void showThemeDetail(String themeId, String themeName);

        void onLogout();

        void onThemeSelected(String intentType, String text);
    }
}
