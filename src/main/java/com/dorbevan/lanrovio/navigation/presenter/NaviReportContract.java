/*
 * Declares the view and presenter interfaces for a navigation report screen, with the view bound
 * to its presenter type through AIVoiceBaseView.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

public class NaviReportContract {
    public interface INaviReportView extends AIVoiceBaseView<NaviReportContract.INaviReportPresenter> {
        /**
         * Takes an int count, not text.
         */
        void showCountText(int countText);

    }

    public interface INaviReportPresenter {
        void back();

        void show(NodeFragmentBundle reportData);
    }

}
