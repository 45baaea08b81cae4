/*
 * Defines the presenter and view interfaces for a place-suggestion screen: the presenter shows the
 * page, handles back, remembers the earlier keyword and its source, requests suggestion tips for a
 * keyword, and plans a route to a chosen tip.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.ailbs.bean.TipInfo;
import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.util.List;

public class PoiSuggestContract {

    public interface IPoiSuggestPresenter {
        /**
         * 展示相关页面
         */
        void show(NodeFragmentBundle bundle);
        /**
         * 于用户交互 返回处理逻辑
         */
        void back();
        /**
         * 获取之前搜索的关键字
         */
        String getKeyword();
        /**
         * 获取来源
         */
        String getFromWhere();
        /**
         * 获取高德suggest关键字提示
         */
        void requestSuggestTips(String keyword);
        /**
         * 算路
         */
        void route(TipInfo info);
    }

    /**
     * The view adds one callback to AIVoiceBaseView, which takes a tip list. Its generic type ties
     * each view to this presenter type.
     */
    public interface IPoiSuggestView extends AIVoiceBaseView<IPoiSuggestPresenter> {
        /**
         * 根据关键字更新搜索tips
         * @param tipInfoList
         */
        void updateSuggestTipsData(List<TipInfo> tipInfoList);
    }
}
