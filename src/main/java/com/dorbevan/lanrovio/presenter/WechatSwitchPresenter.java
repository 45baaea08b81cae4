/*
 * Saves each WeChat option through SettingsWriter and then applies it to WeChatManager. Turning
 * playback on starts the manager's timer and turning it off stops it. Turning a filter on removes
 * the matching messages right away, while turning it off only saves the setting.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.SettingsWriter;
import com.dorbevan.lanrovio.contract.VoiceContract;
import com.dorbevan.lanrovio.wechat.WeChatManager;

public class WechatSwitchPresenter extends VoicePresenter<VoiceContract.VoiceView>
    implements VoiceContract.VoicePresenter{

    /**
     * 设置微信拨报开关
     * @param isWechatSwitch 开关状态
     */
    public void setWechatPlaySwitch(boolean isWechatSwitch) {
        // The setting is written first, so it is stored even if the timer call that follows fails.
        SettingsWriter.setWechatPlaySwitch(StartupTaskRunner.getApplication(), isWechatSwitch);
        if(isWechatSwitch){
            // The argument evaluates to 684,000; its unit is whatever startTimer uses.
            WeChatManager.getInstance().startTimer(60 * 60 * 190);
        }else {
            WeChatManager.getInstance().stopTimer();
        }
    }

    /**
     * 设置微信过滤群
     * @param filterGroup 开关状态
     */
    public void setWechatFilterGroup(boolean filterGroup) {
        SettingsWriter.setWechatFilterGroup(StartupTaskRunner.getApplication(), filterGroup);
        if(filterGroup){
            // Only enabling the filter removes group messages; disabling it restores none.
            WeChatManager.getInstance().removeGroupMsgs();
        }
    }

    /**
     * 设置微信过滤长文
     * @param filterLongText 开关状态
     */
    public void setWechatFilterLongText(boolean filterLongText) {
        SettingsWriter.setWechatFilterLongText(StartupTaskRunner.getApplication(), filterLongText);
        if(filterLongText){
            // Same pattern: long-text messages are removed only when the filter is turned on.
            WeChatManager.getInstance().removeLongTxtMsgs();
        }
    }

    /**
     * 设置微信红包提醒
     * @param cashSwitch 开关状态
     */
    public void setWechatCashSwitch(boolean cashSwitch) {
        SettingsWriter.setWechatCashSwitch(StartupTaskRunner.getApplication(), cashSwitch);
        if(cashSwitch){
            // Enabling this switch removes red-packet messages from the manager.
            WeChatManager.getInstance().removeRedPacketMsgs();
        }
    }
}
