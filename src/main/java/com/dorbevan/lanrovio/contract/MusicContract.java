/*
 * Declares MusicView's callbacks for a Qplay dialog, a tip list, a network dialog that takes both
 * a dialog listener and a playback listener, search results given as an entry type with a raw
 * list, and a loading flag; MusicPresenter is empty.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.ailbs.bean.TipInfo;
import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

import java.util.List;

public class MusicContract {
    public interface MusicView extends VoiceView<MusicPresenter> {

        void showQplayDialog();

        void showTips(List<TipInfo> tipInfos);

        void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener dialogListener, PlaybackManager.PlaybackListener listener);

        void showSearchResult(int entryType, List entryList);

        void setLoading(boolean isLoading);
    }

    public interface MusicPresenter {

    }
}
