/*
 * Keeps one shared play queue and its playback state, and turns play, pause, resume, skip and stop
 * requests from voice, touch, media buttons and phone, Wechat and dialog interruptions into calls
 * on the global music play service. Most requests are posted as Runnables to a Handler on a
 * dedicated HandlerThread, where they run one at a time in posting order and wait in
 * waitForTtsPlaying for speech and dialogs to end. The pause flags record why playback stopped,
 * and the interruption resume paths check them so that ending one cause does not undo a pause from
 * another. Player callbacks arrive through PlayStateListener or outerListener, are posted to the
 * same thread, and fan out to the media session, EventBus, routed module messages and registered
 * PlayerCallback listeners.
 */
package com.dorbevan.lanrovio.music.playlist;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.PermissionUtils;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Channel;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.aitelcomm.music.source.ChannelSource;
import com.dorbevan.aitelcomm.music.source.ContentSource;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.callback.listener.MusicCallback;
import com.dorbevan.lanrovio.music.callback.listener.MusicRepository;
import com.dorbevan.lanrovio.music.command.DuiCommandObserver;
import com.dorbevan.lanrovio.music.command.DuiNativeApiObserver;
import com.dorbevan.lanrovio.music.player.PlayerCallback;
import com.dorbevan.lanrovio.music.session.MediaSessionHelper;
import com.dorbevan.lanrovio.music.dmh.DmhDataManager;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.common.db.model.MixedFieldRecord;
import com.dorbevan.common.db.model.TrackTimeSpan;
import com.dorbevan.data.repository.AddressDataSource;
import com.dorbevan.data.repository.AlbumInfoRepository;
import com.dorbevan.data.repository.MusicListRepository;
import com.dorbevan.data.repository.SyncDataSource;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.framework.service.callback.MusicQueryResultCallback;
import com.dorbevan.framework.service.callback.PlaybackCallback;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.AppConfig;
import com.dorbevan.modules.ModuleRegistry;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐播放队列和状态管理
 */
public class MusicPlayListManager {
    /**
     * Double-checked locking in getInstance relies on this being volatile so another thread cannot
     * see a half-built manager; release and clearInstance set it back to null so the next
     * getInstance builds a fresh one.
     */
    private static volatile MusicPlayListManager instance;
    /**
     * Held for other callers only; nothing in this class reads it.
     */
    private List<MusicInfo> externalList;
    /**
     * Created on the first accepted play request and released in release; each notify method that
     * uses it checks for null, because it does not exist before playback starts.
     */
    private MediaSessionHelper statusReporter;
    /**
     * Listener of the latest non-outer play call; notifyProgress calls its onError when a track
     * reaches its end, so it must belong to the track now playing.
     */
    private PlaybackCallback playEndListener;
    /**
     * The live queue. updateList swaps in a new Vector copy under lock rather than editing in
     * place, while the stop methods clear it in place; readers go through getPlayList without the
     * lock.
     */
    private List<MusicInfo> playList = new Vector<>();
    /**
     * Last posted task of each kind, kept so a newer request can remove the still-queued older one
     * before posting its own.
     */
    private PlayListTask playListTask;
    private AlbumPlayTask albumTask;
    private PauseTask pauseTask;
    /**
     * Starts true, so getCurrentMusic returns null and most pause and resume methods return early
     * until the first play request sets it false; the stop methods set it back.
     */
    private volatile boolean exited = true;
    /**
     * Only refreshed by isRealPause; the MusicStatus objects built in the notify methods and
     * stopMusic read this field directly and so carry whatever the last isRealPause call stored.
     */
    private boolean realPaused = false;
    /**
     * Written on the music thread by the task methods and player callbacks and read from any
     * thread; isPlaying also clears it when there is no current track.
     */
    volatile boolean playing;//是否正在播放
    /**
     * Filled by the progress callbacks: currentProgress takes the total passed in and
     * currentDuration the product total * current, e.g. current 0.25 and total 240 give 240 and
     * 60.
     */
    int currentProgress = 0;
    int currentDuration = 0;
    /**
     * One flag per pause cause. The phone, Wechat and dialog resume paths check some of the other
     * flags and return while one is set; for example a phone resume stays silent while
     * pausedByUser is set.
     */
    boolean pausedByAudioFocus = false;
    boolean pausedByPhone = false;
    /**
     * When set, resumeMusicByDialogMethod replays the queue from currentIndex instead of resuming,
     * then clears it.
     */
    boolean stoppedByDialog = false;
    private boolean pausedByUser = false;
    boolean pausedByWechat = false;
    /**
     * Set by each play request; when true, nextMusic hands skipping to the play service instead of
     * computing the next index.
     */
    private boolean outerPlayer = false;//是否是外部应用播放,默认false
    /**
     * Copy-on-write, so a listener may add or remove itself while the notify loops iterate,
     * without a ConcurrentModificationException.
     */
    private List<PlayerCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guards the swap in updateList and the whole start sequence in playMusicListByMethod; since
     * that sequence waits for TTS while holding it, updateList on another thread blocks for the
     * same time.
     */
    private final Object lock = new Object();
    /**
     * Start of the current listening span in milliseconds; nextMusic reports the seconds since it
     * to the listen history.
     */
    long lastNextTime;
    /**
     * Stored when a list whose first item has type xmly_radio is played, so playRecoverRadio can
     * go back to that radio list at that position.
     */
    private List<MusicInfo> radioList = new ArrayList<>();
    private int radioIndex = 0;


    /**
     * Replaces the queue with a copy and points at its first item, without starting playback or
     * changing exited. A null list makes the Vector copy constructor throw NullPointerException.
     */
    public void setList(List<MusicInfo> list) {
        Logger.d("MusicPlayListManager", "setList: ");
        updateList(list);
        currentIndex = 0;
    }

    /**
     * Only drops the static reference: unlike release, the music thread keeps running and the
     * media session is not released, so the old object still works for anyone holding it.
     */
    public void clearInstance() {
        Logger.d("MusicPlayListManager", "destory: ");
        instance = null;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public List<MusicInfo> getExternalList() {
        return externalList;
    }

    public void setExternalList(List<MusicInfo> externalList) {
        this.externalList = externalList;
    }

    /**
     * 保存当前播放列表
     */
    List<MusicInfo> oldList = new ArrayList<>();
    private int oldIndex = -1;

    /**
     * An empty or missing queue leaves the previously saved list and index as they were.
     */
    public void saveCurrentList() {
        Logger.d("MusicPlayListManager", "saveCurrentList");
        if (getPlayList() != null && getPlayList().size() > 0) {
            // Stores a copy of the play list, so in-place changes such as clear() in the stop
            // methods do not reach the saved list.
            oldList = new ArrayList<>(getPlayList());
            oldIndex = getCurrentIndex();
        }
    }

    /**
     * 清除保存播放列表
     */
    final void clearOldList() {
        Logger.d("MusicPlayListManager", "clearOldList");
        // oldList is a separate copy, so clearing it leaves the current play list intact.
        oldList.clear();
        oldIndex = -1;
    }

    final List<MusicInfo> getPlayList() {
        return playList;
    }

    /**
     * The new Vector copy means later edits to the caller's list do not reach the queue, and a
     * reader that fetched the old list keeps a consistent snapshot. The log line handles null, but
     * the copy constructor then throws NullPointerException, so callers must pass a non-null list.
     */
    private void updateList(List<MusicInfo> playlist) {
        synchronized (lock) {
            Logger.d("MusicPlayListManager", "updateList threadName =" + Thread.currentThread() + ",list size = " + (playlist == null ? "" : playlist.size()));
            this.playList = new Vector<>(playlist);
        }
    }

    /**
     * The outer check avoids locking on the common path; the inner one stops two threads that both
     * saw null from each building a manager.
     */
    public static MusicPlayListManager getInstance() {
        if (instance == null) {
            synchronized (MusicPlayListManager.class) {
                if (instance == null) {
                    instance = new MusicPlayListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before the constructor body, in textual order, so this thread, both
     * repositories and the albumId default exist when the constructor uses them.
     */
    private HandlerThread musicThread = new HandlerThread("music_thread_pool");
    MusicListRepository mediaController = MusicListRepository.getInstance(MusicModule.getApplication(), new AppExecutors());

    AddressDataSource albumMusicLoader = AlbumInfoRepository.getInstance(MusicModule.getApplication(), new AppExecutors());

    /**
     * Kept as package state; nothing in this class fills it.
     */
    List<MixedFieldRecord> dbMusicList = new ArrayList<>();
    /**
     * Indexes treated as already played by getRandomIndex; once its size reaches the queue size it
     * is cleared and a new round starts.
     */
    List<Integer> randomHistory = new ArrayList<>();
    /**
     * Bound to musicThread's looper in the constructor; most tasks and every player callback in
     * this class are posted here.
     */
    Handler handler;

    private MusicPlayListManager() {
        albumMusicLoader.loadAll(new AddressDataSource.ListCallback() {
            @Override
            public void onLoaded(List<TrackTimeSpan> loadedList) {
                if (loadedList != null && loadedList.size() > 0) {
                    // Only the last record is used, and albumId takes its start time; an empty or
                    // null result leaves albumId at 0.
                    TrackTimeSpan random = loadedList.get(loadedList.size() - 1);
                    albumId = random.getStartTime();
                }
            }

            @Override
            public void onEmpty() {

            }
        });
        // start must come before getLooper, which returns null for a thread that has not been
        // started, and a Handler cannot be built on a null looper.
        musicThread.start();
        handler = new Handler(musicThread.getLooper());
        //第三方APP播放音乐监听
        GlobalServices.getMusicQueryService().observeMusic(new Channel(ChannelSource.QPLAY_MUSIC), ContentSource.QPLAY, new MusicQueryResultCallback() {
            @Override
            public void onResult(List<MusicInfo> musicInfoList) {
                Logger.d("MusicPlayListManager", "observerThirdAppMusicPlay onResult: ");
                outerPlayerPlaying(musicInfoList);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger.d("MusicPlayListManager", "observerThirdAppMusicPlay onError, errCode:" + errCode + ", errMsg:" + errMsg);
            }
        });

    }

    /**
     * Compares by position and name only, using TextUtils.equals so two null names count as equal;
     * e.g. names [A, B] against records [A, C] give false at index 1. An empty list on either side
     * gives false even when both are empty.
     */
    private boolean isSameList(List<MusicInfo> musicInfos, List<MixedFieldRecord> records) {
        if (musicInfos.isEmpty() || records.isEmpty()) {
            return false;
        }

        if (musicInfos.size() != records.size()) {
            return false;
        }

        for (int i = 0; i < musicInfos.size(); i++) {
            if (!TextUtils.equals(musicInfos.get(i).getName(), records.get(i).getName())) {
                return false;
            }
        }
        return true;

    }


    /**
     * 语音播放音乐列表
     */
    public void playMusicListByVoice(List<MusicInfo> musicInfoList) {
        Logger.d("MusicPlayListManager", "playMusicListByVoice musicInfos:" + (musicInfoList == null ? "null" : musicInfoList.size()));
        // currentIndex is reset here on the calling thread, before the task runs; the task sets it
        // again from its start index.
        currentIndex = 0;
        // Removing the queued task lets a quick series of requests collapse into the last one;
        // removeCallback also sets destroyed, which ends a waitForTtsPlaying wait that a running
        // task on the music thread may be in.
        if (playListTask != null) {
            removeCallback(playListTask);
        }
        playListTask = new PlayListTask(musicInfoList, 0, true);
        handler.post(playListTask);
    }

    /**
     * 语音播放音乐列表
     */
    public void playMusicListByVoice(List<MusicInfo> musicInfoList, int index) {
        Logger.d("MusicPlayListManager", "playMusicListByVoice index:" + index + ",musicInfos:" + (musicInfoList == null ? "null" : musicInfoList.size()));
        // Unlike the single-argument form, currentIndex is not reset here; the task sets it to
        // index when it runs.
        if (playListTask != null) {
            removeCallback(playListTask);
        }
        playListTask = new PlayListTask(musicInfoList, index, true);
        handler.post(playListTask);
    }

    /**
     * 播放音乐列表(手动)
     */
    public void playMusicList(List<MusicInfo> musicInfoList) {
        Logger.d("MusicPlayListManager", "playMusicList musicInfos:" + (musicInfoList == null ? "null" : musicInfoList.size()));
        currentIndex = 0;
        if (playListTask != null) {
            removeCallback(playListTask);
        }
        // Manual requests pass fromVoice false, so the task also clears pausedByPhone.
        playListTask = new PlayListTask(musicInfoList, 0, false);
        handler.post(playListTask);
    }

    /**
     * Calls playMusicListByMethod directly instead of posting a task, so the delivering thread is
     * held for the whole start sequence, including at least the one-second sleep in
     * waitForTtsPlaying. The queue plays with outerPlayer set, so its callbacks arrive at
     * outerListener.
     */
    private void outerPlayerPlaying(List<MusicInfo> musicInfoList) {
        Logger.d("MusicPlayListManager", "outerPlayerPlaying musicInfos:" + (musicInfoList == null ? "null" : musicInfoList.size()));
        currentIndex = 0;
        if (playListTask != null) {
            removeCallback(playListTask);
        }
        playMusicListByMethod(musicInfoList, 0, false, true);
    }

    /**
     * 播放音乐列表
     *
     * @param index 选中的那首歌曲
     */
    public void playMusicList(List<MusicInfo> musicInfoList, int index) {
        Logger.d("MusicPlayListManager", "playMusicList index:" + index + ",musicInfos:" + (musicInfoList == null ? "null" : musicInfoList.size()));
        // An invalid request still replaces any queued play task, but the posted task stops at the
        // range check in playMusicListByMethod; e.g. index 5 on a 5-item list plays nothing.
        if (musicInfoList == null || index < 0 || index >= musicInfoList.size()) {
            if (playListTask != null) {
                removeCallback(playListTask);
            }
            playListTask = new PlayListTask(musicInfoList, index, false);
            handler.post(playListTask);
            return;
        }
        // Qplay and cloud tracks need a logged-in play service; without a login the request goes
        // to QplayManager.playOld and nothing is queued here.
        if (musicInfoList.get(index) != null && musicInfoList.get(index).isQplay() || musicInfoList.get(index).isCloudMusic()) {
            if (!GlobalServices.getMusicPlayService().isLogin()) {
                //未登录
                QplayManager.getInstance().playOld(true, musicInfoList.get(index), index);
                return;
            }
            if (playListTask != null) {
                removeCallback(playListTask);
            }
            playListTask = new PlayListTask(musicInfoList, index, false);
            handler.post(playListTask);
            return;
        } else {
            if (playListTask != null) {
                removeCallback(playListTask);
            }
            // Only the first item's type is checked, so the whole list counts as a radio list when
            // its head is xmly_radio.
            if ("xmly_radio".equals(musicInfoList.get(0).getType())) {
                Logger.d("MusicPlayListManager", "playMusicList: CTYPE_XMLY_RADIO index = " + index);
                radioIndex = index;
                radioList = musicInfoList;
            }
            playListTask = new PlayListTask(musicInfoList, index, false);
            handler.post(playListTask);
        }

    }


    /**
     * The third argument travels on as fromVoice in playMusicListByMethod, and outer-player mode
     * is off on this path.
     */
    final void playMusicListFromVoice(List<MusicInfo> musicInfos, int index, boolean isQuickFinish) {
        playMusicListByMethod(musicInfos, index, isQuickFinish, false);
    }

    /**
     * Runs on the music thread for posted tasks, or on the QPLAY result thread for
     * outerPlayerPlaying.
     */
    private void playMusicListByMethod(List<MusicInfo> musicInfoList, int index, boolean fromVoice, boolean isOuterPlayer) {
        Logger.d("MusicPlayListManager", "playMusicListByMethod index:" + index + ",isFromVoice:" + fromVoice + ", isOuterPlayer:" + isOuterPlayer + ", threadName:" + Thread.currentThread().getName() + ",musicInfos:" + (musicInfoList == null ? "null" : musicInfoList.size()));

        // Null lists and out-of-range indexes end the request before any state changes, so the
        // current queue keeps playing.
        if (musicInfoList == null || index > musicInfoList.size() - 1 || index < 0) {
            Logger.d("MusicPlayListManager", "return");
            return;
        }

        // The media session is built on the first valid play request; MediaButtonCallback turns
        // its key events into this class's own requests, and the noisy listener pauses playback
        // when the helper reports becoming noisy.
        if (statusReporter == null) {
            statusReporter = new MediaSessionHelper(MusicModule.getApplication(), new MediaButtonCallback(), new MediaSessionHelper.NoisyListener() {
                @Override
                public void onBecomingNoisy() {
                    pauseMusic(false);
                }
            });
        }
        // The list is copied before the lock block, so getPlayList().get(index) below reads the
        // copy, and the range check above keeps index valid for it.
        updateList(musicInfoList);
        synchronized (lock) {
            exited = false;
            // Only a voice-started play keeps a phone pause on record; any other play clears it.
            if (!fromVoice) {
                pausedByPhone = false;
            }
            pausedByUser = false;
            outerPlayer = isOuterPlayer;
            currentIndex = index;
            pausedByAudioFocus = false;
            // Waiting while holding lock keeps updateList calls from other threads out until
            // speech and any dialog have finished.
            waitForTtsPlaying();//等待tts播放结束
            AppLifecycleTracker.setMusicWorking(true);
            // notifyResumed and broadcastMusicOnReady run before playing is set below, so the
            // MusicStatus they build carries the previous playing value.
            notifyResumed();
            broadcastMusicOnReady();
            BasePrefProvider.setMusicPosition(MusicModule.getApplication(), currentIndex);
            MusicInfo info = getPlayList().get(index);
            if (!TextUtils.isEmpty(info.getType()) && "LOCAL_MUSIC".equals(info.getType())) {
                BasePrefProvider.setLastLocalMusic(MusicModule.getApplication(), info.getName());
            }
            if (TextUtils.equals("DMH_MUSIC_RADIO", info.getType()) || TextUtils.equals("DMH_MUSIC_RANK", info.getType())) {
                DmhDataManager dmhDataManager = new DmhDataManager();
                dmhDataManager.doUpload(info.getSourceId(), 0, System.currentTimeMillis());
            }
            playing = true;
            AppConfig.setDebugEnabled(true);
            // For the outer player the switch is announced at once; for other tracks it is
            // announced when PlayStateListener.onStart arrives.
            if (isOuterPlayer) {
                Logger.d("MusicPlayListManager", "isOuterPlayer:" + isOuterPlayer + ", index:" + index + ", info:" + info);
                notifyMusicSwitched(info, index);
                GlobalServices.getMusicPlayService().play(info, outerListener);
            } else {
                Logger.d("MusicPlayListManager", "isXmly:" + info.isXmly() + ",id:" + info.getId());
                // A new listener per play call binds the callbacks to this track, list and index;
                // storing it in playEndListener lets notifyProgress end this track.
                playEndListener = new PlayStateListener(this, info, musicInfoList, index);
                GlobalServices.getMusicPlayService().play(getPlayList().get(index), info.isXmly(), playEndListener);
            }
        }
    }

    //外部播放监听
    private PlaybackCallback outerListener = new PlaybackCallback() {
        private String tag = "outerMusicPlayListener";

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(float current, int total) {
            // Worked example: current 0.5 and total 300 give currentProgress 300 and
            // currentDuration 150, followed by notifyProgress(150, 300).
            handler.post(() -> {
                currentProgress = total;
                currentDuration = (int) (total * current);
                notifyProgress(currentDuration, total);

            });
        }

        @Override
        public void onError(int i) {
            handler.post(() -> {
                Logger.d(tag, "outerMusicPlayListener onComplete===" + i);
                notifyError(i);
                MusicStatistics.recordMusicPlay(MusicModule.getApplication(), true, getCurrentMusic(),
                        currentProgress, currentProgress);
            });
        }

        @Override
        public void onSuccess(boolean b) {
            //AudioFocus 暂停播放
            Logger.d(tag, "onMusicPause, isAudioFocus = " + b);
            // playing is cleared and b, which tells whether audio focus caused the pause, is kept
            // in pausedByAudioFocus before the session, listeners and modules are told.
            handler.post(() -> {
                playing = false;
                pausedByAudioFocus = b;
                notifyPauseStatus(b);
                broadcastMusicState(getCurrentMusic());
            });
        }

        @Override
        public void onStop(int i) {
            Logger.d(tag, "onError, errorCode = [" + i + "]");
            // Reported as an error with code -1 whatever code i was.
            onError(-1);
        }

        @Override
        public void onFinish(boolean b) {
            //AudioFocus 恢复播放
            Logger.d(tag, "onMusicResume, isAudioFocus = " + b);
            handler.post(() -> {
                pausedByAudioFocus = false;
                playing = true;
                notifyPlayStatus(b);
                broadcastMusicState(getCurrentMusic());
            });
        }
    };

    /**
     * 播报提示，播报结束后恢复保存的播放列表
     */
    private void speakTtsPlayOld(String text) {
        Logger.d("MusicPlayListManager", "speakTTSPlayOld oldSize :" + oldList.size());
        // The TTS id is the current time in milliseconds, and both callbacks compare against it,
        // so events from other utterances are ignored.
        String ttsId = "" + System.currentTimeMillis();
        TtsManager.getInstance().speak(text, 0, ttsId, new TtsManager.TtsListener() {
            @Override
            public void onPlayEnd(String s, int i) {
                if (TextUtils.equals(s, ttsId)) {
                    // Requires a non-empty oldList: get(0) on an empty list throws
                    // IndexOutOfBoundsException. Qplay lists are fetched again instead of being
                    // replayed from the saved copy.
                    if (oldList.get(0) != null && oldList.get(0).isQplay()) {
                        Logger.d("MusicPlayListManager", "playEnd: speakTTSPlayOld old list");
                        Logger.d("MusicPlayListManager", "oldMusicList isQplayContent()");
                        MusicInfo info = oldList.get(0);
                        String keywordText = info.getSearchKeyword();
                        if (TextUtils.isEmpty(keywordText)) {
                            Logger.d("MusicPlayListManager", "query music not from search");
                            // Without a keyword the list is fetched by its list id, first page of
                            // 40 items, and played by voice from the saved index; if that index
                            // falls outside the new result, the play task stops at its range
                            // check.
                            GlobalServices.getMusicQueryService().queryQplayList(false, info.getListId(), 0, 40, new MusicQueryCallback() {
                                @Override
                                public void onResult(List<MusicInfo> musicInfos) {
                                    Logger.d("MusicPlayListManager", "queryAllQplayList onResult musicInfos size==" + musicInfos.size());
                                    MusicPlayListManager.getInstance().playMusicListByVoice(musicInfos, oldIndex);
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    Logger.d("MusicPlayListManager", "queryAllQplayList onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                                    // A failed query opens music through the music.open command
                                    // instead.
                                    DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                }
                            });
                        } else {
                            Logger.d("MusicPlayListManager", "query music from search");
                            Keyword keyword = new Keyword();
                            keyword.setKeyword(keywordText);
                            // With a keyword the search is repeated and played through
                            // playMusicList, which applies the login check before playing from the
                            // saved index.
                            GlobalServices.getMusicQueryService().queryMusic(keyword, new MusicQueryCallback() {
                                @Override
                                public void onResult(List<MusicInfo> musicInfos) {
                                    Logger.d("MusicPlayListManager", "searchMusic onResult" + musicInfos.toString());
                                    MusicPlayListManager.getInstance().playMusicList(musicInfos, oldIndex);
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    Logger.d("MusicPlayListManager", "searchMusic onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                                    DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                }
                            });
                        }
                    } else {
                        // Other lists are replayed from the saved copy at the saved index.
                        MusicPlayListManager.getInstance().playMusicListByVoice(oldList, oldIndex);
                    }
                    Logger.d("MusicPlayListManager", "playInSingle playEnd");
                }
            }

            @Override
            public void onPlayBeginning(String s) {
                if (TextUtils.equals(s, ttsId)) {
                    // Clearing the handler queue drops queued tasks and ends any TTS wait before
                    // the pause is posted.
                    MusicPlayListManager.getInstance().removeAllHandlerMessages();
                    if (MusicPlayListManager.getInstance().isPlaying()) {
                        MusicPlayListManager.getInstance().pauseMusic(true);
                        Logger.d("MusicPlayListManager", "playInSingle playBeginning");
                    }
                }
            }
        });
    }

    /**
     * 播报提示，播报时若在播放则暂停，播报结束后打开音乐
     */
    private void speakTtsAndOpenMusic(String text) {
        // A one-element array lets the anonymous listener record that it paused; a plain local
        // could not be assigned inside it.
        boolean[] paused = {false};
        String ttsId = "" + System.currentTimeMillis();
        TtsManager.getInstance().speak(text, 0, ttsId, new TtsManager.TtsListener() {
            @Override
            public void onPlayEnd(String s, int i) {
                // Music is opened only when this utterance actually paused playback.
                if (TextUtils.equals(s, ttsId) && paused[0]) {
                    DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                    Logger.d("MusicPlayListManager", "playInSingle playEnd");
                }
            }

            @Override
            public void onPlayBeginning(String s) {
                if (TextUtils.equals(s, ttsId)) {
                    MusicPlayListManager.getInstance().removeAllHandlerMessages();
                    if (MusicPlayListManager.getInstance().isPlaying()) {
                        MusicPlayListManager.getInstance().pauseMusic(true);
                        paused[0] = true;
                        Logger.d("MusicPlayListManager", "playInSingle playBeginning");
                    }
                }
            }
        });
    }

    /**
     * 播报提示，播报时若在播放则暂停，播报结束后继续播放
     */
    private void speakTtsPlayNext(String text) {
        Logger.d("MusicPlayListManager", "speakTTSPlayNext() called with: s = [" + text + "]");
        boolean[] paused = {false};
        String ttsId = "" + System.currentTimeMillis();
        TtsManager.getInstance().speak(text, 0, ttsId, new TtsManager.TtsListener() {
            @Override
            public void onPlayEnd(String s, int i) {
                // Resumes only if this utterance paused the music, so speaking over silence does
                // not start playback.
                if (TextUtils.equals(s, ttsId) && paused[0]) {
                    MusicPlayListManager.getInstance().resumeMusic(true);
                }
            }

            @Override
            public void onPlayBeginning(String s) {
                if (TextUtils.equals(s, ttsId)) {
                    MusicPlayListManager.getInstance().removeAllHandlerMessages();
                    if (MusicPlayListManager.getInstance().isPlaying()) {
                        MusicPlayListManager.getInstance().pauseMusic(true);
                        paused[0] = true;
                        Logger.d("MusicPlayListManager", "playInSingle playBeginning");
                    }
                }
            }
        });
    }


    /**
     * Only the album task is replaced; a play task queued earlier still runs before it.
     */
    public void playAlbum(AlbumInfo album, List<MusicInfo> musicInfos) {
        Logger.d("MusicPlayListManager", "playMusicList albumInfo:" + album + ",musicInfos:" + (musicInfos == null ? "null" : musicInfos.size()));
        if (albumTask != null) {
            removeCallback(albumTask);
        }
        albumTask = new AlbumPlayTask(album, musicInfos);
        handler.post(albumTask);
    }

    /**
     * Runs on the music thread. After waiting for speech it looks up the saved position for the
     * album and plays from there.
     */
    private void playAlbumMethod(AlbumInfo album, List<MusicInfo> musicInfos) {
        Logger.d("MusicPlayListManager", "playMusicListMethod albumInfo:" + album + ",musicInfos:" + (musicInfos == null ? "null" : musicInfos.size()));
        if (album == null || musicInfos == null)
            return;
        waitForTtsPlaying();//等待tts播放结束
        currentIndex = 0;
        albumId = album.getAlbumId();
        albumMusicLoader.loadById(albumId, new AddressDataSource.ItemCallback() {
            @Override
            public void onLoaded(TrackTimeSpan track) {
                // Resumes from the saved track: e.g. a stored music id found at position 3 plays
                // from index 3; if the id is not in the list, playback starts at 0. playMusicList
                // posts another task, so playback starts after this one returns.
                for (int k = 0; k < musicInfos.size(); k++) {
                    if (musicInfos.get(k).getId() == track.getMusicId()) {
                        playMusicList(musicInfos, k);
                        return;
                    }
                }
                playMusicList(musicInfos);
            }

            @Override
            public void onEmpty() {
                playMusicList(musicInfos);
            }
        });
    }


    long albumId = 0;

    public long getAlbumId() {
        return albumId;
    }

    /**
     * The loop does not stop at a match, so with duplicate ids the last position wins, and -1
     * means no match. A null musicInfo throws NullPointerException once the list is non-empty.
     */
    public int indexOfMusic(MusicInfo musicInfo) {
        int index = -1;
        for (int k = 0; getPlayList() != null && k < getPlayList().size(); k++) {
            if (musicInfo.getId() == (getPlayList().get(k).getId())) {
                index = k;
            }
        }
        return index;
    }

    /**
     * 添加播放事件监听
     */
    public void addListener(PlayerCallback listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * 移除播放事件监听
     */
    public void removeListener(PlayerCallback listener) {
        if (listeners != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }

        }
    }

    /**
     * 音乐切换监听
     */
    private void notifyMusicChanged() {
        if (statusReporter != null) {
            statusReporter.play(getCurrentMusic(), currentProgress);
        }
        ModuleRegistry.getVoiceModule().setCommandModeEnabled(BasePrefProvider.getThresholdMode(MusicModule.getApplication()), true);
        if (listeners != null) {
            for (PlayerCallback listener : listeners) {
                listener.onPauseRequest();
            }
        }
    }

    /**
     * 播放状态变化
     */
    private void notifyPlayStatus(boolean b) {
        if (statusReporter != null) {
            statusReporter.play(getCurrentMusic(), currentProgress);
        }
        MusicStatus musicStatus = new MusicStatus(getCurrentIndex(), playing, exited, hasMusicList(), realPaused);
        musicStatus.setMusicName(getSongName());
        EventBus.getDefault().post(musicStatus);
        ModuleRegistry.getVoiceModule().setCommandModeEnabled(BasePrefProvider.getThresholdMode(MusicModule.getApplication()), true);
        if (listeners != null) {
            for (PlayerCallback listener : listeners) {
                listener.onBuffering(b);
            }
        }
    }

    /**
     * 暂停状态变化
     */
    final void notifyPauseStatus(boolean b) {
        if (statusReporter != null) {
            statusReporter.pause();
        }
        if (BasePrefProvider.isMusicStatusSyncEnabled(Utils.getApp())) {
            EventBus.getDefault().post(new MusicStatus(getCurrentIndex(), playing, exited, hasMusicList(), realPaused));
        }
        ModuleRegistry.getVoiceModule().setCommandModeEnabled(BasePrefProvider.getThresholdMode(MusicModule.getApplication()), false);
        if (listeners != null) {
            for (PlayerCallback listener : listeners) {
                listener.onMuteChanged(b);
            }
        }
    }

    /**
     * 停止状态变化
     */
    private void notifyStopped() {
        if (statusReporter != null) {
            statusReporter.stop();
        }

        ModuleRegistry.getVoiceModule().setCommandModeEnabled(BasePrefProvider.getThresholdMode(MusicModule.getApplication()), false);
        if (listeners != null) {
            for (PlayerCallback listener : listeners) {
                listener.onCompletion();
            }
        }
    }

    /**
     * 歌曲切换事件
     *
     * @param musicInfo 即将播放的音乐
     * @param position  即将播放的音乐在列表中的位置
     */
    private void notifyMusicSwitched(MusicInfo musicInfo, int position) {
        notifyMusicChanged();
        broadcastMusicState(getCurrentMusic());
        if (listeners != null) {
            for (PlayerCallback listener : listeners) {
                listener.onTrackChanged(musicInfo, position);
            }
        }
    }

    /**
     * 可以播放状态变化
     */
    private void notifyResumed() {
        // The status is posted with the song name on every call, with no preference check.
        MusicStatus musicStatus = new MusicStatus(getCurrentIndex(), playing, exited, hasMusicList(), realPaused);
        musicStatus.setMusicName(getSongName());
        EventBus.getDefault().post(musicStatus);
        ModuleRegistry.getVoiceModule().setCommandModeEnabled(BasePrefProvider.getThresholdMode(MusicModule.getApplication()), true);
        if (listeners != null) {
            for (PlayerCallback listener : listeners) {
                // Ready-to-play reaches listeners through onPlayStart.
                listener.onPlayStart();
            }
        }
    }

    private void notifyProgress(float progress, int duration) {
        // Treats a position within one unit of the duration as the end: progress 199 and duration
        // 200 stop the service and call playEndListener.onError(200). Zero progress or duration
        // skips this check, and listeners get the progress either way.
        if (progress > 0 && duration > 0 && duration - progress <= 1) {
            Logger.e("MusicPlayListManager", "notifyMusicProgress() called notifyMusicComplete: progress = [" + progress + "], duration = [" + duration + "]");
            if (playEndListener != null) {
                GlobalServices.getMusicPlayService().stop();
                playEndListener.onError(duration);
            }
        }
        if (listeners != null) {
            for (PlayerCallback listener : listeners) {
                listener.onProgress(progress, duration);
            }
        }
    }

    private void notifyError(int errorCode) {
        if (listeners != null) {
            for (PlayerCallback listener : listeners) {
                listener.onSeek(errorCode);
            }
        }
    }


    /**
     * 触发加载更多新闻
     */
    final void triggerNewsNext() {
        // Collects the saved news slots from preferences into a JSON object, one key per non-empty
        // value, and sends it as a voice command when a voice module is registered. A
        // JSONException is only printed, and the command is still sent with the keys added before
        // it.
        JSONObject object = new JSONObject();
        String person = BasePrefProvider.getNewsPerson(MusicModule.getApplication());
        String category = BasePrefProvider.getNewsCategory(MusicModule.getApplication());
        String city = BasePrefProvider.getNewsCity(MusicModule.getApplication());
        String province = BasePrefProvider.getNewsProvince(MusicModule.getApplication());
        String country = BasePrefProvider.getNewsCountry(MusicModule.getApplication());
        String media = BasePrefProvider.getNewsMedia(MusicModule.getApplication());
        String taskword = BasePrefProvider.getNewsText(MusicModule.getApplication());
        try {
            if (!TextUtils.isEmpty(person)) {
                object.put("新闻人物", person);
            }
            if (!TextUtils.isEmpty(category)) {
                object.put("类别", category);
            }
            if (!TextUtils.isEmpty(city)) {
                object.put("城市", city);
            }
            if (!TextUtils.isEmpty(province)) {
                object.put("省份", province);
            }
            if (!TextUtils.isEmpty(country)) {
                object.put("国家", country);
            }
            if (!TextUtils.isEmpty(media)) {
                object.put("媒体", media);
            }
            if (!TextUtils.isEmpty(taskword)) {
                object.put("任意文本", taskword);
            }
            Logger.d("MusicPlayListManager", "triggerNewsNext slot is === " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().addCommand("车萝卜乐听头条", "播报新闻", "加载更多头条新闻", object.toString());
        }
    }

    /**
     * Returns the live Vector, not a copy, so callers that edit it change the queue.
     */
    public List<MusicInfo> getMusicPlayList() {
        Logger.d("MusicPlayListManager", "getMusicPlayList list size=" + (getPlayList() != null ? getPlayList().size() : 0));
        return getPlayList();
    }

    public String getArtistName() {

        // Falls back to a fixed placeholder text when there is no current track or its artist is
        // empty.
        if (getCurrentMusic() == null || TextUtils.isEmpty(getCurrentMusic().getArtist())) {
            return "未知歌手";
        } else {
            return getCurrentMusic().getArtist();
        }
    }

    public String getSongName() {
        //当前播放中得歌曲信息
        if (getCurrentMusic() == null || TextUtils.isEmpty(getCurrentMusic().getName())) {
            return "未知歌曲";
        } else {
            return getCurrentMusic().getName();
        }
    }

    //定义当前播放的是第几首歌
    int currentIndex;

    /**
     * Both branches read currentIndex, so only the page size depends on the source: e.g.
     * currentIndex 25 gives page 2 for FM_MUSIC (size 12) and page 0 otherwise (size 40).
     */
    public int getPageIndex(String contentSource) {
        int index = 0;
        if (ChannelSource.FM_MUSIC.toString().equalsIgnoreCase(contentSource)) {
            index = this.currentIndex;
        } else {
            index = this.currentIndex;
        }
        return index / getPageSize(contentSource);
    }

    /**
     * FM_MUSIC pages hold 12 items, every other source, null included, holds 40.
     */
    public int getPageSize(String contentSource) {
        int size = 40;
        if (ChannelSource.FM_MUSIC.toString().equalsIgnoreCase(contentSource)) {
            size = 12;
        }
        return size;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 当前正在播放的音乐
     */
    public MusicInfo getCurrentMusic() {
        //当前播放中得歌曲信息
        if (getPlayList() == null || exited || currentIndex < 0 || currentIndex >= getPlayList().size()) {
            return null;
        }
        return getPlayList().get(currentIndex);
    }


    /**
     * Unlike getCurrentMusic, this ignores exited.
     */
    public MusicInfo getFirstMusic() {
        MusicInfo currentInfo = null;
        if (getPlayList() != null && getPlayList().size() >= 1) {
            currentInfo = getPlayList().get(0);
        }
        return currentInfo;
    }


    /**
     * 暂停播放
     *
     * @param fromVoice 是否来自语音
     */
    public void pauseMusic(boolean fromVoice) {
        Logger.d("MusicPlayListManager", "pauseMusic");
        if (pauseTask != null) {
            removeCallback(pauseTask);
        }
        pauseTask = new PauseTask(fromVoice);
        handler.post(pauseTask);
    }

    /**
     * A user pause clears the phone and audio-focus causes, and the phone, Wechat and dialog
     * resume paths then stay silent until a play request or resumeMusic clears pausedByUser.
     */
    public void pauseMusicByMethod(boolean fromVoice) {
        Logger.d("MusicPlayListManager", "pauseMusicByMethod");
        if (exited)
            return;
        pausedByUser = true;
        pausedByPhone = false;
        pausedByAudioFocus = false;
        GlobalServices.getMusicPlayService().pause();
        playing = false;
        // Only voice pauses notify the session and listeners here.
        if (fromVoice)
            notifyPauseStatus(false);
        broadcastMusicState(getCurrentMusic());//控制命令处理完后广播当前音乐状态
        Logger.d("MusicPlayListManager", "pauseMusicByMethod isPlaying:" + playing);
        if (BasePrefProvider.isTtsTipEnabled(MusicModule.getApplication())) {
            TtsManager.getInstance().speak("已暂停", 0);
        }
    }

    /**
     * Single Runnable instances, so removeCallbacks can find and drop a queued copy before the
     * same one is posted again.
     */
    private Runnable pauseByPhoneRunnable = new Runnable() {
        @Override
        public void run() {
            pauseMusicByPhoneMethod();
        }
    };
    private Runnable pauseByWechatRunnable = new Runnable() {
        @Override
        public void run() {
            pauseMusicByWechatMethod();
        }
    };
    private Runnable pauseByDialogRunnable = new Runnable() {
        @Override
        public void run() {
            pauseMusicByDialogMethod();
        }
    };
    //微信暂停
    public void pauseMusicByWechat() {
        Logger.d("MusicPlayListManager", "pauseMusicByWechat");
        // Dropping a queued copy first leaves at most one Wechat pause pending.
        removeCallback(pauseByWechatRunnable);
        handler.post(pauseByWechatRunnable);
    }

    public void pauseMusicByWechatMethod() {
        Logger.d("MusicPlayListManager", "pauseMusicByWechatMethod");
        if (exited)
            return;
        pausedByWechat = true;
        GlobalServices.getMusicPlayService().pauseByInterrupt();
        playing = false;
        broadcastMusicState(getCurrentMusic());//控制命令处理完后广播当前音乐状态
        Logger.d("MusicPlayListManager", "pauseMusicByWechatMethod isPlaying:" + playing);
    }

    //暂停打电话
    public void pauseMusicByPhone() {
        Logger.d("MusicPlayListManager", "pauseMusicByPhone");
        // Unlike the other pause requests, a queued phone pause is not removed first, so repeated
        // calls each run.
        handler.post(pauseByPhoneRunnable);
    }

    /**
     * 打电话暂停
     */
    public void pauseMusicByPhoneMethod() {
        if (exited)
            return;
        // A dialog resume still waiting out its 2-second delay is cancelled.
        removeCallback(resumeByDialogRunnable);
        pausedByPhone = true;
        GlobalServices.getMusicPlayService().pauseByInterrupt();
        playing = false;
        broadcastMusicState(getCurrentMusic());//控制命令处理完后广播当前音乐状态
        Logger.d("MusicPlayListManager", "pauseMusicByPhoneMethod isPlaying:" + playing);
    }

    public void pauseMusicByDialog() {
        Logger.d("MusicPlayListManager", "pauseMusicByDialog");
        // Cancels a pending dialog resume as well as any queued dialog pause, so a new dialog
        // keeps music paused.
        removeCallback(resumeByDialogRunnable);
        removeCallback(pauseByDialogRunnable);
        handler.post(pauseByDialogRunnable);
    }

    /**
     * 对话暂停
     */
    private void pauseMusicByDialogMethod() {
        if (exited)
            return;
        pausedByPhone = false;
        playing = false;
        GlobalServices.getMusicPlayService().pauseByInterrupt();
        Logger.d("MusicPlayListManager", "pauseMusicByDialogMethod isPlaying:" + playing);
    }

    /**
     * 通知路况和导航音乐已就绪
     */
    private void broadcastMusicOnReady() {
        // Each target is sent only when its module is registered; a routing failure is printed and
        // does not stop the other target.
        if (ModuleRegistry.hasTrafficModule()) {
            try {
                LocalRouter.getInstance(MusicModule.getApplication()).route(MusicModule.getApplication(),
                        RouterRequestBuilder.create(MusicModule.getApplication())
                                .domain("com.dorbevan.lite")
                                .provider("traffic")
                                .action("traffic")
                                .data("type", "onready"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e("MusicPlayListManager", "broadcastMusicOnReady to traffic failed !");
        }

        if (ModuleRegistry.hasNaviStatusModule()) {
            try {
                LocalRouter.getInstance(MusicModule.getApplication()).route(MusicModule.getApplication(),
                        RouterRequestBuilder.create(MusicModule.getApplication())
                                .domain("com.dorbevan.lite")
                                .provider("navi")
                                .action("navi")
                                .data("type", "onready")
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e("MusicPlayListManager", "broadcastMusicOnReady to navi failed !");

        }
    }

    /**
     * 通知路况、导航和主界面当前播放状态
     */
    private void broadcastMusicState(MusicInfo musicInfo) {
        // The playing and exit values travel as strings; the main provider gets the full
        // MusicStatus whichever modules are present, and isRealPause here also refreshes
        // realPaused.
        Logger.d("MusicPlayListManager", "broadcastMusicState: " + musicInfo);
        if (ModuleRegistry.hasTrafficModule()) {
            try {
                LocalRouter.getInstance(MusicModule.getApplication()).route(MusicModule.getApplication(),
                        RouterRequestBuilder.create(MusicModule.getApplication())
                                .domain("com.dorbevan.lite")
                                .provider("traffic")
                                .action("traffic")
                                .data("type", "response")
                                .data("playing", String.valueOf(isPlaying()))
                                .data("exit", String.valueOf(isExited()))
                                .object(musicInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e("MusicPlayListManager", "broadcastMusicState to traffic failed !");
        }

        if (ModuleRegistry.hasNaviStatusModule()) {
            try {
                LocalRouter.getInstance(MusicModule.getApplication()).route(MusicModule.getApplication(),
                        RouterRequestBuilder.create(MusicModule.getApplication())
                                .domain("com.dorbevan.lite")
                                .provider("navi")
                                .action("navi")
                                .data("type", "response")
                                .data("playing", String.valueOf(isPlaying()))
                                .data("exit", String.valueOf(isExited()))
                                .object(musicInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e("MusicPlayListManager", "broadcastMusicState to navi failed !");
        }

        try {
            MusicStatus musicStatus = new MusicStatus(getCurrentIndex(), isPlaying(), isExited(), hasMusicList(), isRealPause());
            musicStatus.setMusicName(getSongName());
            LocalRouter.getInstance(MusicModule.getApplication()).route(MusicModule.getApplication(),
                    RouterRequestBuilder.create(MusicModule.getApplication())
                            .domain("com.dorbevan.lite")
                            .provider("main")
                            .action("common")
                            .data("type", "response")
                            .object(musicStatus));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            resumeMusicMethod();
        }
    };

    /**
     * playing becomes true whatever resume() returns; resumeRunnable discards the result, and no
     * session or listener notification happens on this path.
     */
    private boolean resumeMusicMethod() {
        Logger.d("MusicPlayListManager", "resumeMusicMethod() called with: isExit = [" + exited + "]");
        if (exited)
            return false;
        waitForTtsPlaying();
        boolean ret = GlobalServices.getMusicPlayService().resume();
        playing = true;
        Logger.d("MusicPlayListManager", "resumeMusicMethod isPlaying:" + playing + ", ret:" + ret);
        return ret;
    }

    //恢复播放回调
    private Runnable resumeFromVoiceRunnable = new Runnable() {
        @Override
        public void run() {
            resumeMusicMethodFromVoice();
        }
    };

    //语音恢复播放
    private void resumeMusicMethodFromVoice() {
        Logger.d("MusicPlayListManager", "resumeMusicMethodFromVoice() called with: isExit = [" + exited + "]");
        if (exited)
            return;
        // Like resumeMusicMethod, but also calls notifyPlayStatus(true) so the session and
        // listeners see the resume.
        waitForTtsPlaying();
        boolean ret = GlobalServices.getMusicPlayService().resume();
        playing = true;
        notifyPlayStatus(true);
        Logger.d("MusicPlayListManager", "resumeMusicMethodFromVoice isPlaying:" + playing + ", ret:" + ret);
    }


    /**
     * 继续播放
     *
     * @param fromVoice 是否来自语音
     */
    public void resumeMusic(boolean fromVoice) {
        Logger.d("MusicPlayListManager", "resumeMusic() called with: isFromVoice = [" + fromVoice + "], isPauseByUser = [" + pausedByUser + "]");
        // Both login branches post the same tasks; the login check only sends unauthenticated
        // Qplay or cloud tracks to QplayManager.playOld. pausedByUser is cleared on the calling
        // thread, and earlier queued resumes are not removed.
        if (getCurrentMusic() != null && (getCurrentMusic().isQplay() || getCurrentMusic().isCloudMusic())) {
            if (!GlobalServices.getMusicPlayService().isLogin()) {
                //未登录
                QplayManager.getInstance().playOld(true, getCurrentMusic(), getCurrentIndex());
                return;
            }
            pausedByUser = false;
            if (!fromVoice) {
                handler.post(resumeRunnable);
            } else {
                handler.post(resumeFromVoiceRunnable);
            }
        } else {
            pausedByUser = false;
            if (!fromVoice) {
                handler.post(resumeRunnable);
            } else {
                handler.post(resumeFromVoiceRunnable);
            }
        }

    }

    private Runnable resumeByWechatRunnable = new Runnable() {
        @Override
        public void run() {
            resumeMusicByWechatMethod();
        }
    };

    //微信恢复
    public void resumeMusicByWechat() {
        Logger.d("MusicPlayListManager", "resumeMusicByWechat");
        // At most one Wechat resume stays queued.
        removeCallback(resumeByWechatRunnable);
        handler.post(resumeByWechatRunnable);
    }

    public void resumeMusicByPhone(boolean fromVoice) {
        Logger.d("MusicPlayListManager", "resumeMusicByPhone isFromVoice:" + fromVoice);
        // The voice form notifies the session and listeners; the other form also defers to an
        // active dialog and speaks a tip.
        if (fromVoice) {
            handler.post(resumeByPhoneRunnable);

        } else {
            handler.post(resumeByPhoneMethodRunnable);
        }
    }

    private Runnable resumeByPhoneRunnable = new Runnable() {
        @Override
        public void run() {
            resumeMusicByPhoneMethodFromVoice();
        }
    };
    private Runnable resumeByPhoneMethodRunnable = new Runnable() {
        @Override
        public void run() {
            resumeMusicByPhoneMethod();
        }
    };

    /**
     * 打电话结束后由语音恢复
     */
    private void resumeMusicByPhoneMethodFromVoice() {
        Logger.d("MusicPlayListManager", "resumeMusicByPhoneMethodFromVoice() called with: isExit = [" + exited + "], isPauseByUser = [" + pausedByUser + "]");
        if (exited)
            return;
        // The phone flag is consumed before the user check, so a call that ends during a user
        // pause leaves music paused and is not resumed later by this path.
        if (!pausedByPhone) {
            return;
        }
        pausedByPhone = false;
        if (pausedByUser) {
            return;
        }
        waitForTtsPlaying();//等待tts播放完
        GlobalServices.getMusicPlayService().resumeByInterrupt();
        playing = true;
        notifyPlayStatus(false);
        broadcastMusicState(getCurrentMusic());//控制命令处理完后广播当前音乐状态
        Logger.d("MusicPlayListManager", "resumeMusicByPhoneMethodFromVoice isPauseByPhone:" + pausedByPhone);

    }

    private void resumeMusicByPhoneMethod() {
        Logger.d("MusicPlayListManager", "resumeMusicByPhoneMethod() called with: isExit = [" + exited + "], isPauseByUser = [" + pausedByUser + "], isPauseByPhone = [" + pausedByPhone + "]");
        if (exited)
            return;
        if (!pausedByPhone) {
            return;
        }
        pausedByPhone = false;
        if (pausedByUser) {
            return;
        }
        // An active dialog keeps music paused here; with the phone flag already cleared, the later
        // dialog resume can restart it.
        if (VoiceMessageManager.getInstance().getDialogActive()) {
            return;
        }

        waitForTtsPlaying();//等待tts播放完
        GlobalServices.getMusicPlayService().resumeByInterrupt();
        playing = true;
        broadcastMusicState(getCurrentMusic());//控制命令处理完后广播当前音乐状态
        Logger.d("MusicPlayListManager", "resumeMusicByPhoneMethod isPauseByPhone:" + pausedByPhone);
        if (BasePrefProvider.isTtsTipEnabled(MusicModule.getApplication())) {
            TtsManager.getInstance().speak("已继续", 0);
        }
    }

    private void resumeMusicByWechatMethod() {
        Logger.d("MusicPlayListManager", "resumeMusicByWechatMethod 1 isPauseByWechat:" + pausedByWechat + ",isPauseByUser:" + pausedByUser + ",isStartDialog:" + VoiceMessageManager.getInstance().getDialogActive());
        if (exited)
            return;
        // Only a Wechat pause can be undone here; the flag is consumed first, then a phone pause,
        // a user pause or an active dialog each keep the music stopped.
        if (!pausedByWechat) {
            return;
        }
        pausedByWechat = false;
        if(pausedByPhone)
            return;
        if(pausedByUser)
            return;
        if(VoiceMessageManager.getInstance().getDialogActive())
            return;

        waitForTtsPlaying();//等待tts播放完
        GlobalServices.getMusicPlayService().resumeByInterrupt();

        playing = true;
        broadcastMusicState(getCurrentMusic());//控制命令处理完后广播当前音乐状态
        Logger.d("MusicPlayListManager", "resumeMusicByWechatMethod 2 isPlaying:" + playing);
        if (BasePrefProvider.isTtsTipEnabled(MusicModule.getApplication())) {
            TtsManager.getInstance().speak("已继续", 0);
        }

    }

    private Runnable resumeByDialogRunnable = new Runnable() {
        @Override
        public void run() {
            resumeMusicByDialogMethod();
        }
    };

    public void resumeMusicByDialog() {
        //延迟2s后继续播放
        Logger.d("MusicPlayListManager", "resumeMusicByDialog 1");
        removeCallback(resumeByDialogRunnable);
        // Reposting with a 2000 ms delay restarts the wait: calls at 0 ms and 1500 ms lead to one
        // resume at about 3500 ms.
        handler.postDelayed(resumeByDialogRunnable, 2000);
        Logger.d("MusicPlayListManager", "resumeMusicByDialog 2");
    }

    /**
     * 由对话退出后的恢复
     */
    private void resumeMusicByDialogMethod() {
        Logger.d("MusicPlayListManager", "resumeMusicByDialogMethod 1 isPauseByWechat:" + pausedByWechat + ",isExit:" + exited + ",isStopByDialog:" + stoppedByDialog + ",isPauseByPhone:" + pausedByPhone + ",isPauseByUser:" + pausedByUser + ",isStartDialog:" + VoiceMessageManager.getInstance().getDialogActive());
        // A dialog stop is undone by replaying the queue from currentIndex through playMusicList,
        // which posts a new play task rather than resuming; this branch runs even when exited is
        // set.
        if (stoppedByDialog) {
            waitForTtsPlaying();//等待tts播放完
            playMusicList(getPlayList(), currentIndex);
            stoppedByDialog = false;
            return;
        }

        if (exited)
            return;
        // Phone, user and Wechat pauses and an active dialog each keep music paused; unlike the
        // phone path, pausedByPhone is not cleared here.
        if (pausedByPhone) {
            return;
        }

        if (pausedByUser) {
            return;
        }

        if (pausedByWechat) {
            return;
        }

        if (VoiceMessageManager.getInstance().getDialogActive()) {
            return;
        }

        waitForTtsPlaying();//等待tts播放完
        GlobalServices.getMusicPlayService().resumeByInterrupt();
        playing = true;
        Logger.d("MusicPlayListManager", "resumeMusicByDialogMethod 2 isPlaying:" + playing);
        if (BasePrefProvider.isTtsTipEnabled(MusicModule.getApplication())) {
            TtsManager.getInstance().speak("已继续", 0);
        }

    }

    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopMusicMethod();
        }
    };
    private Runnable stopFromVoiceRunnable = new Runnable() {
        @Override
        public void run() {
            stopMusicMethodFromVoice();
        }
    };

    private void stopMusicMethodFromVoice() {
        destroyed = true;
        // Drops every queued task, including play tasks and a delayed dialog resume, before the
        // state is reset.
        handler.removeCallbacksAndMessages(null);
        pausedByUser = false;
        pausedByPhone = false;
        pausedByWechat = false;
        pausedByAudioFocus = false;
        notifyStopped();
        exited = true;
        playing = false;
        // Clearing the queue in place makes getCurrentMusic return null, so the broadcast below
        // carries no track.
        if (getPlayList() != null) {
            getPlayList().clear();
        }
        GlobalServices.getMusicPlayService().stop();
        broadcastMusicState(getCurrentMusic());//控制命令处理完后广播当前音乐状态
        Logger.d("MusicPlayListManager", "stopMusicMethodFromVoice...");
        if (BasePrefProvider.isTtsTipEnabled(MusicModule.getApplication())) {
            TtsManager.getInstance().speak("已退出", 0);
        }
    }

    /**
     * Same as the voice variant except that the media session and listeners are not told of the
     * stop.
     */
    private void stopMusicMethod() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        pausedByUser = false;
        pausedByPhone = false;
        pausedByWechat = false;
        pausedByAudioFocus = false;
        exited = true;
        playing = false;
        if (getPlayList() != null) {
            getPlayList().clear();
        }
        GlobalServices.getMusicPlayService().stop();
        broadcastMusicState(getCurrentMusic());//控制命令处理完后广播当前音乐状态
        Logger.d("MusicPlayListManager", "stopMusicMethod...");
        if (BasePrefProvider.isTtsTipEnabled(MusicModule.getApplication())) {
            TtsManager.getInstance().speak("已退出", 0);
        }
    }

    /**
     * 停止播放
     *
     * @param fromVoice 是否来自语音
     */
    public void stopMusic(boolean fromVoice) {
        Logger.d("MusicPlayListManager", "stopMusic... isFromVoice = [" + fromVoice + "]");
        pausedByUser = false;
        if (fromVoice) {
            handler.post(stopFromVoiceRunnable);

        } else {
            handler.post(stopRunnable);
        }
        // The status event is posted from the calling thread without waiting for the stop task, so
        // it may still carry the values from before the stop.
        if (BasePrefProvider.isMusicStatusSyncEnabled(Utils.getApp())) {
            EventBus.getDefault().post(new MusicStatus(getCurrentIndex(), playing, exited, hasMusicList(), realPaused));
        }
        AppLifecycleTracker.setMusicWorking(false);
    }

    /**
     * 下一首
     */
    public void nextMusic() {
        // Runs on the calling thread. The outer player skips on its own; otherwise the current
        // play is recorded, the type of the current track chooses between refusing, paging and
        // skipping, and the last step posts a play of the index from getNextMusicIndex.
        Logger.d("MusicPlayListManager", "nextMusic...isPauseByWechat:" + pausedByWechat + ", isOuterPlayer:" + outerPlayer);
        // A Wechat pause blocks skipping entirely, media-button skips included.
        if (pausedByWechat) {
            return;
        }

        if (BasePrefProvider.isTtsTipEnabled(MusicModule.getApplication())) {
            TtsManager.getInstance().speak("已切换下一首", 0);
        }
        if (outerPlayer) {
            GlobalServices.getMusicPlayService().next();
        } else {

            MusicStatistics.recordMusicPlay(MusicModule.getApplication(), false, getCurrentMusic(),
                    currentProgress, currentDuration);
            MusicStatistics.recordXmlyListenHistory(MusicModule.getApplication(), getCurrentMusic(), (int) ((System.currentTimeMillis() - lastNextTime) / 1000), currentDuration, lastNextTime);
            if (getCurrentMusic() != null) {
                // Radio items cannot be skipped: the notice pauses playback when it starts and
                // resumes it when it ends, and these callbacks do not filter on the utterance id.
                if ("xmly_radio".equals(getCurrentMusic().getType())) {
                    TtsManager.getInstance().speak("还未到开播时间，再等等", 0, "" + System.currentTimeMillis(), new TtsManager.TtsListener() {
                        @Override
                        public void onPlayEnd(String s, int i) {
                            resumeMusic(false);
                        }

                        @Override
                        public void onPlayBeginning(String s) {
                            pauseMusic(false);
                        }
                    });
                    return;
                }
                //一键收听
                if("intel_track".equals(getCurrentMusic().getType())||"onekey_listen".equals(getCurrentMusic().getType())){
                    // At the last item the next page is requested by the first item's list id and
                    // nothing plays now; before that, the skip falls through without
                    // cleanMusicInfoState.
                    if (currentIndex + 1 >= getPlayList().size()) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("shouldShow", false);
                            object.put("id", getPlayList().get(0).getListId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DuiNativeApiObserver.handleNativeApi("com.dorbevan.music.changelist.get.data", object.toString());
                        Logger.d("MusicPlayListManager", "request next page intel_track :" + getPlayList().get(0).getListId());
                        return;
                    }
                }else if ("xmly_schedule".equals(getCurrentMusic().getType())) {
                    //喜马拉雅节目单，检查下一条的播出时间
                    int nextIndex = getPlayList().size() > currentIndex + 1 ? currentIndex + 1 : 0;
                    // nextIndex wraps to 0 past the end: with 5 items and currentIndex 4 it checks
                    // item 0.
                    if (TextUtils.isEmpty(getPlayList().get(nextIndex).getScheduleTime())) {
                        TtsManager.getInstance().speak("还未到开播时间，再等等", 0, new TtsManager.TtsListener() {
                            @Override
                            public void onPlayEnd(String s, int i) {
                                resumeMusic(false);
                            }

                            @Override
                            public void onPlayBeginning(String s) {
                                pauseMusic(false);

                            }
                        });
                        return;
                    } else {
                        String alltime = getPlayList().get(nextIndex).getScheduleTime();
                        // A schedule time lacking start or end switches back to the stored radio
                        // list through playRecoverRadio; a time with both falls through to a
                        // normal skip.
                        if (!alltime.contains("start") || !alltime.contains("end")) {
                            playRecoverRadio();
                            return;
                        }
                    }
                }else if(getCurrentMusic().isQplay() && getCurrentMusic().getSourceType() == 3){
                    // At the end of the list, Qplay items of source type 3 page like intel_track;
                    // otherwise they are cleaned and skipped like any other track.
                    if (currentIndex + 1 >= getPlayList().size()) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("shouldShow", false);
                            object.put("id", getPlayList().get(0).getListId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The list is replaced by the result of
                        // QplayConvertUtil.cleanMusicInfoState before more items are requested.
                        updateList(QplayConvertUtil.cleanMusicInfoState(getPlayList(), currentIndex));
                        DuiNativeApiObserver.handleNativeApi("com.dorbevan.music.changelist.get.data", object.toString());
                        Logger.d("MusicPlayListManager", "request more qplay radio :" + getPlayList().get(0).getListId());
                        Logger.d("MusicPlayListManager", "request next page intel_track :" + getPlayList().get(0).getListId());
                        return;
                    }
                    updateList(QplayConvertUtil.cleanMusicInfoState(getPlayList(), currentIndex));
                }else{
                    updateList(QplayConvertUtil.cleanMusicInfoState(getPlayList(), currentIndex));
                }
            } else {
                // Without a current track, as after a stop or with an index outside the list, the
                // list is cleaned first; an empty result ends the skip, and at the end a next page
                // is requested.
                if (currentIndex + 1 >= getPlayList().size()) {
                    updateList(QplayConvertUtil.cleanMusicInfoState(getPlayList(), currentIndex));
                    if (getPlayList() == null || getPlayList().size() <= 0) {
                        Logger.e("MusicPlayListManager", "nextMusic() called list size is 0 or null !!!");
                        return;
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("shouldShow", false);
                        object.put("id", getPlayList().get(0).getListId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DuiNativeApiObserver.handleNativeApi("com.dorbevan.music.changelist.get.data", object.toString());
                    Logger.d("MusicPlayListManager", "request more qplay radio :" + getPlayList().get(0).getListId());
                    Logger.d("MusicPlayListManager", "request next page intel_track :" + getPlayList().get(0).getListId());
                    return;
                }
                updateList(QplayConvertUtil.cleanMusicInfoState(getPlayList(), currentIndex));
            }
            // getNextMusicIndex updates currentIndex at once, before the posted play task runs.
            playMusicList(getPlayList(), getNextMusicIndex(BasePrefProvider.getPlayMode(MusicModule.getApplication()), true));
        }
    }

    /**
     * 上一首
     */
    public void preMusic() {
        Logger.d("MusicPlayListManager", "preMusic...isPauseByWechat:" + pausedByWechat);
        if (pausedByWechat) {
            return;
        }
        // No wrap-around: at index 0 this asks for -1, which playMusicList turns into a task that
        // plays nothing.
        playMusicList(getPlayList(), currentIndex - 1);
    }


    /**
     * 获取下一首音乐索引
     *
     * @param playMode   播放模式
     * @param isNextSong 手动点击切换下一首
     * @return 下一首音乐索引
     */
    private int getNextMusicIndex(int playMode, boolean isNextSong) {
        Logger.d("MusicPlayListManager", "getNextMusicIndex() called with: playMode = [" + playMode + "], isNextSong = [" + isNextSong + "]");
        // Example for mode 1 with 5 items: currentIndex 2 gives 3 and currentIndex 4 wraps to 0.
        // Mode 3 does the same when isNextSong is true and keeps the index otherwise; any other
        // mode leaves it unchanged.
        int index = currentIndex;
        switch (playMode) {
            case 1://顺序播放
                if (getPlayList().size() <= currentIndex + 1) {
                    currentIndex = 0;
                } else {
                    currentIndex = ++index;
                }
                break;
            case 2://随机播放
                currentIndex = getRandomIndex();
                break;
            case 3://单曲播放
                if (isNextSong) {
                    if (getPlayList().size() <= currentIndex + 1) {
                        currentIndex = 0;
                    } else {
                        currentIndex = ++index;
                    }
                }
                break;
            default:
                break;
        }
        Logger.d("MusicPlayListManager", "getNextMusicIndex: mCurrentPlayPosition = " + currentIndex);
        return currentIndex;
    }

    /**
     * 播放恢复电台
     */
    private void playRecoverRadio() {
        // Plays the last stored radioList and radioIndex; before any xmly_radio list was played
        // these are an empty list and 0, which plays nothing.
        Logger.d("MusicPlayListManager", "playRecoverRadio: tempRadioIndex = " + radioIndex);
        playMusicList(radioList, radioIndex);
    }

    /**
     * 获取随机index
     */
    private int getRandomIndex() {
        //已经播放完了一轮
        if (randomHistory.size() == getPlayList().size()) {
            //清除历史纪录
            randomHistory.clear();
        }
        // Each remaining index is equally likely: all positions minus those in randomHistory.
        // remove gets an Integer, so it removes by value, not by position; e.g. 4 items with
        // history [1, 3] leave [0, 2]. An empty queue makes nextInt(0) throw
        // IllegalArgumentException.
        List<Integer> remainderIndexes = new ArrayList<>();
        for (int k = 0; k < getPlayList().size(); k++) {
            remainderIndexes.add(k);
        }
        //减去已经播放的
        for (int k = 0; k < randomHistory.size(); k++) {
            remainderIndexes.remove(randomHistory.get(k));
        }
        return remainderIndexes.get(new Random().nextInt(remainderIndexes.size()));
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        // Has a side effect: a stale playing flag is cleared when there is no current track, e.g.
        // after a stop cleared the list. It synchronizes on this, not on lock.
        synchronized (this) {
            if (playing && getCurrentMusic() == null) {
                playing = false;
                Logger.d("MusicPlayListManager", "isPlaying() called current musicinfo is null.");
            }
        }
        return playing;
    }

    /**
     * 是否有音乐列表
     */
    public boolean hasMusicList() {
        return (getPlayList() != null && getPlayList().size() > 0);
    }

    /**
     * 是否真的处于暂停状态
     */
    public boolean isRealPause() {
        // True when a track is current and the user did not pause it; the result is stored in
        // realPaused for the status objects.
        realPaused = getCurrentMusic() != null && !pausedByUser;
        Logger.d("MusicPlayListManager", "isRealPause: " + realPaused);
        return realPaused;
    }

    /**
     * 是否退出
     */
    public boolean isExited() {
        return exited;
    }

    /**
     * 保存播放模式，只接受1、2、3
     */
    public void setPlayMode(int playMode) {
        // Other values are ignored, keeping the saved mode.
        switch (playMode) {
            case 1:
            case 2:
            case 3:
                BasePrefProvider.setPlayMode(MusicModule.getApplication(), playMode);
                break;
            default:
                break;
        }
    }


    public void toggleMusic() {
        // Decides from isPlaying at call time while both actions are posted, so two quick toggles
        // may both see the same state and do the same thing.
        if (isPlaying()) {
            pauseMusic(false);
        } else {
            resumeMusic(false);
        }
    }

    /**
     * 退出播放器
     */
    public void release() {
        destroyed = true;
        // The queue is cleared first, then stopMusic posts the stop task; quitSafely still runs
        // messages already due, so that stop runs before the thread ends. Clearing instance makes
        // the next getInstance build a new manager with a new thread.
        handler.removeCallbacksAndMessages(null);
        if (statusReporter != null) {
            statusReporter.release();
            statusReporter = null;
        }

        stopMusic(false);
        if (musicThread != null) {
            musicThread.quitSafely();
            musicThread = null;
        }
        instance = null;
        Logger.d("MusicPlayListManager", "destroy() called");
    }

    /**
     * Cancel signal for waitForTtsPlaying: the wait resets it to false and ends early once other
     * code sets it true, such as removeCallback, removeAllHandlerMessages, the stop methods or
     * release.
     */
    boolean destroyed = false;

    private void waitForTtsPlaying() {
        // Blocks the calling thread for at least one second, then polls every 200 ms until neither
        // TTS nor a dialog is active; e.g. speech ending 700 ms into the poll loop gives a total
        // wait of about 1.8 s.
        Logger.d("MusicPlayListManager", "waitTTSPlayingStart name:" + Thread.currentThread().getName());
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        destroyed = false;
        while (!destroyed) {
            boolean isTTSPlaying = TtsManager.getInstance().isPlaying();
            boolean isStartDialog = VoiceMessageManager.getInstance().getDialogActive();
            if (!isTTSPlaying && !isStartDialog) {
                break;
            }
            try {
                Thread.sleep(200);
                Logger.d("MusicPlayListManager", "isTTSPlaying : " + isTTSPlaying + ", isStartDialog : " + isStartDialog);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Logger.d("MusicPlayListManager", "waitTTSPlayingFinish name:" + Thread.currentThread().getName());
    }


    /**
     * 移除之前还未执行的任务
     */
    public void removeCallback(Runnable runnable) {
        // Besides dropping the queued runnable, it sets destroyed, so a wait in waitForTtsPlaying
        // running on the music thread ends early.
        Logger.d("MusicPlayListManager", "removeCallback name:" + runnable);
        if (handler != null) {
            destroyed = true;
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * 移除所有还未执行的任务
     */
    public boolean removeAllHandlerMessages() {
        // Returns false only when music is exited or user-paused and not playing, e.g. exited true
        // and playing false; otherwise true. Clearing the queue also drops a delayed dialog
        // resume.
        destroyed = true;
        boolean flag = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (exited || pausedByUser) {
            if (!playing)
                flag = false;
        }
        Logger.d("MusicPlayListManager", "removeAllHandlerMessage() called flag:" + flag);
        return flag;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inner class
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 播放状态监听
     */
    private class PlayStateListener implements PlaybackCallback {
        /**
         * Bound to one play call; each callback that changes state posts its work to the music
         * thread.
         */
        MusicInfo info;
        MusicPlayListManager manager;
        List<MusicInfo> musicInfos;
        int index;

        public PlayStateListener(MusicPlayListManager playListManager, MusicInfo mInfo, List<MusicInfo> musicInfoList, int mIndex) {
            manager = playListManager;
            info = mInfo;
            musicInfos = musicInfoList;
            index = mIndex;
        }

        @Override
        public void onStart() {
            // the track is ready: as for the outer player, the media session, the player views and the modules hear of it
            handler.post(() -> notifyMusicSwitched(info, index));
        }

        @Override
        public void onProgress(float current, int total) {
            handler.post(() -> {
                currentProgress = total;
                currentDuration = (int) (total * current);
                notifyProgress(currentDuration, total);
            });
        }

        @Override
        public void onError(int i) {
            handler.post(() -> {
                Logger.d("MusicPlayListManager", "PlayStateListener onError: " + i);
                notifyError(i);
                // i is passed both as seconds through integer division and as the raw value: the
                // -1 from onStop gives 0 and -1.
                MusicStatistics.recordXmlyListenHistory(MusicModule.getApplication(), musicInfos.get(index), i / 1000, i, 0);
                MusicStatistics.recordMusicPlay(MusicModule.getApplication(), true, info, currentProgress, currentProgress);
            });
        }

        @Override
        public void onSuccess(boolean isAudioFocus) {
            //AudioFocus 暂停播放
            Logger.d("MusicPlayListManager", "onMusicPause, isAudioFocus = " + isAudioFocus);
            handler.post(() -> {
                playing = false;
                pausedByAudioFocus = isAudioFocus;
                notifyPauseStatus(isAudioFocus);
                broadcastMusicState(getCurrentMusic());
            });
        }

        @Override
        public void onStop(int i) {
            Logger.d("MusicPlayListManager", "onError, errorCode = [" + i + "]");
            // Any stop is reported as error -1.
            onError(-1);

        }

        @Override
        public void onFinish(boolean isAudioFocus) {
            //AudioFocus 恢复播放
            Logger.d("MusicPlayListManager", "onMusicResume, isAudioFocus = " + isAudioFocus);
            handler.post(() -> {
                pausedByAudioFocus = false;
                playing = true;
                notifyPlayStatus(isAudioFocus);
                broadcastMusicState(getCurrentMusic());
            });
        }
    }


    /**
     * Holds the caller's list reference until run; the copy is made only when
     * playMusicListByMethod runs, so edits to that list before then are seen.
     */
    private class PlayListTask implements Runnable {
        private List<MusicInfo> musicList;
        private int startIndex;
        private boolean fromVoice;

        public PlayListTask(List<MusicInfo> list, int index, boolean isFromVoice) {
            musicList = list;
            startIndex = index;
            fromVoice = isFromVoice;
        }

        @Override
        public void run() {
            playMusicListFromVoice(musicList, startIndex, fromVoice);
        }
    }

    /**
     * Carries the album request to the music thread, where playAlbumMethod waits for speech and
     * finds the saved position.
     */
    private class AlbumPlayTask implements Runnable {
        private AlbumInfo album;
        private List<MusicInfo> musicList;

        public AlbumPlayTask(AlbumInfo album, List<MusicInfo> list) {
            this.album = album;
            musicList = list;
        }

        @Override
        public void run() {
            playAlbumMethod(album, musicList);
        }
    }


    /**
     * Carries a pause to the music thread; pauseMusic keeps only the latest one queued.
     */
    private class PauseTask implements Runnable {
        private boolean fromVoice;

        public PauseTask(boolean isFromVoice) {
            fromVoice = isFromVoice;
        }

        @Override
        public void run() {
            pauseMusicByMethod(fromVoice);
        }
    }

    /**
     * Handled keys go through this class's public methods, so media buttons follow the same
     * queueing, login and Wechat rules as other requests.
     */
    private class MediaButtonCallback extends MediaSessionCompat.Callback {
        private String logTag = "MediaSessionCompat";

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            Logger.i(logTag, "onMediaButtonEvent = " + mediaButtonEvent);
            if (mediaButtonEvent == null) {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }
            //判断事件类型
            KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only key-down events act; a key-up still returns true, so it counts as handled.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                int key = keyEvent.getKeyCode();

                switch (key) {
                    case KeyEvent.KEYCODE_HEADSETHOOK://线控
                        Logger.d(logTag, "media keycode headset hook ...time = " +keyEvent.getEventTime());
                        // Event times are uptime milliseconds. A press more than 500 ms after the
                        // previous one toggles play/pause. A press within 500 ms calls nextMusic
                        // instead, so a double press first toggles and then skips. Example: a
                        // press at 10000 toggles, and a press at 10300 goes to the next track.
                        if (keyEvent.getEventTime() - lastHeadsetTime > 500) {
                            if (!isPlaying()) {
                                Logger.d(logTag, "do play by headset: ");
                                resumeMusic(false);
                            } else {
                                Logger.d(logTag, "do pause by headset: ");
                                pauseMusic(false);
                            }

                        } else {
                            Logger.d(logTag, "do next by headset: ");
                            nextMusic();
                        }
                        lastHeadsetTime = keyEvent.getEventTime();

                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        Logger.d(logTag, "media play ...");
                        resumeMusic(false);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        Logger.d(logTag, "media pause ...");
                        pauseMusic(false);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        // The session offers ACTION_SKIP_TO_PREVIOUS: the key goes back a track, as the voice command does.
                        Logger.d(logTag, "media previous ...");
                        preMusic();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        Logger.d(logTag, "media next ...");
                        nextMusic();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        Logger.d(logTag, "media stop ...");
                        stopMusic(false);
                        break;
                    default:
                        // Unknown keys fall back to the default handling of
                        // MediaSessionCompat.Callback.
                        Logger.i(logTag, "media unknown keyCode = " + key);
                        return super.onMediaButtonEvent(mediaButtonEvent);
                }

            }
            return true;
        }
    }

    /**
     * Event time of the last headset hook press in uptime milliseconds; it starts at 0, so the
     * first press toggles unless it comes within 500 ms of boot.
     */
    long lastHeadsetTime = 0;

    /**
     * 检查本地音乐
     */
    public void initLocalMusic() {

        // Only registers a result callback on MusicRepository, and only with read permission; a
        // result turns VoiceTipManager's navigation-active flag on and a reset turns it off.
        if (PermissionUtils.hasPermission(MusicModule.getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Logger.d("MusicPlayListManager", "initLocalMusic ...");
            MusicRepository musicRepository = MusicRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
            musicRepository.setResultCallback(new MusicCallback.ResultCallback() {
                @Override
                public void onResult(List list, String type) {
                    VoiceTipManager.getInstance(MusicModule.getApplication()).setNavigationActive(true);
                    Logger.d("MusicPlayListManager", "initLocalMusic has local music.");
                }
                @Override
                public void onReset() {
                    VoiceTipManager.getInstance(MusicModule.getApplication()).setNavigationActive(false);
                    Logger.d("MusicPlayListManager", "initLocalMusic has not local music.");
                }
            });
        } else {
            Logger.d("MusicPlayListManager", "initLocalMusic failed,because has not read external storage permission.");
        }
    }
}
