/*
 * Defines the brightness-setting contract: constants for the two change sources, the level scale
 * and the connection states, plus the view and presenter interfaces that pass level updates
 * between them.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIBaseView;

public interface SettingBrightContract{
    int BIRGHT_CHANGE_TYPE_CLICK =0;
    int BRIGHT_CHANGE_TYPE_PROGRESS =1;
    /**
     * The presenter clamps levels to 1 through this count plus one, so the top level is 6.
     */
    int BRIGTH_LEVEL_COUNT = 5;
    /**
     * Seek-bar units per brightness level; the presenter places its level boundaries at the half
     * points of these steps.
     */
    int BRIGHT_LEVEL_PROGRESS_WEIGHT = 20;
    int BRIGHT_HUD_NOT_CONNECTED = 1;
    int BRIGHT_HUD_HAS_CONNECTED = 2;
    public interface ISettingBrightView extends AIBaseView<ISettingBrightPresenter>{
        public void updateBrightChange(int type,int light);
        public void dissMissDialog();
        public void updateViewStatus(int status);
    }
    public interface ISettingBrightPresenter{
        public void exit();
        //type:0 表示点击亮度步进增加减少事件  1表示拖动seekBar
        /*
        *@Params onChange 可能为Integer 进度值
        * 可能是True或False 表示点击亮度调节按钮
        * */
        public void onBrightChange(int type,Object onChange);
    }
}
