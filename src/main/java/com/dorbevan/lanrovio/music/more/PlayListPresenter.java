/*
 * Presenter for a voice-driven music list page. List data arrives as JSON, is parsed into tracks
 * and is shown on the page named by its one-based currentPage field. User choices go back out
 * through the voice module, either as spoken text or as a page-selection skill. When a dialog
 * ends, the container's top fragment is popped if a container is set.
 */
package com.dorbevan.lanrovio.music.more;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.music.dui.parser.ResponseParser;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.ModuleRegistry;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayListPresenter extends VoicePresenter<MusicPageContract.View2> implements MusicPageContract.Marker2 {
    private FragmentContainer container;

    @Override
    public void onViewDetached() {
        super.onViewDetached();
    }

    public void resetVoiceSession() {
        VoiceService.getInstance().stopAllSpeech();
    }

    @Override
    public void onListData(String info) {
        super.onListData(info);
        try {
            JSONObject data = new JSONObject(info);
            List musicList = ResponseParser.parseMusicList(data);
            // 展示页数
            int showPage = Integer.parseInt(data.optString("currentPage")) - 1;
            getAttachedView().showMusicPage(musicList, showPage);
            Logger.i("PlayListPresenterImpl", "onListWidget poiInfo list size:" + musicList.size() + ",index:" + showPage);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void sendMusicCommand(String command) {
        // Null or empty commands are dropped, and nothing is spoken when no voice module is
        // registered.
        if (TextUtils.isEmpty(command)) return;
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().speak(command);
        }
    }

    public void sendPageCommand(int position) {
        // The module is reset before the page skill is handled and cancelled after it; of the
        // values put into the skill, only position varies between calls.
        ModuleRegistry.getVoiceModule().reset();
        JSONObject page = VoiceAudioUtils.VoiceAudioInfo.buildUserSelectPageSkill("", "", position);
        if (page != null) ModuleRegistry.getVoiceModule().handleJson(page);
        ModuleRegistry.getVoiceModule().cancel();
    }

    @Override
    public void onDialogEnded(int dialogMode) {
        super.onDialogEnded(dialogMode);
        // Popping only happens once a container has been assigned; otherwise the dialog end leaves
        // the fragment stack unchanged.
        if(null != container){
            container.popFragment();
        }
    }

}
