/*
 * Manages one shared music playlist and its playback state. Most public calls post a task to a
 * dedicated HandlerThread. The task changes shared flags (isExit, isPlaying and the pause-reason
 * flags) and then drives the global music play service. Playback always goes through
 * playMusicListByMethod, whose player callbacks save the list, step to the next index by play mode
 * or ask the voice module for more news. Those callbacks also notify registered PlayStateListeners
 * and send router broadcasts. Pause and resume are split by cause (user, phone, dialog, audio
 * focus), so a resume of one kind only acts when that kind of pause is in force.
 */
package com.dorbevan.lanrovio.music.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.aitelcomm.music.source.ChannelSource;
import com.dorbevan.lanrovio.base.AILifecycleHandler;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.listener.PlayStateListener;
import com.dorbevan.lanrovio.voice.TTSManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.common.db.model.MusicList;
import com.dorbevan.common.db.model.XmlyAlbumInfo;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.data.source.AlbumInfoRepository;
import com.dorbevan.data.source.AlbumInfoSource;
import com.dorbevan.data.source.MusicListRepository;
import com.dorbevan.data.source.MusicListSource;
import com.dorbevan.framework.service.telcomm.listener.MusicPlayListener;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.ModuleStatusModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayListManager {
    private final static String TAG = "MusicPlayListManager";
    /**
     * Volatile so the double-checked locking in getInstance hands out a fully built instance;
     * destroy sets it back to null, so the next getInstance builds a new manager with a new
     * thread.
     */
    private static volatile MusicPlayListManager inst;
    /**
     * Playlist that playback reads. Each playMusicListByMethod call replaces it with a fresh copy,
     * and a stop clears it, which getCurrentMusicInfo and isHasPlayList both reflect.
     */
    private List<MusicInfo> list;
    /**
     * Index into list of the current track. It is set by playMusicListByMethod, moved by
     * getNextMusicIndex, and incremented directly by onComplete for album and news tracks.
     */
    private int mCurrentPlayPosition;
    /**
     * Starts true, becomes false when a track is handed to the player, and is set true again by a
     * stop; most pause and resume methods do nothing while it is true.
     */
    private boolean isExit = true;
    /**
     * Copied from the player's onMusicPause flag and reported in the MusicStatus broadcast.
     */
    private boolean isPauseByAudioFocus = false;
    /**
     * Records that music should come back after a dialog: set when a dialog pause finds music
     * playing, or on a resume; resumeMusicByDialogMethod only resumes when it is true.
     */
    private boolean startVoiceIsPlaying = false;
    /**
     * Set by a phone pause; it makes onReady hold a newly started track, and both phone resume
     * paths require it.
     */
    private boolean isPauseByPhone = false;
    /**
     * Set when a track becomes ready while a voice dialog is open; resumeMusicByDialogMethod then
     * replays the list from the current index instead of resuming.
     */
    private boolean isStopByDialog = false;
    /**
     * Set by an explicit pause and cleared by resume and stop, so a phone call ending does not
     * restart music the user paused.
     */
    private boolean isPauseByUser = false;
    /**
     * Copy-on-write so listeners can register or unregister while a notify loop is iterating,
     * without a ConcurrentModificationException.
     */
    private List<PlayStateListener> mListeners = new CopyOnWriteArrayList<PlayStateListener>();
    /**
     * Last list passed to the public playMusicList(List) or the album overload; playback itself
     * uses the list captured in each posted runnable.
     */
    List<MusicInfo> musicInfos = new ArrayList<>();
    AlbumInfo albumInfo = new AlbumInfo();
    /**
     * Last queued request of each kind, kept so a newer call can remove it from the queue if it
     * has not run yet; only the newest pending request of that kind survives.
     */
    private PauseMusicRunnable pauseMusicRunnable;
    private PlayMusicListRunnable playMusicListRunnable;
    private PlayMusicListByAlbumRunnable playMusicListByAlbumRunnable;
    /**
     * Each resume, stop and pause-by-cause task is one fixed instance, so handler.removeCallbacks
     * can find and cancel it by identity.
     */
    private Runnable resumeMusicRunnable = new Runnable() {
        @Override
        public void run() {
            resumeMusicMethod();
        }
    };
    private Runnable resumeMusicRunnableFromVoice = new Runnable() {
        @Override
        public void run() {
            resumeMusicMethodFromVoice();
        }
    };

    private Runnable resumeMusicByDialogRunnable = new Runnable() {
        @Override
        public void run() {
            resumeMusicByDialogMethod();
        }
    };

    private Runnable resumeMusicByPhoneFromVoiceRunnable = new Runnable() {
        @Override
        public void run() {
            resumeMusicByPhoneMethodFromVoice();
        }
    };

    private Runnable resumeMusicByPhoneVoiceRunnable = new Runnable() {
        @Override
        public void run() {
            resumeMusicByPhoneMethod();
        }
    };

    private Runnable stopMusicRunnable = new Runnable() {
        @Override
        public void run() {
            stopMusicMethod();
        }
    };
    private Runnable stopMusicFromVoiceRunnable = new Runnable() {
        @Override
        public void run() {
            stopMusicMethodFromVoice();
        }
    };

    private Runnable pauseMusicByDialogRunnable = new Runnable() {
        @Override
        public void run() {
            pauseMusicByDialogMethod();
        }
    };

    private Runnable pauseMusicByPhoneRunnable = new Runnable() {
        @Override
        public void run() {
            pauseMusicByPhoneMethod();
        }
    };
    /**
     * Album id written with each album track that starts. It is set from the last saved row at
     * construction and from each album play request, and stays 0 when nothing is saved.
     */
    private long mAlbumId = 0;
    private Handler handler;
    /**
     * Single worker thread whose looper backs handler, so queued play, pause, resume and stop
     * tasks run one at a time in posting order.
     */
    private HandlerThread musicHandlerThread = new HandlerThread("music_thread_pool");
    private boolean isPlaying;
    /**
     * Rows last written to the database, compared with list so an unchanged list is not saved
     * again.
     */
    private List<MusicList> musicLists;
    private MusicListSource localSource;
    private AlbumInfoSource albumInfoSource;
    // 随机模式，避免重复
    private List<Integer> alreadyPlayedList;

    /**
     * The repositories are created first because the async load below writes mAlbumId; the Handler
     * is created only after start(), since getLooper has no looper to return before the thread
     * runs.
     */
    private MusicPlayListManager() {
        localSource = MusicListRepository.getInstance(MusicApplicationLogic.getApplication(), new AppExecutors());
        albumInfoSource = AlbumInfoRepository.getInstance(MusicApplicationLogic.getApplication(), new AppExecutors());
        // Loaded asynchronously; the id of the last returned row becomes mAlbumId, and an empty or
        // unavailable result leaves it at 0.
        albumInfoSource.getAll(new AlbumInfoSource.AlbumInfoSourceCallback() {
            @Override
            public void onAlbumInfoLoaded(List<XmlyAlbumInfo> tasks) {
                if (tasks != null && tasks.size() > 0) {
                    mAlbumId = tasks.get(tasks.size() - 1).getAlbumId();
                }
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
        musicLists = new ArrayList<MusicList>();
        alreadyPlayedList = new ArrayList<Integer>();
        musicHandlerThread.start();
        handler = new Handler(musicHandlerThread.getLooper());
    }

    /**
     * Lazily creates the single manager; the second null check inside the lock stops two threads
     * from each building one.
     */
    public static MusicPlayListManager getInstance() {
        if (inst == null)
            synchronized (MusicPlayListManager.class) {
                if (inst == null)
                    inst = new MusicPlayListManager();
            }
        return inst;
    }

    /**
     * Sets position 0 right away on the caller's thread, drops any play request still queued, and
     * posts a new one for index 0; the track actually starts later on the music thread.
     */
    public void playMusicList(List<MusicInfo> musicInfos) {
        AILog.d(TAG, "playMusicList musicInfos:" + musicInfos);
        this.musicInfos = musicInfos;
        mCurrentPlayPosition = 0;
        if (playMusicListRunnable != null) {
            handler.removeCallbacks(playMusicListRunnable);
        }
        playMusicListRunnable = new PlayMusicListRunnable(musicInfos, 0);
        handler.post(playMusicListRunnable);
    }

    /**
     * Same as the list-only overload but starts at index and leaves the musicInfos field and
     * current position untouched until the task runs.
     */
    public void playMusicList(List<MusicInfo> musicInfos, int index) {
        AILog.d(TAG, "playMusicList index:" + index + ",musicInfos:" + musicInfos);
        if (playMusicListRunnable != null) {
            handler.removeCallbacks(playMusicListRunnable);
        }
        playMusicListRunnable = new PlayMusicListRunnable(musicInfos, index);
        handler.post(playMusicListRunnable);
    }

    /**
     * Runs on the music thread. A null list or an out-of-range index returns before any state
     * changes: for a 3-item list, index 3 or -1 does nothing. Otherwise it announces readiness,
     * waits for TTS, resets the pause flags and hands the track to the play service.
     */
    private void playMusicListByMethod(final List<MusicInfo> musicInfos, int index) {
        AILog.d(TAG, "playMusicListByMethod index:" + index + ",musicInfos:" + musicInfos);
        if (musicInfos == null || index < 0 || index > musicInfos.size() - 1) {
            return;
        }
        AILifecycleHandler.enableMusic(true);
        notifyMusicReady();
        broadcastMusicOnReady();
        // Blocks this thread for at least one second and then until TTS stops, so speech finishes
        // before the track starts and all other queued commands wait too.
        waitTTSPlayingFinish();
        // A copy, so clearing list on stop never empties the caller's list that the onComplete
        // callback keeps using.
        list = new ArrayList<MusicInfo>(musicInfos);
        isExit = false;
        startVoiceIsPlaying = false;
        isPauseByPhone = false;
        isPauseByUser = false;
        mCurrentPlayPosition = index;
        isPauseByAudioFocus = false;
        // Stores the index in preferences so the current position survives beyond this object.
        BasePrefProvider.setMusicPosition(MusicApplicationLogic.getApplication(), mCurrentPlayPosition);
        final MusicInfo info = list.get(index);
        AILog.d(TAG, "isXmly:" + info.isXmlyContent() + ",id:" + info.getId());
        GlobalService.getMusicPlayService().play(list.get(index), info.isXmlyContent(), new MusicPlayListener() {
            @Override
            public void onReady() {
                AILog.d(TAG, "onReady...");
                // If a phone call or a voice dialog began during the TTS wait, the new track is
                // held with an audio-focus pause instead of being announced; in the dialog case
                // the flag makes a later dialog resume replay this index.
                if (isPauseByPhone) {
                    GlobalService.getMusicPlayService().pauseByAudioFocus();
                } else if (VoiceMessageManager.getInst().isStartDialog()) {
                    GlobalService.getMusicPlayService().pauseByAudioFocus();
                    isStopByDialog = true;
                } else {
                    // The list is saved only when its titles differ from the last saved list, and
                    // a new list also empties the random-mode history so every index can be picked
                    // again.
                    if (!isSameList(list, musicLists)) {
                        alreadyPlayedList.clear();
                        musicLists.clear();
                        for (MusicInfo info : list) {
                            MusicList music = new MusicList();
                            music.setSongName(info.getmSongName());
                            music.setAlbum(info.getmAlbum());
                            music.setArtist(info.getmArtist());
                            music.setMusicId(info.getId());
                            music.setImageUrl(info.getmImageUrl());
                            music.setMusicUrl(info.getMusicUrl());
                            music.setPlayCount(info.getPlayCount());
                            music.setIsXmlyContent(info.isXmlyContent());
                            musicLists.add(music);
                        }
                        localSource.saveAll(musicLists);
                    }
                    // Records this index as played, so random mode avoids it until every index has
                    // been played.
                    if (!alreadyPlayedList.contains(mCurrentPlayPosition)) {
                        alreadyPlayedList.add(mCurrentPlayPosition);
                    }

                    // Listeners get the track from the caller's list, which matches list because
                    // list was copied from it for this play.
                    notifyMusicInfo(musicInfos.get(index), index);
                    notifyMusicPlaying();
                    broadcastMusicState(getCurrentMusicInfo());
                    // Album tracks store the pair of album id and track id, so a later album play
                    // can restart at this track through playMusicListMethod.
                    if (info.isXmlyContent()) {
                        XmlyAlbumInfo albumInfo = new XmlyAlbumInfo();
                        albumInfo.setAlbumId(mAlbumId);
                        albumInfo.setMusicId(info.getId());
                        albumInfoSource.saveAlbumInfo(albumInfo);
                    }
                }
            }

            @Override
            public void onComplete(int playSecond) {
                // Album content always steps one forward with no wrap: after the last of 5 tracks
                // it calls with index 5, the range check rejects it, and nothing more plays.
                if (info.isXmlyContent()) {
                    playMusicListByMethod(musicInfos, ++mCurrentPlayPosition);
                } else if (info.getmArtist().equals("乐听新闻")) {//循环播放新闻
                    ++mCurrentPlayPosition;
                    if (mCurrentPlayPosition <= musicInfos.size() - 1) {
                        playMusicListByMethod(musicInfos, mCurrentPlayPosition);
                        AILog.d(TAG, "next news");
                    } else {
                        triggerNewsNext();
                        AILog.d(TAG, "request more news");
                    }
                } else {
                    // Other tracks follow the saved play mode; passing false for the manual flag
                    // makes single-repeat mode return the same index, so the track replays.
                    playMusicListByMethod(musicInfos,
                            getNextMusicIndex(BasePrefProvider.getMusicPlayMode(MusicApplicationLogic.getApplication()), false));
                }
            }

            @Override
            public void onProgressStr(float rate, int dur) {
            }

            // Player-side pauses (including audio-focus ones) update the playing flag, record
            // whether focus caused the pause, and are reported to listeners and the router.
            @Override
            public void onMusicPause(boolean isFromFocus) {
                isPlaying = false;
                isPauseByAudioFocus = isFromFocus;
                notifyMusicPause(isFromFocus);
                broadcastMusicState(MusicPlayListManager.getInstance().getCurrentMusicInfo());
            }

            // A player-side resume clears the audio-focus pause flag before listeners and the
            // router are told.
            @Override
            public void onMusicResume(boolean isFromFocus) {
                isPauseByAudioFocus = false;
                isPlaying = true;
                notifyMusicResume(isFromFocus);
                broadcastMusicState(MusicPlayListManager.getInstance().getCurrentMusicInfo());
            }
        });
        // Marked playing as soon as the track is handed over, before onReady, so a dialog pause
        // arriving in between still sees music as playing.
        isPlaying = true;
        ModuleStatusModel.setMusicRunning(true);
    }

    /**
     * 播放精简信息专辑列表
     * 
     * @param albumInfo
     * @param musicInfos
     */
    public void playMusicList(AlbumInfo albumInfo, List<MusicInfo> musicInfos) {
        // Stores the album and list, drops any album request still queued, and posts a new one;
        // the lookup and play happen later on the music thread.
        AILog.d(TAG, "playMusicList albumInfo:" + albumInfo + ",musicInfos:" + musicInfos);
        this.musicInfos = musicInfos;
        this.albumInfo = albumInfo;
        if (playMusicListByAlbumRunnable != null) {
            handler.removeCallbacks(playMusicListByAlbumRunnable);
        }
        playMusicListByAlbumRunnable = new PlayMusicListByAlbumRunnable(albumInfo, musicInfos);
        handler.post(playMusicListByAlbumRunnable);
    }

    /**
     * 播放精简信息专辑列表
     * 
     * @param albumInfo
     * @param musicInfos
     */
    private void playMusicListMethod(AlbumInfo albumInfo, final List<MusicInfo> musicInfos) {
        // Looks up the track saved for this album. If its id is in musicInfos, playback restarts
        // there, e.g. a saved id matching item 2 calls playMusicList(musicInfos, 2); otherwise it
        // starts at 0. Either way the start is posted again as a separate queued task.
        AILog.d(TAG, "playMusicListMethod albumInfo:" + albumInfo + ",musicInfos:" + musicInfos);
        if (albumInfo == null || musicInfos == null) {
            return;
        }
        waitTTSPlayingFinish();
        mCurrentPlayPosition = 0;
        // Set before the lookup, so tracks of this album that start later are saved under this
        // album id.
        mAlbumId = albumInfo.getAlbumId();
        albumInfoSource.getAlbumInfoById(mAlbumId, new AlbumInfoSource.getAlbumInfoCallback() {

            @Override
            public void onDataNotAvailable() {
                playMusicList(musicInfos);
            }

            @Override
            public void onAlbumInfoLoaded(XmlyAlbumInfo tasks) {
                for(int i = 0; i<musicInfos.size(); i++) {
                    MusicInfo info = musicInfos.get(i);
                    if (info.getId() == tasks.getMusicId()) {
                        playMusicList(musicInfos, i);
                        return;
                    }
                }
                playMusicList(musicInfos);
            }
        });

    }

    public long getAlbumId() {
        return mAlbumId;
    }

    /**
     * Scans the whole list without stopping, so with duplicate ids the last match wins; it returns
     * -1 when nothing matches or list is null, and info itself must not be null.
     */
    public int getPositionByMusicInfo(MusicInfo info) {
        int position = -1;
        for (int i = 0; list != null && i < list.size(); ++i) {
            if (info.getId() == list.get(i).getId()) {
                position = i;
            }
        }
        return position;
    }

    public void registeredMusicPlayListener(PlayStateListener listener) {
        if (mListeners != null) {
            mListeners.add(listener);
        }
    }

    public void unregisteredMusicPlayListener(PlayStateListener listener) {
        if (mListeners != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * Each notify method calls listeners in order on whatever thread invokes it, usually the music
     * thread or the player's callback.
     */
    private void notifyMusicPlaying() {
        if (mListeners != null) {
            for (PlayStateListener listener : mListeners) {
                listener.isPlaying();
            }
        }
    }

    private void notifyMusicResume(boolean isFromFocus) {
        if (mListeners != null) {
            for (PlayStateListener listener : mListeners) {
                listener.onMusicResume(isFromFocus);
            }
        }
    }

    private void notifyMusicPause(boolean isFromFocus) {
        if (mListeners != null) {
            for (PlayStateListener listener : mListeners) {
                listener.onMusicPause(isFromFocus);
            }
        }

    }

    private void notifyMusicStop() {
        if (mListeners != null) {
            for (PlayStateListener listener : mListeners) {
                listener.onMusicStop();
            }
        }
    }

    private void notifyMusicInfo(MusicInfo info, int playIndex) {
        if (mListeners != null) {
            for (PlayStateListener listener : mListeners) {
                listener.updateMusicInfo(info, playIndex);
            }
        }
    }

    private void notifyMusicReady() {
        if (mListeners != null) {
            for (PlayStateListener listener : mListeners) {
                listener.onReady();
            }
        }
    }

    /**
     * 当前新闻列表播放完后，设置下一个要触发（更多新闻）的参数
     */
    private void triggerNewsNext() {
        // The slot holds only the stored news query fields that are non-empty, each under its own
        // fixed key, and is sent as a JSON string in the trigger below.
        JSONObject slot = new JSONObject();
        String newsSlotCharacter = BasePrefProvider.getNewsSlotCharacter(MusicApplicationLogic.getApplication());
        String newsSlotCategory = BasePrefProvider.getNewsSlotCategory(MusicApplicationLogic.getApplication());
        String newsSlotCity = BasePrefProvider.getNewsSlotCity(MusicApplicationLogic.getApplication());
        String newsSlotProvince = BasePrefProvider.getNewsSlotProvince(MusicApplicationLogic.getApplication());
        String newsSlotNation = BasePrefProvider.getNewsSlotNation(MusicApplicationLogic.getApplication());
        String newsSlotSource = BasePrefProvider.getNewsSlotSource(MusicApplicationLogic.getApplication());
        String newsSlotKeyword = BasePrefProvider.getNewsSlotKeyword(MusicApplicationLogic.getApplication());

        try {
            if (!TextUtils.isEmpty(newsSlotCharacter))
                slot.put("新闻人物", newsSlotCharacter);
            if (!TextUtils.isEmpty(newsSlotCategory))
                slot.put("类别", newsSlotCategory);
            if (!TextUtils.isEmpty(newsSlotCity))
                slot.put("城市", newsSlotCity);
            if (!TextUtils.isEmpty(newsSlotProvince))
                slot.put("省份", newsSlotProvince);
            if (!TextUtils.isEmpty(newsSlotNation))
                slot.put("国家", newsSlotNation);
            if (!TextUtils.isEmpty(newsSlotSource))
                slot.put("媒体", newsSlotSource);
            if (!TextUtils.isEmpty(newsSlotKeyword))
                slot.put("任意文本", newsSlotKeyword);

            AILog.d(TAG, "triggerNewsNext slot is === " + slot.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Sends a trigger request to the voice module through the local router; failures are
            // only printed, and then nothing further is queued, so news playback ends there.
            LocalRouter.getInstance(MusicApplicationLogic.getApplication()).rxRoute(
                    MusicApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(MusicApplicationLogic.getApplication()).domain("com.dorbevan.lite:voice")
                            .provider("voice").action("system").data("type", "trigger")
                            .data("skill", "车萝卜乐听头条").data("task", "播报新闻").data("intent", "加载更多头条新闻")
                            .data("slot", slot.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前播放列表和数据库列表是否一样
     * 
     * @param originList
     * @param saveList
     * @return
     */
    private boolean isSameList(List<MusicInfo> originList, List<MusicList> saveList) {
        // Compares only the song titles, position by position, so lists with equal titles but
        // different URLs count as the same. An empty list on either side returns false, which
        // makes the first play after startup always save.
        boolean isSame = false;
        if (originList.isEmpty() || saveList.isEmpty()) {
            return isSame;
        }
        if (originList.size() == saveList.size()) {
            for (int i = 0; i < originList.size(); i++) {
                String originTitle = originList.get(i).getmSongName();
                String saveTitle = saveList.get(i).getSongName();
                if (!TextUtils.equals(originTitle, saveTitle)) {
                    return false;
                }
            }
            return true;
        }
        return isSame;
    }


    public List<MusicInfo> getMusicPlayList() {
        return list;
    }

    /**
     * Page number of the current track, found by dividing the position by the page size: position
     * 25 gives page 2 with the FM size of 12 and page 0 with the size of 40.
     */
    public int getListCountStep(String channelId) {
        int currentPage = 0;
        if (ChannelSource.FM_MUSIC.toString().equalsIgnoreCase(channelId)) {
            currentPage =
                    mCurrentPlayPosition / getListTotalCount(channelId);
        } else {
            currentPage =
                    mCurrentPlayPosition / getListTotalCount(channelId);
        }
        return currentPage;
    }

    /**
     * The FM music channel, matched case-insensitively, uses pages of 12 items; every other
     * channel id, null included, uses 40.
     */
    public int getListTotalCount(String channelId) {
        int pageSize = 0;
        if (ChannelSource.FM_MUSIC.toString().equalsIgnoreCase(channelId)) {
            pageSize = 12;
        } else {
            pageSize = 40;
        }
        return pageSize;
    }

    public int getCurrentPlayPosition() {
        return mCurrentPlayPosition;
    }

    /**
     * Null after a stop, before any list, or when the index has moved past the list, such as after
     * the last album track.
     */
    public MusicInfo getCurrentMusicInfo() {
        return list != null && !isExit && mCurrentPlayPosition >= 0 && mCurrentPlayPosition < list.size() ?
                list.get(mCurrentPlayPosition) : null;
    }

    public void pauseMusic(boolean isFromVoice) {
        AILog.d(TAG, "pauseMusic");
        if (pauseMusicRunnable != null) {
            handler.removeCallbacks(pauseMusicRunnable);
        }
        pauseMusicRunnable = new PauseMusicRunnable(isFromVoice);
        handler.post(pauseMusicRunnable);
    }

    /**
     * Public, so a direct call runs on the caller's thread rather than the music thread. Setting
     * isPauseByUser keeps phone resumes from restarting the track, and listeners are told only
     * when the pause came from voice.
     */
    public void pauseMusicByMethod(boolean isFromVoice) {
        AILog.d(TAG, "pauseMusicByMethod");
        if (!isExit) {
            isPauseByUser = true;
            startVoiceIsPlaying = false;
            isPauseByPhone = false;
            isPauseByAudioFocus = false;
            GlobalService.getMusicPlayService().pause();
            isPlaying = false;
            if (isFromVoice) {
                notifyMusicPause(false);
            }
            broadcastMusicState(MusicPlayListManager.getInstance().getCurrentMusicInfo());
            AILog.d(TAG, "pauseMusicByMethod isPlaying:" + isPlaying);
        }
    }

    public void pauseMusicByPhone() {
        AILog.d(TAG, "pauseMusicByPhone");
        handler.post(pauseMusicByPhoneRunnable);
    }

    /**
     * Cancels a pending dialog resume first, so a dialog ending during a call cannot restart the
     * music.
     */
    public void pauseMusicByPhoneMethod() {
        if (!isExit) {
            handler.removeCallbacks(resumeMusicByDialogRunnable);
            isPauseByPhone = true;
            GlobalService.getMusicPlayService().pauseByAudioFocus();
            isPlaying = false;
            broadcastMusicState(MusicPlayListManager.getInstance().getCurrentMusicInfo());
            AILog.d(TAG, "pauseMusicByPhoneMethod isPlaying:" + isPlaying);
        }
    }

    public void pauseMusicByDialog() {
        AILog.d(TAG, "pauseMusicByDialog");
        handler.post(pauseMusicByDialogRunnable);
    }

    /**
     * Acts only while a list is active. It pauses when music is playing, or when an earlier dialog
     * pause already holds it, and keeps startVoiceIsPlaying true so the dialog resume brings music
     * back.
     */
    private void pauseMusicByDialogMethod() {
        if (!isExit) {
            handler.removeCallbacks(resumeMusicByDialogRunnable);
        } else {
            return;
        }
        // Clearing isPauseByPhone hands ownership of the pause to the dialog path, whose resume
        // requires that flag to be false.
        if (isPlaying || startVoiceIsPlaying) {
            startVoiceIsPlaying = true;
            isPauseByPhone = false;
            GlobalService.getMusicPlayService().pauseByAudioFocus();
        } else {
            // With nothing playing, the flag is cleared so the later dialog resume leaves the
            // player alone.
            startVoiceIsPlaying = false;
            return;
        }
        AILog.d(TAG, "pauseMusicByDialogMethod isPlaying:" + isPlaying);
    }

    /**
     * 播放器Ready时通知路况和导航模块
     */
    private void broadcastMusicOnReady() {
        try {
            LocalRouter.getInstance(MusicApplicationLogic.getApplication()).rxRoute(
                    MusicApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(MusicApplicationLogic.getApplication()).domain("com.dorbevan.lite").provider("traffic")
                            .action("traffic").data("type", "onready"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalRouter.getInstance(MusicApplicationLogic.getApplication()).rxRoute(
                    MusicApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(MusicApplicationLogic.getApplication()).domain("com.dorbevan.lite").provider("navi")
                            .action("navi").data("type", "onready"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放器情况变动时，状态回调
     */
    private void broadcastMusicState(MusicInfo musicInfo) {
        try {
            LocalRouter
                    .getInstance(MusicApplicationLogic.getApplication())
                    .rxRoute(
                            MusicApplicationLogic.getApplication(),
                            RouterRequestUtil.obtain(MusicApplicationLogic.getApplication()).domain("com.dorbevan.lite")
                                    .provider("traffic").action("traffic").data("type", "response")
                                    .data("playing", String.valueOf(MusicPlayListManager.getInstance().isPlaying()))
                                    .data("exit", String.valueOf(MusicPlayListManager.getInstance().isExitMusic()))
                                    .reqeustObject(musicInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalRouter
                    .getInstance(MusicApplicationLogic.getApplication())
                    .rxRoute(
                            MusicApplicationLogic.getApplication(),
                            RouterRequestUtil.obtain(MusicApplicationLogic.getApplication()).domain("com.dorbevan.lite")
                                    .provider("navi").action("navi").data("type", "response")
                                    .data("playing", String.valueOf(MusicPlayListManager.getInstance().isPlaying()))
                                    .data("exit", String.valueOf(MusicPlayListManager.getInstance().isExitMusic()))
                                    .reqeustObject(musicInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The main module gets a MusicStatus snapshot of position, playing, exit, list presence
        // and audio-focus pause, read at the moment of sending.
        try {
            LocalRouter
                    .getInstance(MusicApplicationLogic.getApplication())
                    .rxRoute(
                            MusicApplicationLogic.getApplication(),
                            RouterRequestUtil
                                    .obtain(MusicApplicationLogic.getApplication())
                                    .domain("com.dorbevan.lite")
                                    .provider("main")
                                    .action("common")
                                    .data("type", "response")
                                    .reqeustObject(
                                            new MusicStatus(getCurrentPlayPosition(),
                                                    isPlaying(), isExitMusic(), isHasPlayList(),
                                                    isPauseByAudioFocus())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries its argument into the queued call; a fresh instance per request lets removeCallbacks
     * drop only the pending pause.
     */
    private class PauseMusicRunnable implements Runnable {
        private boolean isFromVoice;

        public PauseMusicRunnable(boolean isFromVoice) {
            this.isFromVoice = isFromVoice;
        }

        @Override
        public void run() {
            pauseMusicByMethod(isFromVoice);
        }
    }

    /**
     * Captures the list reference and index at posting time, so the task plays what was requested
     * even if the fields change before it runs.
     */
    private class PlayMusicListRunnable implements Runnable {
        private List<MusicInfo> musicInfos;
        private int index;

        public PlayMusicListRunnable(List<MusicInfo> musicInfos, int index) {
            this.musicInfos = musicInfos;
            this.index = index;
        }

        @Override
        public void run() {
            playMusicListByMethod(musicInfos, index);
        }
    }

    private class PlayMusicListByAlbumRunnable implements Runnable {
        private AlbumInfo albumInfo;
        private List<MusicInfo> musicInfos;

        public PlayMusicListByAlbumRunnable(AlbumInfo albumInfo, List<MusicInfo> musicInfos) {
            this.albumInfo = albumInfo;
            this.musicInfos = musicInfos;
        }

        @Override
        public void run() {
            playMusicListMethod(albumInfo, musicInfos);
        }
    }


    /**
     * A non-voice resume is skipped while a voice dialog is open. It sets startVoiceIsPlaying so a
     * later dialog end also resumes, and it neither notifies listeners nor broadcasts.
     */
    private void resumeMusicMethod() {
        if (!isExit && !VoiceMessageManager.getInst().isStartDialog()) {
            waitTTSPlayingFinish();
            startVoiceIsPlaying = true;
            GlobalService.getMusicPlayService().resume();
            isPlaying = true;
            AILog.d(TAG, "resumeMusicMethod isPlaying:" + isPlaying);
        }

    }

    /**
     * The voice path resumes even while a dialog is open, since the command came from it, and
     * tells listeners the resume came from focus.
     */
    private void resumeMusicMethodFromVoice() {
        if (!isExit) {
            waitTTSPlayingFinish();
            startVoiceIsPlaying = true;
            GlobalService.getMusicPlayService().resume();
            isPlaying = true;
            notifyMusicResume(true);
            AILog.d(TAG, "resumeMusicMethodFromVoice isPlaying:" + isPlaying);
        }

    }

    /**
     * isPauseByUser is cleared at once on the caller's thread, so a phone resume queued after this
     * call can act even before this resume runs.
     */
    public void resumeMusic(boolean isFromVoice) {
        AILog.d(TAG, "resumeMusic isFromVoice:" + isFromVoice);
        isPauseByUser = false;
        if (isFromVoice) {
            handler.post(resumeMusicRunnableFromVoice);
        } else {
            handler.post(resumeMusicRunnable);
        }
    }

    public void resumeMusicByPhone(boolean isFromVoice) {
        AILog.d(TAG, "resumeMusicByPhone isFromVoice:" + isFromVoice);
        if (isFromVoice) {
            handler.post(resumeMusicByPhoneFromVoiceRunnable);
        } else {
            handler.post(resumeMusicByPhoneVoiceRunnable);
        }
    }

    /**
     * Phone resumes act only when a phone pause is in force and the user has not paused since;
     * this voice path also tells listeners.
     */
    private void resumeMusicByPhoneMethodFromVoice() {
        if (!isExit && isPauseByPhone && !isPauseByUser) {
            waitTTSPlayingFinish();
            GlobalService.getMusicPlayService().resumeByAudioFocus();
            isPlaying = true;
            notifyMusicResume(false);
            broadcastMusicState(MusicPlayListManager.getInstance().getCurrentMusicInfo());
            AILog.d(TAG, "resumeMusicByPhoneMethodFromVoice isPlaying:" + isPlaying);
        }

    }

    private void resumeMusicByPhoneMethod() {
        // The non-voice path additionally waits out an open voice dialog and does not notify
        // listeners.
        if (!isExit && isPauseByPhone && !isPauseByUser && !VoiceMessageManager.getInst().isStartDialog()) {
            waitTTSPlayingFinish();
            GlobalService.getMusicPlayService().resumeByAudioFocus();
            isPlaying = true;
            broadcastMusicState(MusicPlayListManager.getInstance().getCurrentMusicInfo());
            AILog.d(TAG, "resumeMusicByPhoneMethod isPlaying:" + isPlaying);
        }
    }

    /**
     * Debounced by one second: each call restarts the timer, and a phone or dialog pause in that
     * window cancels it.
     */
    public void resumeMusicByDialog() {
        AILog.d(TAG, "resumeMusicByDialog");
        handler.removeCallbacks(resumeMusicByDialogRunnable);
        handler.postDelayed(resumeMusicByDialogRunnable, 1000);
    }

    /**
     * A track that became ready during a dialog is replayed from the start at the current index;
     * otherwise music held by the dialog is resumed only if no call or new dialog is active.
     */
    private void resumeMusicByDialogMethod() {
        if (isStopByDialog) {
            waitTTSPlayingFinish();
            // Posts a new play task that reads list and the current index as they stand now.
            playMusicList(list, mCurrentPlayPosition);
            isStopByDialog = false;
        } else if (!isExit && !isPauseByPhone && startVoiceIsPlaying && !VoiceMessageManager.getInst().isStartDialog()) {
            waitTTSPlayingFinish();
            GlobalService.getMusicPlayService().resumeByAudioFocus();
            isPlaying = true;
            AILog.d(TAG, "resumeMusicByDialogMethod isPlaying:" + isPlaying);
        }
    }

    /**
     * Drops every queued task before stopping, including pending plays. Listeners are told before
     * isExit is set, and the broadcast then carries a null track because getCurrentMusicInfo
     * returns null once isExit is true.
     */
    private void stopMusicMethodFromVoice() {
        handler.removeCallbacksAndMessages(null);
        startVoiceIsPlaying = false;
        isPauseByUser = false;
        isPauseByPhone = false;
        isPauseByAudioFocus = false;
        notifyMusicStop();
        isExit = true;
        isPlaying = false;
        if (list != null)
            list.clear();
        GlobalService.getMusicPlayService().stop();
        broadcastMusicState(getCurrentMusicInfo());
        AILog.d(TAG, "stopMusicMethodFromVoice...");
    }

    /**
     * Same as the voice stop but without notifying listeners.
     */
    private void stopMusicMethod() {
        handler.removeCallbacksAndMessages(null);
        startVoiceIsPlaying = false;
        isPauseByUser = false;
        isPauseByPhone = false;
        isPauseByAudioFocus = false;
        isExit = true;
        isPlaying = false;
        if (list != null)
            list.clear();
        GlobalService.getMusicPlayService().stop();
        broadcastMusicState(getCurrentMusicInfo());
        AILog.d(TAG, "stopMusicMethod...");
    }

    /**
     * The stop runs later on the music thread; at that point it also removes tasks queued after
     * it. Music is disabled in the lifecycle handler right away on the caller's thread.
     */
    public void stopMusic(boolean isFromVoice) {
        AILog.d(TAG, "stopMusic...");
        this.isPauseByUser = false;
        if (isFromVoice) {
            handler.post(stopMusicFromVoiceRunnable);
        } else {
            handler.post(stopMusicRunnable);
        }
        AILifecycleHandler.enableMusic(false);
    }

    /**
     * The next index is computed on the caller's thread and moves mCurrentPlayPosition at once, as
     * a manual skip; in list-repeat and single-repeat modes list must not be null.
     */
    public void nextMusic() {
        AILog.d(TAG, "nextMusic...");
        playMusicList(list,
                getNextMusicIndex(BasePrefProvider.getMusicPlayMode(MusicApplicationLogic.getApplication()), true));
    }

    /**
     * At the first track this asks for index -1, which playMusicListByMethod rejects, so nothing
     * changes.
     */
    public void preMusic() {
        AILog.d(TAG, "preMusic...");
        playMusicList(list, mCurrentPlayPosition - 1);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isHasPlayList() {
        return list != null && list.size() > 0;
    }

    public boolean isPauseByAudioFocus() {
        return isPauseByAudioFocus;
    }

    public boolean isExitMusic() {
        return isExit;
    }

    /**
     * 切换播放器模式
     *
     * @param playMode 播放模式
     */
    public void switchPlayMode(int playMode) {
        switch (playMode) {
            case 1:
                BasePrefProvider.setMusicPlayMode(MusicApplicationLogic.getApplication(), 1);
                break;
            case 2:
                BasePrefProvider.setMusicPlayMode(MusicApplicationLogic.getApplication(), 2);
                break;
            case 3:
                BasePrefProvider.setMusicPlayMode(MusicApplicationLogic.getApplication(), 3);
                break;
            default:
                break;
        }
    }

    /**
     * 根据当前播放模式获取下一个播放片源position
     *
     * @return
     */
    private int getNextMusicIndex(int musicPlayMode, boolean isMannual) {
        switch (musicPlayMode) {
            // 列表循环
            case 1:
                if (list.size() <= mCurrentPlayPosition+1) {
                    mCurrentPlayPosition = 0;
                } else {
                    mCurrentPlayPosition++;
                }
                break;
            // 随机播放
            case 2:
                mCurrentPlayPosition = getRandomIndex();
                break;
            // 单曲循环，仅手动切歌时前进
            case 3:
                if (isMannual) {
                    if (list.size() <= mCurrentPlayPosition+1) {
                        mCurrentPlayPosition = 0;
                    } else {
                        mCurrentPlayPosition++;
                    }
                }
                break;
            default:
                break;
        }
        return mCurrentPlayPosition;
    }

    /**
     * Returns the current index when there is no list. When every index has been played the
     * history is emptied first, and a random index already in the history is redrawn: with 3
     * tracks and {0, 1} played, draws repeat until 2 comes up.
     */
    private int getRandomIndex() {
        if (list == null || list.isEmpty()) {
            return mCurrentPlayPosition;
        }
        if (alreadyPlayedList.size() == list.size()) {
            alreadyPlayedList.clear();
        }
        Random random = new Random();
        int index = random.nextInt(list.size());
        // The history is only read here; onReady adds the chosen index once that track actually
        // starts.
        if (!alreadyPlayedList.isEmpty() && alreadyPlayedList.contains(index)) {
            index = getRandomIndex();
        }
        return index;
    }

    /**
     * Decided from the current isPlaying flag, and both branches are non-voice requests.
     */
    public void switchPlayState() {
        if (isPlaying()) {
            pauseMusic(false);
        } else {
            resumeMusic(false);
        }
    }

    /**
     * quitSafely still runs tasks already due, so the stop posted just before it executes before
     * the thread ends; clearing inst lets getInstance build a fresh manager afterwards.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        stopMusic(false);
        if (musicHandlerThread != null) {
            musicHandlerThread.quitSafely();
            musicHandlerThread = null;
        }
        inst = null;
    }

    /**
     * 等待TTS播放结束
     */
    private void waitTTSPlayingFinish() {
        AILog.d(TAG, "waitTTSPlayingStart name:" + Thread.currentThread().getName());
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        while (TTSManager.getInstance().isTTSPlaying()) {
            try {
                Thread.sleep(200);
                AILog.d(TAG, "isTTSPlaying ");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        AILog.d(TAG, "waitTTSPlayingFinish name:" + Thread.currentThread().getName());
    }

    /**
     * Drops every queued play, pause, resume and stop task without changing any playback flags.
     */
    public void removeAllHandlerMessage() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
