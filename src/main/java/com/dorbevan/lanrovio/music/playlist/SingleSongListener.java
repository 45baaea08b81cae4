/*
 * Reacts to TTS events for a single utterance id and drives single-song playback on the
 * MusicPlayListManager singleton; events for any other id are ignored.
 */
package com.dorbevan.lanrovio.music.playlist;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.TtsManager;

class SingleSongListener implements TtsManager.TtsListener {
    final PlayErrorHandler errorHandler;
    final String ttsId;

    SingleSongListener(PlayErrorHandler errorHandler, String ttsId) {
        this.errorHandler = errorHandler;
        this.ttsId = ttsId;
    }

    @Override
    public void onPlayEnd(String id, int playState) {
        // TextUtils.equals treats two nulls as equal, so a null ttsId would match events with a
        // null id.
        if (!TextUtils.equals(id, ttsId)) return;
        Logger.d("MusicPlayListManager", "playInSingle playEnd");
        MusicPlayListManager.getInstance().handleSinglePlay(true);
    }

    @Override
    public void onPlayBeginning(String id) {
        if (!TextUtils.equals(id, ttsId)) return;
        // When speech begins, pending handler messages are removed first, and single play is
        // handled only if music is playing at that moment. onPlayEnd handles it without that
        // check.
        MusicPlayListManager.getInstance().removeAllHandlerMessages();
        if (MusicPlayListManager.getInstance().isPlaying()) {
            MusicPlayListManager.getInstance().handleSinglePlay(true);
            Logger.d("MusicPlayListManager", "playInSingle playBeginning");
        }
    }
}
