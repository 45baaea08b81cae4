/*
 * Handles a stop code that PlayStateListener.onStop posts on the manager's handler. Code 777 only
 * starts a spoken prompt. Any other code is throttled through the listener's lastCheckTime, then
 * routed by the current track's kind and source. A search-sourced track picks one of two message
 * helpers, depending on whether the old list is usable. Click- and voice-sourced tracks call
 * access$8100 with a radio id and then post a follow-up task to the main looper. Anything else
 * reports -1 or -2 back through the listener.
 */
package com.dorbevan.lanrovio.music.playlist;

import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.modules.AppConfig;

class PlayErrorHandler implements Runnable {
    /**
     * The stop code as passed to onStop; ErrorMessageRunnable reads it again after being posted.
     */
    final int errorCode;
    final PlayStateListener listener;

    PlayErrorHandler(PlayStateListener listener, int errorCode) {
        this.listener = listener;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Logger.log("MusicPlayListManager", "onError : " + this.errorCode);
        if (this.errorCode == 777) {
            // The timestamp string is both the utterance id and the id given to
            // SingleSongListener, so the listener gets the same id as the speak call.
            String utteranceId = "" + System.currentTimeMillis();
            TtsManager.getInstance().speak("检测到音乐无法正常播放，请检查QQ音乐客户端流量提醒是否关闭", 0, utteranceId, new SingleSongListener(this, utteranceId));
        } else {
            // Code 0 clears the old list before the throttle check, and the condition below never
            // throttles it.
            if (this.errorCode == 0) {
                this.listener.manager.clearOldList();
            }

            // Errors are handled at most once per second, except code 0
            if (System.currentTimeMillis() - this.listener.lastCheckTime > 1000L || this.errorCode == 0) {
                MusicInfo musicInfo = this.listener.manager.getCurrentMusic();
                if (musicInfo != null) {
                    Logger.log("MusicPlayListManager", "currentMusicInfo: " + musicInfo.toString());
                } else {
                    Logger.log("MusicPlayListManager", "currentMusicInfo: null");
                }

                // Only a search-sourced Qplay or online track enters here; null music or a null
                // source falls to the later checks.
                if (musicInfo != null && (musicInfo.isQplayMusic() || musicInfo.isOnlineMusic()) && musicInfo.getSource() != null && musicInfo.getSource().equals("FROM_SEARCH")) {
                    // The old list counts as usable only when it is non-null and non-empty and its
                    // first entry is Qplay or online; later entries are not checked.
                    if (this.listener.manager.oldList != null && this.listener.manager.oldList.size() > 0 && (((MusicInfo)this.listener.manager.oldList.get(0)).isQplayMusic() || ((MusicInfo)this.listener.manager.oldList.get(0)).isOnlineMusic())) {
                        Logger.log("MusicPlayListManager", "search play error play old music list ");
                        // Message codes go to access$5000 and unlisted codes report -1. Unlike
                        // ErrorMessageRunnable, handled codes here do not also report -1.
                        switch(this.errorCode) {
                            case -400:
                                MusicPlayListManager.access$4800(this.listener.manager, this.listener.manager.getCurrentMusic());
                                AppConfig.setDebugEnabled(false);
                                this.listener.manager.stopMusic(true);
                                Logger.log("MusicPlayListManager", "closeMusic...");
                                break;
                            case 105:
                                MusicPlayListManager.access$5000(this.listener.manager, "没找到");
                                break;
                            case 109:
                                MusicPlayListManager.access$5000(this.listener.manager, "没有这首歌的版权，不开心");
                                break;
                            case 112:
                                MusicPlayListManager.access$5000(this.listener.manager, "这首歌需要登录");
                                break;
                            case 113:
                                MusicPlayListManager.access$5000(this.listener.manager, "这是付费内容，需要前往QQ音乐购买");
                                break;
                            default:
                                this.listener.onError(-1);
                        }
                    } else {
                        Logger.log("MusicPlayListManager", "search play error play online music ");
                        // Same codes as above, but routed to access$8000 with longer messages that
                        // also suggest other songs.
                        switch(this.errorCode) {
                            case -400:
                                MusicPlayListManager.access$4800(this.listener.manager, this.listener.manager.getCurrentMusic());
                                AppConfig.setDebugEnabled(false);
                                this.listener.manager.stopMusic(true);
                                Logger.log("MusicPlayListManager", "closeMusic...");
                                break;
                            case 105:
                                MusicPlayListManager.access$8000(this.listener.manager, "没找到，这几首也不错，听听看");
                                break;
                            case 109:
                                MusicPlayListManager.access$8000(this.listener.manager, "没有这首歌的版权，不开心，这几首也不错，听听看");
                                break;
                            case 112:
                                MusicPlayListManager.access$8000(this.listener.manager, "这首歌需要先登录QQ音乐，这几首也不错，听听看");
                                break;
                            case 113:
                                MusicPlayListManager.access$8000(this.listener.manager, "这是付费内容，需要前往QQ音乐购买，这几首也不错，听听看");
                                break;
                            default:
                                this.listener.onError(-1);
                        }
                    }
                } else if (musicInfo != null && musicInfo.isQplayMusic() && musicInfo.getSource() != null && musicInfo.getSource().equals("FROM_CLICK")) {
                    // Click and voice sources both require a Qplay track, since online alone is
                    // not enough here. Both first pass the radio id found from the play list at
                    // currentIndex to access$8100, and they differ only in the task posted to the
                    // main looper.
                    MusicPlayListManager.access$8100(this.listener.manager, QplayConvertUtil.getRadioIdByName(this.listener.manager.getPlayList(), this.listener.manager.currentIndex));
                    (new Handler(Looper.getMainLooper())).post(new ErrorTask(this));
                } else if (musicInfo != null && musicInfo.isQplayMusic() && musicInfo.getSource() != null && musicInfo.getSource().equals("FROM_VOICE")) {
                    MusicPlayListManager.access$8100(this.listener.manager, QplayConvertUtil.getRadioIdByName(this.listener.manager.getPlayList(), this.listener.manager.currentIndex));
                    (new Handler(Looper.getMainLooper())).post(new ErrorMessageRunnable(this));
                } else if (this.errorCode == -2) {
                    this.listener.onError(-2);
                } else {
                    this.listener.onError(-1);
                }

                // Set only after a handled code, including code 0, so the next one-second window
                // starts from here.
                this.listener.lastCheckTime = System.currentTimeMillis();
            }
        }
    }
}
