/*
 * Decides what plays after a track finishes, using the finished track (musicInfo), its list
 * (musicList) and the manager held by the PlayStateListener. It first reports the stop and records
 * play statistics. It then branches on the kind of content: Xmly tracks, news, widget lists, QPLAY
 * or AIDL sources, and ordinary music. Most branches either advance manager.currentIndex and call
 * playMusicListFromVoice on the same list, or, when past the end of the list, request more data
 * through a native API call or an open command. A code of -2 makes several branches move to the
 * next item whatever the stored music mode is.
 */
package com.dorbevan.lanrovio.music.playlist;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.command.DuiCommandObserver;
import com.dorbevan.lanrovio.music.command.DuiNativeApiObserver;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.media.provider.MediaProviderImpl;
import com.dorbevan.modules.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One task is built per completion event, and it changes fields of the shared manager
 * (currentIndex) directly, so it should run on the same thread as the other playback tasks that
 * touch those fields.
 */
class CompleteTask implements Runnable {
    final PlayStateListener listener;
    /**
     * Completion code passed to sendPlayStopInfo. A value of -2 makes the radio branches advance
     * linearly in any mode, and makes ordinary QPLAY pick the next item with getNextSongIndex(1,
     * true).
     */
    final int code;

    CompleteTask(PlayStateListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        Logger.d("MusicPlayListManager", "playListener onComplete===" + code);
        try {
            // Stop info and play statistics are sent before any branch changes currentIndex or
            // starts another track; currentProgress is passed as both progress values to the
            // statistics call.
            listener.manager.sendPlayStopInfo(code);
            MusicStatistics.recordMusicPlay(MusicModule.getApplication(), true, listener.manager.getCurrentMusic(), listener.manager.currentProgress, listener.manager.currentProgress);
            if (listener.musicInfo.isXmlyContent()) {
                // 喜马拉雅内容
                if ("intel_track".equals(listener.musicInfo.getCtype())) {
                    // Saves listen progress with currentProgress as both values and the current
                    // time as the timestamp, before moving to the next item.
                    MediaProviderImpl.getInstance().getXmlyProvider()
                            .saveListenProgress(listener.musicInfo.getMusicId(), listener.manager.currentProgress, listener.manager.currentProgress, System.currentTimeMillis());
                    listener.manager.currentIndex = listener.manager.currentIndex + 1;
                    // The check runs after the increment. For example, with 5 items and
                    // currentIndex 3, the index becomes 4 and item 4 plays. From 4 it becomes 5,
                    // the check 5 <= 4 fails, and more data is requested instead, leaving
                    // currentIndex at 5.
                    if (listener.manager.currentIndex <= listener.musicList.size() - 1) {
                        listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.currentIndex, false);
                        Logger.d("MusicPlayListManager", "next intel_track");
                    } else {
                        // The payload holds shouldShow false and the finished track's parent id. A
                        // JSONException is only printed, and the request is still sent with
                        // whatever was put.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("shouldShow", false);
                            object.put("id", listener.musicInfo.getParentId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DuiNativeApiObserver.handleNativeApi("com.dorbevan.music.changelist.get.data", object.toString());
                        Logger.d("MusicPlayListManager", "request intel_track :" + listener.musicInfo.getParentId());
                    }
                    // Returning here skips the generic Xmly history recording below.
                    return;
                } else if ("onekey_listen".equals(listener.musicInfo.getCtype())) {
                    // 一键畅享
                    listener.manager.currentIndex = listener.manager.currentIndex + 1;
                    // Uses the same advance-or-request flow as intel_track, but does not save
                    // listen progress.
                    if (listener.manager.currentIndex <= listener.musicList.size() - 1) {
                        listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.currentIndex, false);
                        Logger.d("MusicPlayListManager", "next onekey_listen");
                    } else {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("shouldShow", false);
                            object.put("id", listener.musicInfo.getParentId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DuiNativeApiObserver.handleNativeApi("com.dorbevan.music.changelist.get.data", object.toString());
                        Logger.d("MusicPlayListManager", "request onekey_listen :" + listener.musicInfo.getParentId());
                    }
                    return;
                }

                // 普通喜马拉雅内容
                MusicStatistics.recordXmlyListenHistory(MusicModule.getApplication(), listener.manager.getCurrentMusic(),
                        (int) ((System.currentTimeMillis() - listener.manager.lastNextTime) / 1000), listener.manager.currentDuration,
                        listener.manager.lastNextTime);

                // History records the listen time as now minus lastNextTime (stamped in ReadyTask)
                // in whole seconds; for example, 185000 ms gives 185. The pre-increment then moves
                // currentIndex on, with no check against the list size here.
                listener.manager.playMusicListFromVoice(listener.musicList, ++listener.manager.currentIndex, false);
            } else if ("乐听新闻".equals(listener.musicInfo.getArtist())) {
                // 新闻
                listener.manager.currentIndex = listener.manager.currentIndex + 1;
                // News advances the same way. Past the end, triggerNewsNext is called instead of
                // the native API request.
                if (listener.manager.currentIndex <= listener.musicList.size() - 1) {
                    listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.currentIndex, false);
                    Logger.d("MusicPlayListManager", "next news");
                } else {
                    listener.manager.triggerNewsNext();
                    Logger.d("MusicPlayListManager", "request more news");
                }
            } else if (listener.musicInfo.getAlbum() != null && listener.musicInfo.getAlbum().equals("media_widget")) {
                // 组件点击进入到音乐后的播放列表
                Logger.d("MusicPlayListManager", "next media_widget");
                // Widget lists do not wrap around. When currentIndex is already the last index,
                // the play state is published and music is stopped instead of playing anything.
                if (listener.manager.currentIndex + 1 > listener.musicList.size() - 1) {
                    listener.manager.notifyPlayState(listener.manager.getCurrentMusic());
                    AppConfig.setDebugEnabled(false);
                    listener.manager.stopMusic(true);
                    Logger.d("MusicPlayListManager", "closeMusic...");
                } else {
                    listener.manager.playMusicListFromVoice(listener.musicList, ++listener.manager.currentIndex, false);
                }
            } else if (listener.musicInfo.isQplayContent() || listener.musicInfo.isAidl()) {
                // QPLAY内容
                if (listener.musicInfo.getQplayType() == 3) {
                    // 电台
                    if (BasePrefProvider.getMusicMode(MusicModule.getApplication()) == 1 || BasePrefProvider.getMusicMode(MusicModule.getApplication()) == 2
                            || code == -2) {
                        // Radio (qplay type 3) advances linearly when the music mode is 1 or 2, or
                        // when code is -2.
                        listener.manager.currentIndex = listener.manager.currentIndex + 1;
                        if (listener.manager.currentIndex <= listener.musicList.size() - 1) {
                            listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.currentIndex, false);
                            Logger.d("MusicPlayListManager", "next qplay radio");
                        } else {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("shouldShow", false);
                                object.put("id", listener.musicInfo.getParentId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DuiNativeApiObserver.handleNativeApi("com.dorbevan.music.changelist.get.data", object.toString());
                            Logger.d("MusicPlayListManager", "request more qplay radio :" + listener.musicInfo.getParentId());
                        }
                    } else {
                        // In any other mode, the same index is played again.
                        listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.currentIndex, false);
                    }
                    return;
                }
                if (listener.musicInfo.isAidl()) {
                    Logger.d("MusicPlayListManager", "do aidl Compelete: " + listener.manager.currentIndex + " , size: " + listener.musicList.size());
                    // The end check works on a local copy, so currentIndex is not changed by it.
                    // The index actually played comes from getNextSongIndex.
                    int index = listener.manager.currentIndex;
                    if (BasePrefProvider.getMusicMode(MusicModule.getApplication()) == 1 || BasePrefProvider.getMusicMode(MusicModule.getApplication()) == 2) {
                        index = index + 1;
                        if (index > listener.musicList.size() - 1) {
                            Logger.d("MusicPlayListManager", "do aidl play new List : ");
                            // Past the end of the list, an open command is issued instead of
                            // playing the next item, and the task ends.
                            DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                            return;
                        } else Logger.d("MusicPlayListManager", "do aidl play next : ");
                        listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.getNextSongIndex(BasePrefProvider.getMusicMode(MusicModule.getApplication()), false), false);
                    } else {
                        listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.currentIndex, false);
                    }
                    return;
                }
                // 普通QPLAY内容
                if (!TextUtils.isEmpty(listener.musicInfo.getCtype()) && listener.musicInfo.getCtype().equals("FROM_SEARCH") && BasePrefProvider.getMusicMode(MusicModule.getApplication()) != 3) {
                    // A FROM_SEARCH track does not continue through its list in any music mode
                    // other than 3; an open command is issued instead.
                    DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                    return;
                }
                if (code == -2) {
                    // With code -2, the next index is chosen with mode 1 and the second argument
                    // true, ignoring the stored mode.
                    listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.getNextSongIndex(1, true), false);
                } else {
                    listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.getNextSongIndex(BasePrefProvider.getMusicMode(MusicModule.getApplication()), false), false);
                }
            } else {
                // 普通音乐
                if (!TextUtils.equals(listener.musicInfo.getCtype(), "DMH_MUSIC_RADIO")) {
                    // Ordinary non-radio music lets getNextSongIndex choose the next index from
                    // the stored music mode.
                    listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.getNextSongIndex(BasePrefProvider.getMusicMode(MusicModule.getApplication()), false), false);
                } else {
                    Logger.i("MusicPlayListManager", "request DMH MUSIC RADIO onComplete");
                    if (BasePrefProvider.getMusicMode(MusicModule.getApplication()) == 1 || BasePrefProvider.getMusicMode(MusicModule.getApplication()) == 2
                            || code == -2) {
                        // DMH radio follows the QPLAY radio rule: it advances linearly in modes 1
                        // and 2 or when code is -2, and otherwise replays currentIndex.
                        listener.manager.currentIndex = listener.manager.currentIndex + 1;
                        if (listener.manager.currentIndex <= listener.musicList.size() - 1) {
                            listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.currentIndex, false);
                            Logger.d("MusicPlayListManager", "next dmh radio");
                        } else {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("shouldShow", false);
                                // Only this request adds dmhRadio true, which tells it apart from
                                // the other changelist requests, which are otherwise the same.
                                object.put("dmhRadio", true);
                                object.put("id", listener.musicInfo.getParentId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DuiNativeApiObserver.handleNativeApi("com.dorbevan.music.changelist.get.data", object.toString());
                            Logger.d("MusicPlayListManager", "request more dmh radio :" + listener.musicInfo.getParentId());
                        }
                    } else {
                        listener.manager.playMusicListFromVoice(listener.musicList, listener.manager.currentIndex, false);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only printed. The rest of the branch is skipped, so no later step
            // runs.
            e.printStackTrace();
        }
    }
}
