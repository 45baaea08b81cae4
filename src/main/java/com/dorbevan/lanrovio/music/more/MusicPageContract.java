/*
 * Declares a view contract with a single call that shows one page of music info together with the
 * next page number.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.VoiceView;

import java.util.List;

public class MusicPageContract {

    public interface View2 extends VoiceView<Marker2> {

        void showMusicPage(List<MusicInfo> iList, int nextPageNum);
    }

    public interface Marker2 {

    }
}
