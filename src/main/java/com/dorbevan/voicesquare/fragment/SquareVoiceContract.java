/*
 * Declares the contract between a view, which receives voice lists, tab count and index, loading
 * state and error pages, and its presenter type, which the view is bound to through the VoiceView
 * type parameter.
 */
package com.dorbevan.voicesquare.fragment;

import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.voicesquare.bean.SquareVoiceInfo;

import java.util.List;

class SquareVoiceContract {

    public interface SquareVoiceView extends VoiceView<SquareVoicePresenter> {

        void setTabCount(int count);

        void setTabIndex(int index);

        void appendVoiceList(boolean result, List<SquareVoiceInfo> dataList);

        void showVoiceList(boolean result, List<SquareVoiceInfo> dataList);

        void setLoading(boolean loading);

        boolean isLoading();

        void showError(int voicePage);

        void onRefresh();

        void onLoadMore();
    }


    public interface SquareVoicePresenter {


    }
}
