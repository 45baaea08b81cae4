/*
 * Singleton that fronts QQ Music's API through the static com.norrenia.ble.QplayAidlClient calls
 * and serves as its init and play-state listener. startConnection notifies receivers and runs the
 * init on a new thread. onInitSuccess marks the client connected and initialized, registers it for
 * play state and tells receivers; stopConnection undoes this. Each query passes a Reply, whose
 * code chooses between a Gson-parsed list and an error or finish callback. Playback keeps one
 * current PlayCallback, a one-shot timeout timer and a one-second progress timer that runs from
 * onStart until pause, stop, completion or error.
 */
package com.dorbevan.aitelcomm.qplayaidl;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.AitelcommApplication;
import com.dorbevan.aitelcomm.callback.listener.FolderCallback;
import com.dorbevan.aitelcomm.callback.listener.SongCallback;
import com.dorbevan.aitelcomm.callback.listener.SongListCallback;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.fm.MusicRequest.ResultCallback;
import com.dorbevan.aitelcomm.music.util.QplayAidlUtils;
import com.dorbevan.aitelcomm.qplay.callback.StateCallback;
import com.dorbevan.aitelcomm.qplay.player.PlayCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrenia.ble.callback.InitCallback;
import com.norrenia.ble.callback.PlayStateCallback;
import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The QQ Music backend of the music service (QQ Music's API service, bound by
 * com.norrenia.ble.QplayAidlClient): connection state for the StateCallback receivers, folder, song
 * and search queries, and playback of QQ Music songs reported to a PlayCallback.
 */
public class QplayAidlClient implements InitCallback, PlayStateCallback {
    private static final String TAG = "QplayAidlClient";
    /** Reply code of the QQ Music API for a request that needs the user to log in. */
    private static final int CODE_NEED_LOGIN = 7;
    /**
     * The play timer fires once after 15 seconds and reports onFinish(-1). It is cancelled first
     * by onStart, by a failing reply code, by onError or by stopConnection.
     */
    private static final long PLAY_TIMEOUT = 15 * 1000;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile QplayAidlClient instance;

    /**
     * Copy-on-write lists let the loops notify receivers while others register or unregister,
     * without a ConcurrentModificationException. Each loop works on a snapshot.
     */
    private final List<StateCallback> stateCallbacks = new CopyOnWriteArrayList<>();
    private final List<ResultCallback<MusicInfo>> playObservers = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    /**
     * connected and initialized are both set on init success. An init error clears only connected,
     * and stopConnection clears both.
     */
    private volatile boolean connected;
    private volatile boolean initialized;
    private volatile boolean paused;
    /**
     * Only the latest caller of playBySongId receives play events; a new call replaces the
     * previous callback. It is never cleared, so events after a stop still go to the last
     * callback.
     */
    private PlayCallback playCallback;
    private Timer progressTimer;
    /**
     * The pending timeout for the current play request; it is null when none is armed.
     */
    private Timer playTimer;

    private QplayAidlClient() {
    }

    /**
     * The first check runs without the lock, so no lock is taken once the instance exists. The
     * second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static QplayAidlClient getInstance() {
        if (instance == null) {
            synchronized (QplayAidlClient.class) {
                if (instance == null) {
                    instance = new QplayAidlClient();
                }
            }
        }
        return instance;
    }

    /**
     * Binds QQ Music's API service; the receivers hear onStarted, then onPlayStateChanged(true) once
     * it answers, or onError.
     */
    public void startConnection(boolean willPlay, boolean fromUser) {
        Logger.d(TAG, "startConnection: willPlay = " + willPlay + ", fromUser = " + fromUser);
        // Receivers hear onStarted at once, before the init thread has even started.
        for (StateCallback callback : stateCallbacks) {
            callback.onStarted();
        }
        // The init runs on a fresh thread, so this method returns at once. The result arrives
        // later through onInitSuccess or onInitError. Each call starts another thread and another
        // init.
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.norrenia.ble.QplayAidlClient.init(AitelcommApplication.getApplication(), QplayAidlClient.this);
            }
        }).start();
    }

    public void stopConnection(boolean fromUser) {
        Logger.d(TAG, "stopConnection: fromUser = " + fromUser);
        // Timers are cancelled first so that no progress or timeout report fires during teardown.
        // The play-state listener is removed before finish is called.
        cancelProgressTimer();
        cancelPlayTimer();
        com.norrenia.ble.QplayAidlClient.unregisterPlayState();
        com.norrenia.ble.QplayAidlClient.finish();
        // Both flags are cleared even if the connection never succeeded, and receivers hear
        // onStopped in every case.
        connected = false;
        initialized = false;
        for (StateCallback callback : stateCallbacks) {
            callback.onStopped();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * True only after onInitSuccess and before stopConnection. An init error also makes it false,
     * by clearing connected.
     */
    public boolean isAvailable() {
        return connected && initialized;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Playing while the progress timer runs: from onStart until pause, stop or completion. */
    public boolean isPlaying() {
        return progressTimer != null;
    }

    public void registerCallback(StateCallback callback) {
        // Null and duplicate registrations (compared by equals) are ignored, so each receiver is
        // told once per event.
        if (callback != null && !stateCallbacks.contains(callback)) {
            stateCallbacks.add(callback);
        }
    }

    /**
     * Removing a callback that was never added does nothing.
     */
    public void unregisterCallback(StateCallback callback) {
        stateCallbacks.remove(callback);
    }

    /**
     * Hears of every song QQ Music starts, whoever started it.
     */
    public void registerCallback(ResultCallback<MusicInfo> callback) {
        // Follows the same null and duplicate rule as the StateCallback list.
        if (callback != null && !playObservers.contains(callback)) {
            playObservers.add(callback);
        }
    }

    // ---- queries ------------------------------------------------------------------------------

    /**
     * The songs of QQ Music's default (root) list.
     */
    public void getDefaultList(final SongListCallback callback) {
        // An empty folder id with type 0 and page 0 asks for the root list. Code 0 means success.
        // Any other code, including -1 for a missing result, goes to onProgress rather than to an
        // error callback.
        com.norrenia.ble.QplayAidlClient.getSongList("", 0, 0, new Reply() {
            @Override
            void onReply(int code, String data) {
                if (code == 0) {
                    callback.onSongs(parse(data, new TypeToken<ArrayList<Data.Song>>() {
                    }.getType()));
                } else {
                    callback.onProgress(code);
                }
            }
        });
    }

    /**
     * Reply handling matches getDefaultList: a failing code goes to onProgress.
     */
    public void searchMusic(String keyword, final SongListCallback callback) {
        com.norrenia.ble.QplayAidlClient.search(keyword, new Reply() {
            @Override
            void onReply(int code, String data) {
                if (code == 0) {
                    callback.onSongs(parse(data, new TypeToken<ArrayList<Data.Song>>() {
                    }.getType()));
                } else {
                    callback.onProgress(code);
                }
            }
        });
    }

    public void queryMusicByListId(String folderId, int folderType, int page, final SongCallback callback) {
        // Code 0 parses the songs. CODE_NEED_LOGIN ends with onFinish rather than onError. Any
        // other code, including -1 for a null result, goes to onError.
        com.norrenia.ble.QplayAidlClient.getSongList(folderId, folderType, page, new Reply() {
            @Override
            void onReply(int code, String data) {
                if (code == 0) {
                    callback.onSongList(parse(data, new TypeToken<ArrayList<Data.Song>>() {
                    }.getType()));
                } else if (code == CODE_NEED_LOGIN) {
                    callback.onFinish();
                } else {
                    callback.onError(code);
                }
            }
        });
    }

    public void queryMusicFolder(String folderId, final int folderType, int page, final FolderCallback callback) {
        // Uses the same three-way split as queryMusicByListId. folderType is echoed back as a
        // string beside the folders; for example, type 3 arrives as "3".
        com.norrenia.ble.QplayAidlClient.getFolderList(folderId, folderType, page, new Reply() {
            @Override
            void onReply(int code, String data) {
                if (code == 0) {
                    callback.onFolders(parse(data, new TypeToken<ArrayList<Data.FolderInfo>>() {
                    }.getType()), String.valueOf(folderType));
                } else if (code == CODE_NEED_LOGIN) {
                    callback.onFinish();
                } else {
                    callback.onError(code);
                }
            }
        });
    }

    // ---- playback -----------------------------------------------------------------------------

    /**
     * Starts the song in QQ Music; the callback hears its start, progress and end, or onFinish(code)
     * when it does not start within PLAY_TIMEOUT.
     */
    public void playBySongId(String songId, PlayCallback callback) {
        Logger.d(TAG, "playBySongId: " + songId);
        // The callback, the paused flag and the timeout are all set before the request goes out. A
        // fast onStart therefore still finds the callback and cancels the timer.
        playCallback = callback;
        paused = false;
        startPlayTimer();
        // Sends a mutable one-element list holding the id. A non-zero reply code cancels the
        // timeout and reports onFinish(code). A zero code does nothing here, because the start is
        // reported through onStart.
        com.norrenia.ble.QplayAidlClient.playSongIds(new ArrayList<>(Collections.singletonList(songId)), new Reply() {
            @Override
            void onReply(int code, String data) {
                if (code != 0) {
                    cancelPlayTimer();
                    if (playCallback != null) {
                        // playCallback is read when the reply arrives. If another playBySongId ran
                        // in the meantime, the newer callback hears this failure.
                        playCallback.onFinish(code);
                    }
                }
            }
        });
    }

    /**
     * Plays a song another player asked for; its QQ Music song id is kept in musicUrl.
     */
    public void playOuter(MusicInfo info, PlayCallback callback) {
        // Example: a MusicInfo whose musicUrl holds the song id "12345" becomes
        // playBySongId("12345", callback).
        playBySongId(info.getMusicUrl(), callback);
    }

    public boolean next() {
        return com.norrenia.ble.QplayAidlClient.skipToNext();
    }

    /**
     * The paused flag changes before the call, whatever the call returns.
     */
    public boolean resume() {
        paused = false;
        return com.norrenia.ble.QplayAidlClient.resumeMusic();
    }

    public boolean pause() {
        paused = true;
        return com.norrenia.ble.QplayAidlClient.pauseMusic();
    }

    public boolean stop() {
        // Leaves the paused flag and the timers as they are. The progress timer ends only when
        // onStop arrives.
        return com.norrenia.ble.QplayAidlClient.stopMusic();
    }

    public void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public void cancelPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
    }

    private void startPlayTimer() {
        // Cancelling first keeps at most one timeout armed, so a second play call restarts the
        // 15-second count.
        cancelPlayTimer();
        playTimer = new Timer();
        playTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.w(TAG, "play timeout");
                if (playCallback != null) {
                    // -1 marks a timeout; reply failures and onError pass QQ Music's own code
                    // instead.
                    playCallback.onFinish(-1);
                }
            }
        }, PLAY_TIMEOUT);
    }

    /**
     * Reports the position of the playing song every second.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new Timer();
        // The first report comes after one second, then one every second. Each tick makes two
        // calls and reads the "data" key of each bundle. If either bundle is null, that tick is
        // skipped.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Bundle current = com.norrenia.ble.QplayAidlClient.getCurrTime();
                Bundle total = com.norrenia.ble.QplayAidlClient.getTotalTime();
                if (playCallback != null && current != null && total != null) {
                    playCallback.onProgress(current.getInt("data"), total.getInt("data"));
                }
            }
        }, 1000, 1000);
    }

    // ---- InitCallback / PlayStateCallback -----------------------------------------------------

    @Override
    public void onInitSuccess() {
        Logger.d(TAG, "onInitSuccess");
        // Both flags are set before receivers are told, so a receiver that checks isAvailable in
        // onPlayStateChanged sees true.
        connected = true;
        initialized = true;
        // Play-state events are registered only after a successful init; stopConnection
        // unregisters them.
        com.norrenia.ble.QplayAidlClient.registerPlayState(this);
        com.norrenia.ble.QplayAidlClient.registerListeners();
        for (StateCallback callback : stateCallbacks) {
            callback.onPlayStateChanged(true);
        }
    }

    @Override
    public void onInitError(int code) {
        Logger.w(TAG, "onInitError: " + code);
        // initialized is left as it was; only connected drops.
        connected = false;
        for (StateCallback callback : stateCallbacks) {
            callback.onError(code, "QQ音乐连接失败");
        }
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPreparing() {
    }

    @Override
    public void onStart() {
        // Cancels the timeout, clears paused and starts the per-second progress, then reports
        // onStart and status 3. onResume routes here, so a resume also restarts progress and
        // reports onStart again.
        cancelPlayTimer();
        paused = false;
        startProgressTimer();
        if (playCallback != null) {
            playCallback.onStart();
            playCallback.onStatus(3);
        }
    }

    @Override
    public void onPause() {
        // paused is set only by this client's pause(), not by this event. A pause started inside
        // QQ Music therefore leaves isPaused false.
        cancelProgressTimer();
        if (playCallback != null) {
            playCallback.onStatus(2);
        }
    }

    @Override
    public void onResume() {
        onStart();
    }

    @Override
    public void onStop() {
        cancelProgressTimer();
        if (playCallback != null) {
            playCallback.onStop();
        }
    }

    @Override
    public void onComplete(boolean byUser) {
        cancelProgressTimer();
        if (playCallback != null) {
            // Completion is reported through onStateChanged(true, byUser, 0), not through
            // onFinish.
            playCallback.onStateChanged(true, byUser, 0);
        }
    }

    @Override
    public void onError(int code) {
        // Both timers stop, so neither a timeout nor a progress report follows the error.
        cancelProgressTimer();
        cancelPlayTimer();
        if (playCallback != null) {
            playCallback.onFinish(code);
        }
    }

    @Override
    public void onStateChanged(int state) {
        Logger.d(TAG, "onStateChanged: " + state);
    }

    @Override
    public void onTrackChanged(Bundle bundle, String songId, boolean isCurrent) {
        if (playCallback != null) {
            // The song change is reported first, whatever the bundle contains.
            playCallback.onSongChanged(songId);
        }
        // The current track's JSON is under "data" and any other track's is under "playSong". An
        // empty value, or no observers, ends here before the Gson parse.
        String song = bundle.getString(isCurrent ? "data" : "playSong");
        if (TextUtils.isEmpty(song) || playObservers.isEmpty()) {
            return;
        }
        // The song becomes a one-element MusicInfo list tagged "Aidl-Online", and every observer
        // receives that same list instance.
        List<MusicInfo> infos = QplayAidlUtils.getInstance().songListToMusicInfo(
                Collections.singletonList(gson.fromJson(song, Data.Song.class)), "Aidl-Online");
        for (ResultCallback<MusicInfo> observer : playObservers) {
            observer.onSuccess(infos);
        }
    }

    @Override
    public void onSeek(int position) {
    }

    @Override
    public void onMuteChanged(boolean isMute) {
    }

    private <T> ArrayList<T> parse(String data, Type type) {
        // Null or empty text, and the JSON text null, all give an empty list, so callers never
        // receive null. Malformed JSON throws from Gson.
        ArrayList<T> list = TextUtils.isEmpty(data) ? null : gson.<ArrayList<T>>fromJson(data, type);
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * Answer of an asynchronous QQ Music call: its code and its "data" text.
     */
    private abstract static class Reply extends IQQMusicApiCallback.Stub {
        @Override
        public void onReturn(Bundle result) {
            // A null bundle maps to code -1 and null data. A bundle without "code" also gives -1,
            // which every onReply treats as a failure.
            onReply(result != null ? result.getInt("code", -1) : -1, result != null ? result.getString("data") : null);
        }

        abstract void onReply(int code, String data);
    }
}
