/*
 * Groups the view and presenter interfaces of one screen: the view is typed to its presenter
 * through AIVoiceBaseView, and the presenter handles back, show and opening a suggestion page.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

public class EditCommonSiteContract {

    public interface IEditCommonSiteView extends AIVoiceBaseView<IEditCommonSitePresenter> {
        void startAnimator(String status);
    }

    public interface IEditCommonSitePresenter {

        void back();

        void show(NodeFragmentBundle args);

        void goSuggestPage(String fromWhere, String keyword);

        int getSource();

    }
}
