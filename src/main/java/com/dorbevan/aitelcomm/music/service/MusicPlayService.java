/*
 * Exposes the music player to bound clients through an IMusicPlayer binder, and almost every call
 * goes to the PlayerManager singleton. Each onBind call creates a new PlayerBinder. That binder
 * keeps the most recent PlayerNotifier passed to play or playOuterMusic and links to its death.
 * When that client process dies, the binder unlinks, then stops and releases the player. next goes
 * to QplayAidlClient instead of PlayerManager, and destroying the service also stops and releases
 * the player.
 */
package com.dorbevan.aitelcomm.music.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.aitelcomm.R;
import com.dorbevan.aitelcomm.music.IMusicPlayer;
import com.dorbevan.aitelcomm.music.PlayerNotifier;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.player.PlayerManager;
import com.dorbevan.aitelcomm.qplayaidl.QplayAidlClient;

public class MusicPlayService extends BaseRemoteService {


    /**
     * The binder is also the death recipient for the notifier it holds. notifier is its only
     * state, and each link call overwrites it with the latest notifier.
     */
    private class PlayerBinder extends IMusicPlayer.Stub implements IBinder.DeathRecipient {
        private PlayerNotifier notifier;

        @Override
        public void init() {
            Logger.log("MusicPlayService", "init", LogLevel.RELEASE);
        }

        @Override
        public void playOuterMusic(MusicInfo info, PlayerNotifier playerNotifier) {
            Logger.log("MusicPlayService", "outerPlayer playing music :" + info + ", playerNotifyer:" + playerNotifier, LogLevel.RELEASE);
            // Linking before playback starts means a client that dies while playing still triggers
            // the cleanup in binderDied.
            link(playerNotifier);
            PlayerManager.getInstance().playOuter(info, false, playerNotifier);
        }

        @Override
        public boolean isPlaying() {
            return PlayerManager.getInstance().isPlaying();
        }

        @Override
        public boolean next() {
            // Short-circuits to false when the client is not available, so next is not called on
            // it in that case.
            return QplayAidlClient.getInstance().isAvailable() && QplayAidlClient.getInstance().next();
        }

        @Override
        public void play(MusicInfo info, boolean continueLastPlay, PlayerNotifier playerNotifier) {
            Logger.log("MusicPlayService", "play client music :" + info + " ,continueLastPlay:" + continueLastPlay + ", playerNotifyer:" + playerNotifier, LogLevel.RELEASE);
            link(playerNotifier);
            PlayerManager.getInstance().play(info, continueLastPlay, playerNotifier);
        }

        /**
         * A null notifier clears the stored one and links nothing, so binderDied then has nothing
         * to unlink.
         */
        private void link(PlayerNotifier playerNotifier) {
            notifier = playerNotifier;
            if (playerNotifier != null) {
                try {
                    playerNotifier.asBinder().linkToDeath(this, 0);
                } catch (RemoteException e) {
                    Logger.log("MusicPlayService", "linkToDeath failed: " + e, LogLevel.RELEASE);
                    // Already dead: binderDied must not unlink what was never linked.
                    notifier = null;
                }
            }
        }

        @Override
        public boolean resume() {
            Logger.log("MusicPlayService", "resume...", LogLevel.RELEASE);
            return PlayerManager.getInstance().resume();
        }

        @Override
        public boolean pause() {
            Logger.log("MusicPlayService", "pause ...", LogLevel.RELEASE);
            return PlayerManager.getInstance().pause();
        }

        @Override
        public void stop() {
            Logger.log("MusicPlayService", "stop...", LogLevel.RELEASE);
            PlayerManager.getInstance().stop();
        }

        @Override
        public void release() {
            Logger.log("MusicPlayService", "release...", LogLevel.RELEASE);
            PlayerManager.getInstance().release();
        }

        @Override
        public void setupVolume(float volume, int pan) {
            Logger.log("MusicPlayService", "setupVolume volume:" + volume + ",pan:" + pan, LogLevel.RELEASE);
            PlayerManager.getInstance().setVolume(volume, pan);
        }

        @Override
        public boolean resumeByAudioFocus() {
            Logger.log("MusicPlayService", "resumeByAudioFocus ...", LogLevel.RELEASE);
            PlayerManager.getInstance().resumeByAudioFocus();
            // The manager's result is not passed on; both audio-focus methods report false to the
            // caller.
            return false;
        }

        @Override
        public boolean pauseByAudioFocus() {
            Logger.log("MusicPlayService", "pauseByAudioFocus ...", LogLevel.RELEASE);
            PlayerManager.getInstance().pauseByAudioFocus();
            return false;
        }

        @Override
        public boolean isQplayConnecting() {
            Logger.log("MusicPlayService", "isQplayConnecting ...", LogLevel.RELEASE);
            // Answers with whether the manager's SDK playback is active.
            return PlayerManager.getInstance().isSdkPlaying();
        }

        /**
         * Runs on a binder thread when the linked notifier's process dies. Unlinking and clearing
         * notifier stop a second call from unlinking again. stop comes before release so playback
         * halts before resources are freed.
         */
        @Override
        public void binderDied() {
            Logger.log("MusicPlayService", "binderDied", LogLevel.RELEASE);
            if (notifier != null) {
                IBinder iBinder = notifier.asBinder();
                iBinder.unlinkToDeath(this, 0);
                notifier = null;
            }
            PlayerManager.getInstance().stop();
            PlayerManager.getInstance().release();

        }
    }

    @Override
    public int getNameRes() {
        return R.string.app_name;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("MusicPlayService", "onCreate", LogLevel.RELEASE);
    }

    /**
     * super.onDestroy runs first. Then stopByDestroy is used rather than stop, followed by the
     * same release that binderDied performs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerManager.getInstance().stopByDestroy();
        PlayerManager.getInstance().release();
        Logger.log("MusicPlayService", "onDestroy", LogLevel.RELEASE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each call creates a fresh PlayerBinder with no notifier, and binders from separate calls
        // share no notifier state.
        Logger.log("MusicPlayService", "onBind ---", LogLevel.RELEASE);
        return new PlayerBinder();
    }

}
