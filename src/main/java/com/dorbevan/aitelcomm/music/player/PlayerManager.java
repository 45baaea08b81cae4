/*
 * Keeps one process-wide player manager that picks a concrete BasePlayer for each MusicInfo, holds
 * it as the current player and forwards every playback and volume call to it. Picking a player for
 * a new kind of content stops or releases the old one. A Qplay player is kept aside so it can be
 * reused when Qplay content returns. The caller's PlayerNotifier is wrapped in a
 * RemotePlayerNotifier tied to its binder's death, and each play call replaces that wrapper.
 * release tears everything down and clears the singleton, so the next getInstance builds a fresh
 * manager and runs init again.
 */
package com.dorbevan.aitelcomm.music.player;

import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.AitelcommApplication;
import com.dorbevan.aitelcomm.music.PlayerNotifier;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.util.RomChecker;
import com.dorbevan.aitelcomm.qplay.Qplay;
import com.dorbevan.aitelcomm.qplayaidl.QplayAidlClient;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

/**
 * 播放器管理
 */
public class PlayerManager {
    private static final String TAG = "PlayerManager";
    /**
     * Created lazily by getInstance and set back to null by release.
     */
    private static PlayerManager instance;
    /**
     * The current player, chosen by selectPlayer. It stays null until the first play or playOuter
     * call with non-null info.
     */
    private BasePlayer player;
    /**
     * The Qplay player kept across switches to other players, so selectPlayer can restore it
     * instead of creating a new one.
     */
    private QplayPlayer qplayPlayer;
    /**
     * The wrapper from the latest play call. newRemoteNotifier unlinks it before building the next
     * one.
     */
    private RemotePlayerNotifier remoteNotifier;

    /**
     * The last level set through applyVolume, starting at full volume 1.
     */
    private float volume = 1;

    /**
     * 获取实例化对象
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                // Checked again inside the lock so threads racing on the first call create only
                // one instance.
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    private PlayerManager() {
        // Runs once per instance, so after release the next instance starts the Qplay service
        // again when needed.
        init();
    }

    /**
     * 按数据类型选择播放器并播放
     *
     * @param info                操作音乐数据
     * @param continueLastPlay    是否继续上次的播放
     * @param IPlayerNotifyer     播放状态回调
     */
    public void play(MusicInfo info, boolean continueLastPlay, PlayerNotifier IPlayerNotifyer) {
        Logger.i(TAG, "play, info:" + info + " ,continueLastPlay:" + continueLastPlay + " ,IPlayerNotifyer:" + IPlayerNotifyer, LogLevel.RELEASE);
        // Null info leaves the current player untouched and only reports state -1 to the notifier,
        // if one was given.
        if (info != null) {
            player = selectPlayer(info);
            // The wrapper is built after the player is chosen, and any previous wrapper's death
            // link is dropped first.
            player.play(info, continueLastPlay, newRemoteNotifier(IPlayerNotifyer));
        } else {
            if (IPlayerNotifyer != null) {
                try {
                    IPlayerNotifyer.onStateChanged(-1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 外部播放器播放
     * @param info                操作音乐数据
     * @param continueLastPlay    是否继续上次的播放
     * @param IPlayerNotifyer     播放状态回调
     */
    public void playOuter(MusicInfo info, boolean continueLastPlay, PlayerNotifier IPlayerNotifyer) {
        Logger.i(TAG, "outerPlayer playing, info:" + info + " ,continueLastPlay:" + continueLastPlay + " ,IPlayerNotifyer:" + IPlayerNotifyer, LogLevel.RELEASE);
        if (info != null) {
            player = selectPlayer(info);
            // Uses the same player selection as play, but calls prepare instead of play.
            player.prepare(info, continueLastPlay, newRemoteNotifier(IPlayerNotifyer));
        } else {
            if (IPlayerNotifyer != null) {
                try {
                    IPlayerNotifyer.onStateChanged(-1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 播放状态
     *
     * @return boolean
     */
    public boolean isPlaying() {
        // Reports false until a player has been selected.
        return player != null ? player.isPlaying() : false;
    }

    /**
     * 暂停音乐播放
     *
     * @return boolean
     */
    public boolean pause() {
        Logger.d(TAG, "pause, mPlayer:" + player, LogLevel.RELEASE);
        return player != null ? player.pause() : false;
    }

    /**
     * 恢复音乐播放
     *
     * @return boolean
     */
    public boolean resume() {
        Logger.d(TAG, "resume, mPlayer:" + player, LogLevel.RELEASE);
        return player != null ? player.resume() : false;
    }

    /**
     * 因音频焦点,暂停播放
     */
    public void pauseByAudioFocus() {
        Logger.d(TAG, "pauseByAudioFocus, mPlayer:" + player, LogLevel.RELEASE);
        if (player != null){
            player.pauseByAudioFocus();
        }
    }

    /**
     * 因音频焦点,恢复播放
     */
    public void resumeByAudioFocus() {
        Logger.d(TAG, "resumeByAudioFocus, mPlayer:" + player, LogLevel.RELEASE);
        if (player != null) {
            player.resumeByAudioFocus();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        Logger.d(TAG, "stop, mPlayer:" + player, LogLevel.RELEASE);
        if (player != null) {
            player.stop();
        }
    }

    /**
     * 销毁时停止播放
     */
    public void stopByDestroy() {
        Logger.d(TAG, "stopByDestroy, mPlayer:" + player, LogLevel.RELEASE);
        // Makes the same stop call as stop and keeps the player object; teardown happens only in
        // release.
        if (player != null) {
            player.stop();
        }
    }

    /**
     * 初始化,必要时启动Qplay服务
     */
    private void init() {
        Logger.d(TAG, "init", LogLevel.RELEASE);
        // The Qplay service is started only when RomChecker reports the ROM unsupported;
        // isSdkPlaying branches on the same check.
        if (!RomChecker.isSupported()) {
            Qplay.getInstance().initQplayService();
        }
    }

    public void release() {
        Logger.d(TAG, "release", LogLevel.RELEASE);
        // When the kept Qplay player is also the current player, it is released once, below,
        // through player.
        if (qplayPlayer != null && qplayPlayer != player) {
            qplayPlayer.release();
        }
        qplayPlayer = null;
        if (player != null) {
            player.release();
            player = null;
        }
        cancelTimer();
        // Dropping the singleton means later getInstance calls get a new manager rather than this
        // released one.
        instance = null;
    }

    /**
     * 按数据类型选择播放器
     *
     * @param info 数据对象
     * @return 媒体播放器
     */
    private BasePlayer selectPlayer(MusicInfo info) {
        // Checks run in a fixed order: Radio or Schedule payload first, then isAidl, then
        // isQplayContent, else MediaPlayerExt. For example, a MusicInfo with a Radio payload and
        // isAidl true gets the Xmly player. A current player of the matching type is reused.
        if (info != null) {
            if (info.getParcelableObject1() != null
                    && (info.getParcelableObject1() instanceof Radio || info.getParcelableObject1() instanceof Schedule)) {
                Logger.d(TAG, "get Xmly Player ", LogLevel.RELEASE);
                if (!(player instanceof XmlyPlayer)) {
                    if (player != null) {
                        // A Qplay player being left is stopped, dropped from the cache and then
                        // released, so it will not be reused.
                        if (player instanceof QplayPlayer) {
                            player.stop();
                            qplayPlayer = null;
                        }
                        player.release();
                    }
                    player = new XmlyPlayer(AitelcommApplication.getApplication());
                }
            } else if (info.isAidl()) {
                Logger.d(TAG, "get AIDL Player ", LogLevel.RELEASE);
                if (!(player instanceof QplayAidlPlayer)) {
                    if (player != null) {
                        // A Qplay player is only stopped here, not released, so qplayPlayer can
                        // still restore it later.
                        if (player instanceof QplayPlayer) {
                            player.stop();
                        } else {
                            player.release();
                        }
                    }
                    player = new QplayAidlPlayer(AitelcommApplication.getApplication());
                }
            } else if (info.isQplayContent()) {
                // Qplay数据复用已有的Qplay播放器
                Logger.d(TAG, "get Qplay Player ", LogLevel.RELEASE);
                if (!(player instanceof QplayPlayer)) {
                    if (player != null) {
                        player.release();
                    }
                    // A new QplayPlayer is created and cached when no player existed or nothing is
                    // cached. Otherwise the cached one becomes current again.
                    if(player == null || qplayPlayer == null) {
                        player = new QplayPlayer(AitelcommApplication.getApplication());
                        qplayPlayer = (QplayPlayer)player;
                    }else {
                        player = qplayPlayer;
                    }
                }
            } else {
                //其他数据使用内置播放器
                Logger.d(TAG, "get MediaPlayerExt Player ", LogLevel.RELEASE);
                if (!(player instanceof MediaPlayerExt)) {
                    if (player != null) {
                        if (player instanceof QplayPlayer) {
                            player.stop();
                        } else {
                            player.release();
                        }
                    }
                    player = new MediaPlayerExt(AitelcommApplication.getApplication());
                }
            }
        }
        if (qplayPlayer != null) {
            // The kept Qplay player's notifyEnabled flag is set to whether it is now the current
            // player.
            qplayPlayer.notifyEnabled = player instanceof QplayPlayer ?  true : false;
            if(player instanceof QplayPlayer) {
                Logger.i(TAG, "Qplayer: isCurrentPlayer = true");
            }else {
                Logger.i(TAG, "Qplayer: isCurrentPlayer = false");
            }
        }
        return player;
    }

    /**
     * Does nothing when no player is selected; level and flag are passed through unchanged.
     */
    public void setVolume(float level, int flag) {
        if(player != null) {
            player.setVolume(level, flag);
        }
    }

    /**
     * 按当前所用的服务查询连接状态
     *
     * @return boolean
     */
    public boolean isSdkPlaying() {
        // Queries the AIDL client's connection on supported ROMs, and the Qplay service's
        // connecting state otherwise.
        if (RomChecker.isSupported()) {
            return QplayAidlClient.getInstance().isConnected();
        } else {
            return Qplay.getInstance().isConnecting();
        }
    }


    /**
     * 将播放回调转发给远程的PlayerNotifier
     */
    class RemotePlayerNotifier implements IBinder.DeathRecipient, PlayerNotifyerCallback.PlaybackListener {

        private PlayerNotifier notifier;

        public RemotePlayerNotifier(PlayerNotifier notifier) {
            // The notifier is stored before linking so the catch below can clear it.
            this.notifier = notifier;
            try {
                // A null notifier is not linked;
                // linking lets binderDied clear it when the remote side dies.
                if (notifier != null) {
                    // Linking lets binderDied clear notifier when the remote process dies.
                    notifier.asBinder().linkToDeath(this, 0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                // Already dead: not linked, so never unlinked.
                this.notifier = null;
            }
        }

        @Override
        public void onReset() {
            // The player's reset callback reaches the caller as onStarted.
            Logger.d(TAG, "onReady，iPlayerNotifyer:" + notifier, LogLevel.RELEASE);
            try {
                if (notifier != null) {
                    notifier.onStarted();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStateChanged(int state) {
            Logger.d(TAG, "onComplete，iPlayerNotifyer:" + notifier, LogLevel.RELEASE);
            try {
                if (notifier != null) {
                    // The state value is passed on unchanged.
                    notifier.onStateChanged(state);
                }
            } catch (RemoteException e) {
                Logger.d(TAG, "onComplete exception " + e, LogLevel.RELEASE);
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(float percent, int totalTime) {

            try {
                if (notifier != null) {
                    notifier.onProgress(percent, totalTime);
                }
            } catch (RemoteException e) {
                Logger.d(TAG, "onProgress exception " + e, LogLevel.RELEASE);
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(boolean playing) {
            try {
                if (notifier != null) {
                    notifier.onPlayingChanged(playing);
                }
            } catch (RemoteException e) {
                Logger.d(TAG, "onProgress exception " + e, LogLevel.RELEASE);
                e.printStackTrace();
            }
        }

        @Override
        public void setMuted(boolean muted) {
            try {
                if (notifier != null) {
                    notifier.onShuffleChanged(muted);
                }
            } catch (RemoteException e) {
                Logger.d(TAG, "onProgress exception " + e, LogLevel.RELEASE);
                e.printStackTrace();
            }
        }

        @Override
        public void setLoopCount(int count) {
            Logger.i(TAG, "onError:" + count);
            try {
                if (notifier != null) {
                    notifier.onModeChanged(count);
                }
            } catch (RemoteException e) {
                Logger.d(TAG, "onError exception " + e, LogLevel.RELEASE);
                e.printStackTrace();
            }
        }

        @Override
        public void binderDied() {
            Logger.e(TAG, "NetPlayerNotifyer binderDied!!!!", LogLevel.RELEASE);
            // Unlinking and clearing notifier makes later callbacks no-ops and keeps
            // newRemoteNotifier from unlinking this wrapper again.
            if (notifier != null) {
                notifier.asBinder().unlinkToDeath(this, 0);
                notifier = null;
            }

        }
    }

    private RemotePlayerNotifier newRemoteNotifier(PlayerNotifier notifier) {
        // Only a wrapper that still holds a notifier is linked; a wrapper whose link failed, or
        // whose binder died, has a null notifier and is skipped.
        if (remoteNotifier != null && remoteNotifier.notifier != null) {
            remoteNotifier.notifier.asBinder().unlinkToDeath(remoteNotifier, 0);
        }
        remoteNotifier = new RemotePlayerNotifier(notifier);
        return remoteNotifier;
    }

    private boolean hasTimer() {
        return timer != null;
    }

    private void cancelTimer() {
        // Safe to call with no timer; release calls it on every teardown.
        if (hasTimer()) {
            timer.cancel();
            timer = null;
        }
    }

    private void applyVolume(float level) {
        // The level is recorded before it is applied, so ProgressTimer steps from the latest
        // value. Flag 0 is passed to the player.
        volume = level;
        setVolume(volume, 0);
    }
    private ProgressTimer timer;
    /**
     * On each tick it adds step to the manager's current volume and applies the result. For
     * example, volume 0.5 with step 0.1 becomes 0.6. On finish it applies targetVolume and clears
     * manager.timer, so hasTimer then reports false.
     */
    private class ProgressTimer extends CountDownTimer {
        private float step;
        private float targetVolume;

        PlayerManager manager;

        protected ProgressTimer() {
            super(0, 0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            float progress = manager.volume + step;
            manager.applyVolume(progress);
        }

        @Override
        public void onFinish() {
            manager.applyVolume(targetVolume);
            manager.timer = null;
        }
    }

}
