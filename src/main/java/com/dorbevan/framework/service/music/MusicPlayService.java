/*
 * Client for a remote music player. Each play call sends a fresh Notifier Binder stub with the
 * request, and the Notifier passes every player event first to that call's callback and then to
 * all callbacks in the static listeners list. The player field is set and initialised on connect
 * and cleared on disconnect or unbind, and it guards every player call. Without it, play returns
 * after a warning, boolean commands return false and void commands do nothing.
 */
package com.dorbevan.framework.service.music;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.NetworkChecker;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aitelcomm.music.IMusicPlayer;
import com.dorbevan.aitelcomm.music.PlayerNotifier;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.ServiceConnectionCallback;
import com.dorbevan.framework.service.callback.PlaybackCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音乐播放服务的客户端: 绑定aitelcomm的MusicPlayService, 播放回调转给PlaybackCallback
 */
public class MusicPlayService extends HFService {
    private static final String TAG = "MusicPlayService";

    private IMusicPlayer player;

    private final ServiceConnectionCallback connection = new ServiceConnectionCallback() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            player = IMusicPlayer.Stub.asInterface(service);
            try {
                // init runs once per connection; a RemoteException from it is logged and the
                // player reference is kept.
                player.init();
            } catch (RemoteException e) {
                Logger.e(TAG, "init exception ", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            player = null;
        }
    };

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFMusicPlayService;
    }

    @Override
    public void bind(Context context) {
        bindRemoteService(context, "com.dorbevan.lite", "com.dorbevan.aitelcomm.music.service.MusicPlayService", connection);
    }

    @Override
    public void unbind(Context context) {
        unbindRemoteService(context);
        // Android does not call onServiceDisconnected on an explicit unbind, so the reference is
        // cleared here.
        player = null;
    }

    /**
     * Static, so callbacks registered through any instance receive events from every Notifier.
     * Duplicates are allowed: registering the same callback twice delivers each event to it twice,
     * and one unregister removes one copy.
     */
    private static final List<PlaybackCallback> listeners = new CopyOnWriteArrayList<>();

    /**
     * 跟随每一次播放的回调, 与play传入的回调一起收到事件
     */
    public void registerCallback(PlaybackCallback callback) {
        listeners.add(callback);
    }

    public void unregisterCallback(PlaybackCallback callback) {
        listeners.remove(callback);
    }

    /**
     * 外部音源的播放
     */
    public void play(MusicInfo info, PlaybackCallback callback) {
        if (player == null) {
            Logger.w(TAG, "play outer, player not connected");
            return;
        }
        try {
            // A new Notifier is built for each call and bound to this call's callback.
            player.playOuterMusic(info, new Notifier(callback));
        } catch (RemoteException e) {
            Logger.e(TAG, "playOuterMusic exception ", e);
        }
    }

    public void play(MusicInfo info, boolean continueLastPlay, PlaybackCallback callback) {
        if (player == null) {
            Logger.w(TAG, "play, player not connected");
            return;
        }
        try {
            player.play(info, continueLastPlay, new Notifier(callback));
        } catch (RemoteException e) {
            Logger.e(TAG, "play exception ", e);
        }
    }

    public boolean pause() {
        try {
            // Returns false when disconnected, when the player reports false, or when the call
            // throws.
            return player != null && player.pause();
        } catch (RemoteException e) {
            Logger.e(TAG, "pause exception ", e);
        }
        return false;
    }

    public boolean resume() {
        try {
            return player != null && player.resume();
        } catch (RemoteException e) {
            Logger.e(TAG, "resume exception ", e);
        }
        return false;
    }

    public boolean next() {
        try {
            return player != null && player.next();
        } catch (RemoteException e) {
            Logger.e(TAG, "next exception ", e);
        }
        return false;
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (RemoteException e) {
            Logger.e(TAG, "stop exception ", e);
        }
    }

    public void pauseByInterrupt() {
        try {
            if (player != null) {
                // pauseByAudioFocus and resumeByAudioFocus are remote calls separate from pause
                // and resume; failures are only logged.
                player.pauseByAudioFocus();
            }
        } catch (RemoteException e) {
            Logger.e(TAG, "pauseByAudioFocus exception ", e);
        }
    }

    public void resumeByInterrupt() {
        try {
            if (player != null) {
                player.resumeByAudioFocus();
            }
        } catch (RemoteException e) {
            Logger.e(TAG, "resumeByAudioFocus exception ", e);
        }
    }

    public boolean isAvailable() {
        // Only tells whether the binder is held; it does not query the service.
        return player != null;
    }

    /**
     * QPlay的SDK是否正在连接/播放
     */
    public boolean isConnecting() {
        try {
            // False when disconnected or when the remote call throws.
            return player != null && player.isQplayConnecting();
        } catch (RemoteException e) {
            Logger.e(TAG, "isQplayConnecting exception ", e);
        }
        return false;
    }

    public boolean isQplayConnected() {
        return isConnecting();
    }

    /**
     * QPlay和云音乐需要账号已登录
     */
    public boolean isLogin() {
        // Reads a local preference flag; it does not use the player or need a connection.
        return MmkvAccountPreferences.getInstance().isReady();
    }

    public boolean isOnline() {
        // False while the inherited context is null; otherwise it returns network availability as
        // reported by NetworkChecker.
        return context != null && NetworkChecker.isNetworkAvailable(context);
    }

    public void onSquareOpened() {
        // Only logs; playback is not changed.
        Logger.d(TAG, "voice square opened");
    }

    public void onSquareClosed() {
        Logger.d(TAG, "voice square closed");
    }

    /**
     * 服务端的播放事件: onStarted为开始, onStateChanged为完成(错误码), onPlayingChanged为暂停,
     * onShuffleChanged为恢复(参数是否因音频焦点), onModeChanged为出错
     */
    private static class Notifier extends PlayerNotifier.Stub {
        private final PlaybackCallback callback;

        Notifier(PlaybackCallback callback) {
            this.callback = callback;
        }

        /**
         * A snapshot of the static list with this call's callback put first: callback C with
         * registered [A, B] gives [C, A, B]. Changes to the list during a dispatch affect only
         * later events.
         */
        private List<PlaybackCallback> targets() {
            List<PlaybackCallback> all = new ArrayList<>(listeners);
            all.add(0, callback);
            return all;
        }

        @Override
        public void onStarted() {
            // Every event method walks this same order, with the per-call callback first and then
            // the registered ones.
            for (PlaybackCallback c : targets()) c.onStart();
        }

        @Override
        public void onProgress(float progress, int value) {
            for (PlaybackCallback c : targets()) c.onProgress(progress, value);
        }

        @Override
        public void onStateChanged(int state) {
            for (PlaybackCallback c : targets()) c.onError(state);
        }

        @Override
        public void onPlayingChanged(boolean playing) {
            for (PlaybackCallback c : targets()) c.onSuccess(playing);
        }

        @Override
        public void onModeChanged(int mode) {
            for (PlaybackCallback c : targets()) c.onStop(mode);
        }

        @Override
        public void onShuffleChanged(boolean shuffle) {
            for (PlaybackCallback c : targets()) c.onFinish(shuffle);
        }
    }
}
