/*
 * Contract between the play-list page and its presenter. The view receives a music list with a
 * zero-based page index, and the presenter shows the page, closes the dialog, pages by touch and
 * sends trigger commands.
 */
package com.dorbevan.lanrovio.music.presenter;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.util.List;

public class PlayListContract {

    public interface IPlayListView extends AIVoiceBaseView<IPlayListPresenter> {

        /**
         * pageIndex is zero-based, already reduced by one from the dialog's currentPage.
         */
        public void selectPage(List<MusicInfo> mDataList,int pageIndex);
    }

    public interface IPlayListPresenter {
        /**
         * 展示播放列表
         * @param data
         */
        void show(NodeFragmentBundle data);

        /**
         * 返回
         */
        void goBack();

        /**
         * 触屏翻页效果
         * @param pageNo
         */
        void touchPageScroll(int pageNo);

        /**
         * 触发指令
         * @param content
         */
        void triggerCommand(String content);
    }
}
