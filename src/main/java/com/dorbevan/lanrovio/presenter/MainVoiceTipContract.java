/*
 * Pairs the main voice-tip page's presenter actions (showing tips, going back, triggering a
 * command) with the view updates (animator, tip list, finishing the page).
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

import java.util.List;

public class MainVoiceTipContract {

    public interface IMainVoiceTipPresenter {
        void showVoiceTip();

        void goBack();

        void triggerCommand(String command);
    }

    public interface IMainVoiceTipView extends AIVoiceBaseView<IMainVoiceTipPresenter> {

        void startAnimator(String animatorName);

        void updateVoiceTipData(List<String> list);

        void finishPage(int status);
    }
}
