/*
 * Initialises skin support without an activity and loads the theme named by
 * BasePrefProvider.resolveThemeName, passing 1 as the load strategy.
 */
package com.dorbevan.lanrovio.tasks;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.music.skin.SkinViewFactory;
import com.dorbevan.lanrovio.navigation.ui.skin.VirtualMapSkinInflater;
import com.dorbevan.lanrovio.skin.SkinViewCreator;

import app.task.Task;
import skin.support.SkinCompatManager;
import skin.support.constraint.app.SkinConstraintViewInflater;

public class SkinInitTask extends Task {
    @Override
    public void logStart() {
        super.logStart();

        initSkin();
    }

    private void initSkin() {
        // Inflaters are added in this order, covering ConstraintLayout and the app's custom views.
        // Status bar colour, window background and all-activity skinning are disabled before the
        // theme loads.
        SkinCompatManager.withoutActivity(
                MainApplication.getMaApplication())
                //兼容 ConstraintLayout
                .addInflater(new SkinConstraintViewInflater())
                //自定义控件换肤初始化
                .addInflater(new SkinViewCreator())
                .addInflater(new VirtualMapSkinInflater())
                .addInflater(new SkinViewFactory())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .setSkinAllActivityEnable(false)
                .loadSkin(BasePrefProvider.resolveThemeName(context), 1);
    }
}
