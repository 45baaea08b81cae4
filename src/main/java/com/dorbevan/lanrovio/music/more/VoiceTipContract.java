/*
 * Contract for a voice tip page whose view updates tip data, selects a page of a list, reports a
 * finished upload and exits.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.VoiceView;

import java.util.List;

public interface VoiceTipContract {

    interface VoiceTipView extends VoiceView<VoiceTipPresenter> {
        void updateVoiceTipData(List list);
        void onUploadDuiListSucess();
        void selectPage(List list, int selectPage);
        void exitVoiceTip();
    }

    interface VoiceTipPresenter {

    }
}
