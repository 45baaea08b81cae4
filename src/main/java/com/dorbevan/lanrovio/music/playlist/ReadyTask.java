/*
 * Handles a track becoming ready to play. It marks the manager as playing and stamps lastNextTime,
 * which CompleteTask uses to compute listen time. It then pauses right away if pausedByPhone,
 * pausedByWechat or an active voice dialog is set. Otherwise, unless checkOfflineMusic accepts the
 * stored list, it rebuilds dbMusicList from the play list and saves it. Finally it records the
 * index in randomHistory, sends statistics and, for Xmly content, saves a time span.
 */
package com.dorbevan.lanrovio.music.playlist;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.common.db.model.MixedFieldRecord;
import com.dorbevan.common.db.model.TrackTimeSpan;

class ReadyTask implements Runnable {
    final PlayStateListener listener;

    ReadyTask(PlayStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 设置播放状态
        listener.manager.playing = true;
        listener.manager.lastNextTime = System.currentTimeMillis();
        Logger.d("MusicPlayListManager", "onReady...isPauseByPhone:" + listener.manager.pausedByPhone + ",isPauseByWechat:"
                + listener.manager.pausedByWechat + ",isStartDialog:" + VoiceMessageManager.getInstance().getDialogActive()
                + ",threadName:" + Thread.currentThread().getName());
        // 在通话中
        if (listener.manager.pausedByPhone) {
            // Each of these three checks pauses the service and returns, so the list rebuild, the
            // history update and the statistics below are skipped.
            GlobalServices.getMusicPlayService().pause();
            return;
        }
        // 微信通话中
        if (listener.manager.pausedByWechat) {
            GlobalServices.getMusicPlayService().pause();
            return;
        }
        // 在语音交互中
        if (VoiceMessageManager.getInstance().getDialogActive()) {
            GlobalServices.getMusicPlayService().pause();
            // Only the dialog case sets stoppedByDialog.
            listener.manager.stoppedByDialog = true;
            return;
        }
        // 设置播放列表
        if (!listener.manager.checkOfflineMusic(listener.manager.getPlayList(), listener.manager.dbMusicList)) {
            // 转换为数据库记录
            listener.manager.randomHistory.clear();
            // randomHistory is reset together with dbMusicList whenever the list is rebuilt, so
            // the duplicate check below starts empty for the new list.
            listener.manager.dbMusicList.clear();
            // For the xmly_radio and xmly_schedule ctypes, the lists are cleared but not rebuilt
            // or saved.
            if (!"xmly_radio".equals(listener.musicInfo.getCtype())
                    && !"xmly_schedule".equals(listener.musicInfo.getCtype())) {
                for (MusicInfo musicInfo : listener.manager.getPlayList()) {
                    // Fields go into record columns by a fixed mapping rather than by matching
                    // names. For example, musicId is stored in parentId, parentId in url, and the
                    // three content flags in enabled, visible and deleted.
                    MixedFieldRecord record = new MixedFieldRecord();
                    record.setName(musicInfo.getSongName());
                    record.setTitle(musicInfo.getAlbum());
                    record.setCode(musicInfo.getArtist());
                    record.setParentId(musicInfo.getMusicId());
                    record.setDescription(musicInfo.getImgUrl());
                    record.setRemark(musicInfo.getMusicUrl());
                    record.setCreateTime((long) musicInfo.getPlayCount());
                    record.setEnabled(musicInfo.isXmlyContent());
                    record.setVisible(musicInfo.isQplayContent());
                    record.setDeleted(musicInfo.isAidl());
                    record.setLevel(musicInfo.getQplayType());
                    record.setUrl(musicInfo.getParentId());
                    record.setExtra(musicInfo.getCtype());
                    record.setIcon(musicInfo.getQplayId());
                    record.setStatus(musicInfo.getFolderType());
                    record.setFlag(true);
                    listener.manager.dbMusicList.add(record);
                }
                listener.manager.mediaController.saveMusicList(listener.manager.dbMusicList);
            }
        }
        // 保存历史
        if (!listener.manager.randomHistory.contains(listener.manager.currentIndex)) {
            listener.manager.randomHistory.add(listener.manager.currentIndex);
        }
        // Uses the listener's own index for both the item and the index argument, not
        // manager.currentIndex.
        listener.manager.sendStatisticsRequestInfo(listener.musicList.get(listener.index),listener.index);
        if (listener.musicInfo.isXmlyContent()) {
            // 喜马拉雅
            TrackTimeSpan timeSpan = new TrackTimeSpan();
            // The time span stores albumId as its start and the music id as its end, not times.
            timeSpan.setStartTime(listener.manager.albumId);
            timeSpan.setEndTime(listener.musicInfo.getMusicId());
            listener.manager.albumMusicLoader.saveTimeSpan(timeSpan);
        }
        Logger.d("MusicPlayListManager", "onReady start play music sucess...");
    }
}
