package com.dorbevan.prefs.theme;

import com.dorbevan.basepref.BasePrefProvider;

/**
 * Theme settings; they are stored by {@link BasePrefProvider} (getVisualTheme and the like).
 */
public class ThemePrefs extends BasePrefProvider {
}
