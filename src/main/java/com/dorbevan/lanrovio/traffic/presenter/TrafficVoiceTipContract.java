/*
 * Declares the presenter and view pair for the voice tip dialog in the traffic module. The
 * presenter shows the dialog, rebuilds the tip list when music status changes, forwards a chosen
 * command and goes back. The view runs an animation for each dialog state, shows the tip strings
 * and closes itself.
 */
package com.dorbevan.lanrovio.traffic.presenter;

import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.util.List;

/**
 * @file 文件说明：语音交互自定义Contract
 */
public class TrafficVoiceTipContract {

    public interface ITrafficVoiceTipPresenter {

        void show(NodeFragmentBundle nodeFragmentBundle);

        void showVoiceTip();

        /**
         * 音乐状态变化之后的回调方法
         */
        void updateMusicStatus(MusicStatus musicStatus);

        void triggerCommand(String command);

        void goBack();
    }

    public interface ITrafficVoiceTipView extends AIVoiceBaseView<TrafficVoiceTipContract.ITrafficVoiceTipPresenter> {

        /**
         * 动画显示
         */
        void startAnimator(String animStatus);

        /**
         * 页面退出
         */
        void exitVoiceTip();

        /**
         * Receives the tip strings that the presenter builds from the music status, the stored
         * zoom and the car status.
         */
        void updateVoiceTipData(List<String> dataVos);
    }
}
