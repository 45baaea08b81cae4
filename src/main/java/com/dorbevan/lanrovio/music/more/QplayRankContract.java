/*
 * Contract for a ranked music list page: the view shows a typed track list, reports errors by
 * numeric code and switches a loading state.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.VoiceView;

import java.util.List;

public class QplayRankContract {

    public interface QplayRankView extends VoiceView<QplayRankPresenter> {
        void showList(int type, List<MusicInfo> musicList);
        void showError(int errorCode);
        void setLoading(boolean loading);
    }

    public interface QplayRankPresenter {

    }
}
