/*
 * Declares the view and presenter pair for a voice tip screen: the presenter takes a
 * NodeFragmentBundle, spoken commands, item selections and page scrolls, and the view animates,
 * updates its list, selects pages and exits.
 */
package com.dorbevan.lanrovio.music.presenter;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.util.List;

public interface MusicVoiceTipContract {
    interface IMusicVoiceTipView extends AIVoiceBaseView<IMusicVoiceTipPresenter> {
        void startAnimator(String name);

        void updateVoiceTipData(List data);

        void onUploadDuiListSucess();

        void exitVoiceTip();

        void selectPage(List data,int position);


    }

    interface IMusicVoiceTipPresenter {
        void show(NodeFragmentBundle bundle);

        void triggerCommand(String command);

        void selectItem(int position, boolean isTriggerLocal);

        void touchPageScroll(int position);

        void goBack();
    }
}
