/*
 * Turns voice and screen music commands into playback. Most commands first check the network and
 * mobile-data setting, then speak a prompt, then load a list and hand it to the
 * MusicPlayListManager singleton. The list comes from the local store, an online repository or the
 * shared music query service. Utterance ids are millisecond timestamps, so most flows act only
 * when their own prompt ends, and they pause running music while it plays. Results are shown
 * through a lazily built MusicVoiceTipPresenter and, given an API name, returned to the voice
 * module as JSON widgets. onViewAttached must run first because it builds the three loaders that
 * the playback paths use.
 */
package com.dorbevan.lanrovio.music;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.aibase.component.voice.widget.ListWidget2;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Channel;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.source.ChannelSource;
import com.dorbevan.aitelcomm.music.source.ContentSource;
import com.dorbevan.aitelcomm.music.util.RomChecker;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.callback.listener.MusicApi;
import com.dorbevan.lanrovio.music.callback.listener.MusicCallback;
import com.dorbevan.lanrovio.music.callback.listener.MusicRepository;
import com.dorbevan.lanrovio.music.callback.listener.QplayRepository;
import com.dorbevan.lanrovio.music.command.DuiCommandObserver;
import com.dorbevan.lanrovio.music.dui.parser.ResponseParser;
import com.dorbevan.lanrovio.music.more.MusicHomePresenter;
import com.dorbevan.lanrovio.music.more.MusicVoiceTipPresenter;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.lanrovio.music.playlist.QplayManager;
import com.dorbevan.lanrovio.music.dmh.DmhDataManager;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.common.db.model.MixedFieldRecord;
import com.dorbevan.data.repository.MusicListRepository;
import com.dorbevan.data.repository.SyncDataSource;
import com.dorbevan.framework.service.callback.AlbumQueryCallback;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.framework.service.callback.MusicQueryResultCallback;
import com.dorbevan.modules.AppConfig;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.modules.MusicController;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 音乐模块控制器<br/>
 */
public class MusicPresenter extends BasePresenter<Object> implements MusicController {

    private static final String TAG = "MusicPresenter";

    /**
     * Set when a recommendation query starts and cleared in both of its callbacks. While it is
     * true, setMusicPath and openMusicAtIndex return at once, so a repeated open command cannot
     * start a second overlapping query.
     */
    private boolean recommendPending = false;
    /**
     * Built on demand by the methods that must show something. setPlaylist and setAlbumList draw
     * only if it already exists. The search and play-by-tags flows call refreshVoice and then null
     * it, so the next display builds a fresh presenter.
     */
    MusicVoiceTipPresenter musicView;
    /**
     * Held as a weak reference so this presenter does not keep the container alive. Every new
     * MusicVoiceTipPresenter and MusicHomePresenter receives this reference, so setContainer has
     * to run before they are built, or they are given null.
     */
    Reference<ViewGroup> containerRef;

    /**
     * Replaces the reference on each call. Presenters built earlier keep the reference they were
     * handed and do not see the new container.
     */
    public void setContainer(ViewGroup container) {
        this.containerRef = new WeakReference<>(container);
    }

    /**
     * Any call made while music is playing turns debug mode on first, whatever the argument is;
     * closeMusic turns it off again. enable=true turns the voice module on only after the stored
     * auth check passes. enable=false calls wakeUp instead.
     */
    public void setWakeupEnabled(boolean enable) {
        if (MusicPlayListManager.getInstance().isPlaying()) {
            AppConfig.setDebugEnabled(true);
            Logger.d("DuiStaticsStatus", "enableWakeup:true");
        }
        if (enable) {
            if (BasePrefProvider.isAuthed(MusicModule.getApplication())) {
                ModuleRegistry.getVoiceModule().enable();
            }

        } else {
            ModuleRegistry.getVoiceModule().wakeUp();

        }
    }

    /**
     * The three loader fields are null until this runs, and every playback path dereferences one
     * of them. Attaching is therefore a precondition for all commands, not just for display.
     */
    @Override
    public void onViewAttached() {
        Logger.d(TAG, "start()");
        // Registers this presenter as the music controller, so commands routed through
        // ModuleRegistry reach the methods below.
        ModuleRegistry.registerMusicModule(this);
        // Each getInstance call receives a new AppExecutors together with the application from
        // MusicModule.
        musicLoader = MusicRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        onlineListLoader = QplayRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        localMusicStore = MusicListRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
    }

    /**
     * Unregisters the controller and dismisses the module popup. The loaders and musicView are
     * left as they are, so a later attach reuses or replaces them.
     */
    @Override
    public void onViewDetached() {
        Logger.d(TAG, "end()");
        ModuleRegistry.unregisterMusicModule();
        MusicModule.dismissPopup();
    }

    /**
     * Shows only when the attached view is a MusicActivity. With a dialog activity or no view it
     * just logs, and musicView is not created.
     */
    public void showVoiceTip(NodeFragmentBundle fragmentBundle) {
        if (getAttachedView() instanceof MusicActivity) {
            if (musicView == null) {
                musicView = new MusicVoiceTipPresenter(containerRef);
            }
            musicView.showVoiceTip(fragmentBundle);
        }

        Logger.d(TAG, "showVoiceTip()");
    }

    // 打开播放器
    @Override
    public void setMusicPath(String url) {
        Logger.d(TAG, "openMusic() called with: action = [" + url + "]");
        // True only when url is exactly NOT_SPEAK. It travels through resetPlayback to
        // searchRecommendMusic, where it makes the recommendation play without its spoken prompt.
        final boolean mNotSpeak = !TextUtils.isEmpty(url) && "NOT_SPEAK".equals(url);
        // The click-enter action, compared ignoring case, opens the home screen with key 1 instead
        // of playing. This happens only with a MusicActivity attached, and each call builds a new
        // MusicHomePresenter in clickEnterView.
        if ("music_click_enter".equalsIgnoreCase(url)) {
            if (getAttachedView() instanceof MusicActivity) {
                NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                fragmentBundle.putInt("key", 1);
                fragmentBundle.putString("action", url);
                clickEnterView = new MusicHomePresenter(containerRef);
                clickEnterView.showFragment(fragmentBundle);
            }
        } else {
            // Drops the command while an earlier recommendation query is unanswered. The return
            // also skips hideFloatWindow, so a dialog activity stays open in that case.
            if (recommendPending) {
                return;
            }
            // checkNetworkConnected returns false only when mobile data needs the user's consent.
            // The listener is then parked in PlaybackManager, and its onPause runs resetPlayback
            // later, once playback is allowed. Meanwhile a warning command is raised.
            if (checkNetworkConnected(new PlaybackManager.PlaybackListener() {
                @Override
                public void onPause() {
                    resetPlayback(mNotSpeak);
                }

                @Override
                public void onStop() {

                }
            })) {
                resetPlayback(mNotSpeak);
            } else {
                showMobileDataWarning();
            }
            // Reached on both network outcomes, so the dialog activity closes whether playback
            // started or a warning was raised.
            hideFloatWindow();
        }
        Logger.d(TAG,
                "openMusic... action:" + url + ",ADDRESS：" + this);
    }

    /**
     * Same flow as setMusicPath. The only difference is that the home screen also receives
     * pageIndex under MUSIC_PAGE_INDEX, so it can open on that page.
     */
    public void openMusicAtIndex(String url, int pageIndex) {
        Logger.d(TAG, "openMusic() called with: action = [" + url + "]");
        final boolean mNotSpeak = !TextUtils.isEmpty(url) && "NOT_SPEAK".equals(url);
        if ("music_click_enter".equalsIgnoreCase(url)) {
            if (getAttachedView() instanceof MusicActivity) {
                NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                fragmentBundle.putInt("key", 1);
                fragmentBundle.putString("action", url);
                fragmentBundle.putInt("MUSIC_PAGE_INDEX", pageIndex);
                clickEnterView = new MusicHomePresenter(containerRef);
                clickEnterView.showFragment(fragmentBundle);
            }
        } else {
            if (recommendPending) {
                return;
            }
            if (checkNetworkConnected(new PlaybackManager.PlaybackListener() {
                @Override
                public void onPause() {
                    resetPlayback(mNotSpeak);
                }

                @Override
                public void onStop() {

                }
            })) {
                resetPlayback(mNotSpeak);
            } else {
                showMobileDataWarning();
            }
            hideFloatWindow();
        }
        Logger.d(TAG,
                "openMusic... action:" + url + ",ADDRESS：" + this);
    }

    /**
     * Pending handler messages are cleared first. If removeAllHandlerMessages reports true, the
     * music is paused through the dialog path. The online recommendation is then queried with
     * searchLocal false, so the plain online prompt is used unless mNotSpeak skips it.
     */
    private void resetPlayback(boolean mNotSpeak) {
        if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
            MusicPlayListManager.getInstance().pauseMusicByDialog();
        }
        searchRecommendMusic(false, mNotSpeak);

    }

    /**
     * Rebuilds the last saved list from the local store's flagged records and installs it as the
     * playlist. It announces the continuation and only then picks a restart path from the first
     * entry. When the store has no flagged records, onEmpty goes to the online recommendation.
     */
    private void continueLastPlayback() {
        localMusicStore.getFlaggedList(new SyncDataSource.LoadCallback() {
            @Override
            public void onLoaded(List<MixedFieldRecord> data) {
                // Read again inside the TTS listener, so it has to be final. The same list object
                // is installed as the playlist and replayed later.
                final List<MusicInfo> musicList = new ArrayList<>();
                if (data != null && data.size() > 0) {
                    for (MixedFieldRecord record : data) {
                        // Null records are skipped, so the rebuilt list can be shorter than data.
                        // An index saved against the old list may then point one entry further
                        // along.
                        if (record != null) {
                            MusicInfo musicInfo = new MusicInfo();
                            // The record's generic columns carry music fields: remark holds the
                            // URL, code the artist, and so on. This mapping must mirror the one
                            // used when the records were written, or fields land in the wrong
                            // place.
                            musicInfo.setMusicUrl(record.getRemark());
                            musicInfo.setArtist(record.getCode());
                            musicInfo.setSongName(record.getName());
                            musicInfo.setAlbum(record.getTitle());
                            // Boxed numeric columns default to 0 and the visible flag to false
                            // when null. String columns are copied as they are and may stay null.
                            musicInfo.setMusicId(record.getParentId() == null ? 0 : record.getParentId());
                            musicInfo.setPlayCount(record.getCreateTime() == null ? 0 : record.getCreateTime());
                            musicInfo.setImgUrl(record.getDescription());
                            musicInfo.setQplayContent(record.getVisible() == null ? false : record.getVisible());
                            musicInfo.setCtype(record.getExtra());
                            musicInfo.setParentId(record.getUrl());
                            musicInfo.setQplayId(record.getIcon());
                            musicInfo.setAidl(record.getDeleted());
                            musicInfo.setQplayType(record.getLevel() == null ? 0 : record.getLevel());
                            musicList.add(musicInfo);
                        }
                    }
                }
                // Installed before speaking, so getCurrentMusic and similar calls see the restored
                // list during the prompt. An empty list is installed as well.
                MusicPlayListManager.getInstance().setList(musicList);
                // The millisecond timestamp doubles as the utterance id. onPlayEnd compares
                // against it, so end events from other prompts do not trigger a restart.
                final String ttsStamp = System.currentTimeMillis() + "";
                TtsManager.getInstance().speakWithListener("继续上次播放", 0, ttsStamp, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            // Only the first entry decides how playback restarts. A missing or
                            // null first entry falls back to the online recommendation with its
                            // prompt.
                            if (musicList.size() > 0) {
                                final MusicInfo info = musicList.get(0);
                                if (info != null) {
                                    // Entries flagged aidl depend on the player service. Logged-in
                                    // users re-query that entry's source list, while anyone else
                                    // is sent to QplayManager.playOld at the saved position.
                                    if (info.isAidl()) {
                                        String qplayId = info.getQplayId();
                                        if (GlobalServices.getBeepPlayerService().isLoggedIn()) {
                                            // Once the qplay id is non-empty, getCtype is compared
                                            // with equals, so such entries must carry a non-null
                                            // ctype. Rank and recommend entries re-query by their
                                            // qplay id.
                                            if (!TextUtils.isEmpty(info.getQplayId())
                                                    && (info.getCtype().equals("Aidl-Rank") || info.getCtype().equals("Aidl-Recommend"))) {
                                                Logger.d(TAG, "continue with from rank or recommend: ");
                                                if (info.getCtype().equals("Aidl-Rank")) {
                                                    // Rank entries re-query with type code 102 and
                                                    // recommend entries with 103. In both cases an
                                                    // empty, null or failed result falls back to the
                                                    // generic open command through DuiCommandObserver.
                                                    GlobalServices.getMusicQueryService().queryQplayList(true, info.getQplayId(), 102, 0, new MusicQueryCallback() {
                                                        @Override
                                                        public void onResult(List<MusicInfo> musicList) {
                                                            if (musicList == null || musicList.isEmpty()) {
                                                                DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                                            } else {
                                                                MusicPlayListManager.getInstance().playMusicList(musicList);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(int errCode, String errMsg) {
                                                            Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                                                            DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                                        }
                                                    });
                                                } else if (info.getCtype().equals("Aidl-Recommend")) {
                                                    GlobalServices.getMusicQueryService().queryQplayList(true, info.getQplayId(), 103, 0, new MusicQueryCallback() {
                                                        @Override
                                                        public void onResult(List<MusicInfo> musicList) {
                                                            if (musicList == null || musicList.isEmpty()) {
                                                                DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                                            } else {
                                                                MusicPlayListManager.getInstance().playMusicList(musicList);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(int errCode, String errMsg) {
                                                            Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                                                            DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                                        }
                                                    });
                                                }
                                            } else if (!TextUtils.isEmpty(info.getQplayId())
                                                    && info.getCtype().equals("FROM_SEARCH")) {
                                                Logger.d(TAG, "continue query music from search");
                                                Keyword keyword = new Keyword();
                                                keyword.setKeyword(qplayId);
                                                GlobalServices.getMusicQueryService().queryMusic(keyword, new MusicQueryCallback() {
                                                    @Override
                                                    public void onResult(List<MusicInfo> musicList) {
                                                        // The result is logged with toString before anything
                                                        // else, so this path expects queryMusic to deliver a
                                                        // non-null list.
                                                        Logger.d(TAG, "continue searchMusic onResult" + musicList.toString());
                                                        MusicPlayListManager.getInstance().playMusicListByVoice(
                                                                musicList, BasePrefProvider.getMusicPosition(MusicModule.getApplication()));
                                                    }

                                                    @Override
                                                    public void onError(int errCode, String errMsg) {
                                                        Logger.d(TAG, "searchMusic called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                                                        DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                                    }
                                                });
                                            } else {
                                                Logger.d(TAG, "query music not from search");
                                                // All remaining logged-in aidl entries reload the
                                                // whole list by their parent id. The first argument
                                                // is false here, where the rank and recommend
                                                // queries pass true.
                                                GlobalServices.getMusicQueryService().queryAllQplayList(false, info.getParentId(), new MusicQueryCallback() {
                                                    @Override
                                                    public void onResult(List<MusicInfo> musicList) {
                                                        Logger.d(TAG, "continue queryAllQplayList onResult");
                                                        MusicPlayListManager.getInstance().playMusicListByVoice(
                                                                musicList, BasePrefProvider.getMusicPosition(MusicModule.getApplication()));
                                                    }

                                                    @Override
                                                    public void onError(int errCode, String errMsg) {
                                                        Logger.d(TAG, "queryAllQplayList onError errCode " + errCode + ",errMsg " + errMsg);
                                                        DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                                    }
                                                });
                                            }

                                        } else {
                                            // When not logged in, QplayManager replays the single
                                            // saved entry, starting at the stored position.
                                            QplayManager.getInstance().playOld(true, info,
                                                    BasePrefProvider.getMusicPosition(MusicModule.getApplication()));
                                        }
                                    } else {
                                        // Non-aidl entries replay the rebuilt list itself from the
                                        // stored position. With a position past the list's end,
                                        // the outcome depends on playMusicListByVoice.
                                        MusicPlayListManager.getInstance().playMusicListByVoice(musicList, BasePrefProvider.getMusicPosition(MusicModule.getApplication()));
                                    }


                                } else {
                                    searchRecommendMusic(false, false);
                                }
                            } else {
                                searchRecommendMusic(false, false);
                            }
                        }

                    }
                });
            }

            @Override
            public void onEmpty() {
                // No flagged records means nothing to continue, so the recommendation runs with
                // its prompt (both flags false).
                searchRecommendMusic(false, false);
            }
        });
    }

    /**
     * Turns debug mode off again, undoing what setWakeupEnabled may have switched on. Music stops
     * with true, a pause event is reported, and any dialog activity is closed.
     */
    @Override
    public void closeMusic() {
        AppConfig.setDebugEnabled(false);
        MusicPlayListManager.getInstance().stopMusic(true);
        MusicStatistics.reportPauseEvent(MusicModule.getApplication());
        hideFloatWindow();
        Logger.d(TAG, "closeMusic...");
    }

    @Override
    public void clearFmPlayList() {
        // Clears the shown album list by drawing an empty one. As with every setAlbumList call,
        // nothing is drawn unless musicView already exists.
        setAlbumList(new ArrayList<AlbumInfo>());
    }

    @Override
    public void openXmlyFM() {
        // Only logs; opening is done by other commands such as playRadioByName.
        Logger.d(TAG, "openXmlyFM...");
    }

    @Override
    public void closeXmlyFM() {
        Logger.d(TAG, "closeXmlyFM...");
        // Closing this source is the same as closing music in general: debug off, stop, report,
        // dismiss.
        closeMusic();
    }

    @Override
    public void setSongTitle(final String index) {
        // The work is posted through the inherited handler, so it runs after this method returns
        // and the log below can print first. A null musicView at that point makes the post a
        // no-op.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (musicView != null) {
                    // The index arrives as a string and is passed on unchanged. false selects a
                    // song item, while selectAlbumItem passes true for an album item.
                    musicView.selectItem(index, false);
                }
            }
        });
        // This path closes the dialog, but selectAlbumItem leaves it open.
        hideFloatWindow();
        Logger.d(TAG, "selectMusicItem index:" + index);
    }

    @Override
    public void selectAlbumItem(final String index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (musicView != null) {
                    musicView.selectItem(index, true);
                }
            }
        });
        Logger.d(TAG, "selectAlbumItem index:" + index);
    }

    /**
     * Builds the visible page of the current playlist and returns it to the voice module under
     * apiName. A radio list fetches the current program list instead. Any other list is
     * page-sliced, shown in musicView and sent. An empty or null playlist sends nothing.
     */
    @Override
    public void setCoverUrl(final String apiName) {
        Logger.d(TAG, "setMusicPlayList: ");
        List<MusicInfo> musicList = MusicPlayListManager.getInstance().getMusicPlayList();
        final List<MusicInfo> showList = new ArrayList<>();
        if (musicList != null && !musicList.isEmpty()) {
            MusicInfo firstInfo = musicList.get(0);
            // Only the first entry's ctype decides between the radio branch and the page branch,
            // even when later entries differ.
            if ("xmly_radio".equals(firstInfo.getCtype())) {
                int index = MusicPlayListManager.getInstance().getCurrentIndex();
                MusicInfo info = firstInfo;
                // The current index is used only when it is inside the list; otherwise the first
                // entry is queried. Example: index -1, or 7 on a 5-item list, both fall back to
                // entry 0.
                if (index > -1 && index < musicList.size()) {
                    info = musicList.get(index);
                }
                // The music id is turned into a string by concatenation and sent with the entry's
                // URL. onError is empty, so a failed lookup returns nothing to the voice module,
                // and that caller gets no list.
                GlobalServices.getMusicQueryService().getRadioProgramById(
                        info.getMusicId() + "", info.getMusicUrl(),
                        new MusicQueryCallback() {
                            @Override
                            public void onResult(List<MusicInfo> programList) {
                                // A null program list still sends an empty array, because
                                // sendMusicListToApp runs in both cases.
                                if (programList != null) {
                                    showList.addAll(programList);
                                }
                                sendMusicListToApp(apiName, showList);
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                            }
                        });
            } else {
                String musicType = firstInfo.getType();
                int pageIndex = MusicPlayListManager
                        .getInstance().getPageIndex(musicType);
                int pageSize = MusicPlayListManager
                        .getInstance().getPageSize(musicType);
                // Copies one page. With pageIndex 2 and pageSize 10 it takes entries 20 to 29,
                // stopping early at the list end. A page past the end yields an empty list, and
                // pageSize 0 always yields an empty one.
                for (int i = pageIndex * pageSize; i < (pageIndex + 1) * pageSize && i < musicList.size(); i++) {
                    showList.add(musicList.get(i));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                        fragmentBundle.putInt("type", 3);
                        fragmentBundle.putObject("data", showList);
                        fragmentBundle.putString("keyword", "播放列表");
                        fragmentBundle.putInt("status", 1);
                        // Built here if absent, unlike setPlaylist, so asking for the playlist by
                        // voice always brings up the view.
                        if (musicView == null) {
                            musicView = new MusicVoiceTipPresenter(containerRef);
                        }
                        musicView.showVoiceTip(fragmentBundle);
                    }
                });
                // Sent at once rather than from the posted runnable, so the voice module can have
                // the list before the view draws it.
                sendMusicListToApp(apiName, showList);
            }
        }
        Logger.d(TAG, "setMusicPlayList nativeApi:" + apiName);
    }

    /**
     * Same page slicing as setCoverUrl, but the list is passed in and may be null or empty, which
     * shows and sends an empty page. isQplay tells the view whether the entries are Qplay content.
     * The radio-switching callbacks use this method for both success and failure.
     */
    private void showAndSetPlayList(final String nativeApiName, List<MusicInfo> musicList, final boolean isQplay) {
        final List<MusicInfo> showList = new ArrayList<>();
        if (musicList != null && !musicList.isEmpty()) {
            String musicType = musicList.get(0).getType();
            int pageIndex = MusicPlayListManager
                    .getInstance().getPageIndex(musicType);
            int pageSize = MusicPlayListManager
                    .getInstance().getPageSize(musicType);
            for (int i = pageIndex * pageSize; i < (pageIndex + 1) * pageSize && i < musicList.size(); i++) {
                showList.add(musicList.get(i));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                fragmentBundle.putInt("type", 3);
                fragmentBundle.putObject("data", showList);
                fragmentBundle.putString("keyword", "播放列表");
                fragmentBundle.putBoolean("isQplay", isQplay);
                fragmentBundle.putInt("status", 1);
                if (musicView == null) {
                    musicView = new MusicVoiceTipPresenter(containerRef);
                }
                musicView.showVoiceTip(fragmentBundle);
            }
        });
        sendMusicListToApp(nativeApiName, showList);
        Logger.d(TAG, "setMusicPlayList nativeApi:" + nativeApiName);
    }

    /**
     * Shows the whole list with status 2, without page slicing, and only if musicView already
     * exists. The list is read when the runnable runs, so changes the caller makes before that are
     * what gets shown.
     */
    @Override
    public void setPlaylist(final List<MusicInfo> musicList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                fragmentBundle.putInt("type", 3);
                fragmentBundle.putObject("data", musicList);
                fragmentBundle.putString("keyword", "播放列表");
                fragmentBundle.putInt("status", 2);

                if (musicView != null) {
                    musicView.showVoiceTip(fragmentBundle);
                }
            }
        });
        Logger.d(TAG, "showMusicPlayList...view:" + getAttachedView());
    }

    // 播放本地音乐
    @Override
    public void playLocalMusic() {
        // Uses the same pause-if-messages-cleared step as resetPlayback. After that, the
        // registered result callback decides between continuing local music and falling back.
        Logger.d(TAG, "playLocalMusic...");
        if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
            MusicPlayListManager.getInstance().pauseMusicByDialog();
        }
        // The callback reports either a local list with the last song name, which leads to
        // onResult, or nothing to play, which leads to onReset.
        musicLoader.setResultCallback(new MusicCallback.ResultCallback() {
            @Override
            public void onResult(final List musicList, String lastSongName) {
                // Finds where to resume by song name. If the name is not found, -1 selects the
                // branch that plays from the top with a different prompt.
                final int index = indexOfMusicByName(musicList, lastSongName);
                if (index > -1) {
                    final String ttsStamp = System.currentTimeMillis() + "";
                    TtsManager.getInstance().speakWithListener("继续播放本地内容", 0, ttsStamp, new TtsManager.TtsListener() {
                        @Override
                        public void onPlayBeginning(String utteranceId) {
                        }

                        @Override
                        public void onPlayEnd(String utteranceId, int i) {
                            if (TextUtils.equals(utteranceId, ttsStamp)) {
                                // Playback starts only after this prompt's own end event, at the
                                // index of the last song.
                                MusicPlayListManager.getInstance().playMusicListByVoice(musicList, index);
                            }
                        }
                    });
                } else {
                    final String ttsStamp = System.currentTimeMillis() + "";
                    TtsManager.getInstance().speakWithListener("播放本地内容", 0, ttsStamp, new TtsManager.TtsListener() {
                        @Override
                        public void onPlayBeginning(String utteranceId) {
                        }

                        @Override
                        public void onPlayEnd(String utteranceId, int i) {
                            if (TextUtils.equals(utteranceId, ttsStamp)) {
                                MusicPlayListManager.getInstance().playMusicListByVoice(musicList);
                            }
                        }
                    });
                }
                // Runs as soon as the prompt is queued, before playback starts in onPlayEnd.
                hideFloatWindow();
            }

            // No local music was loaded, so the method falls back to the stored local list after a
            // silent mobile-data check. A direct pass sends true, the shorter prompt. The deferred
            // listener sends false, the prompt that also says online content uses mobile data.
            @Override
            public void onReset() {
                if (checkNetworkAllowed(new PlaybackManager.PlaybackListener() {
                    @Override
                    public void onPause() {
                        playLocalMusicList(false);
                    }

                    @Override
                    public void onStop() {

                    }
                })) {
                    playLocalMusicList(true);
                } else {
                    showMobileDataWarning();
                }
                hideFloatWindow();
            }
        });
    }

    /**
     * Loads every stored record, not only the flagged ones. Only seven basic fields are rebuilt,
     * without the qplay fields that continueLastPlayback restores. The method announces and then
     * plays from the saved position. An empty store goes to the recommendation with searchLocal
     * true.
     */
    private void playLocalMusicList(final boolean mNotSpeak) {
        localMusicStore.getAllMusicList(new SyncDataSource.LoadCallback() {
            @Override
            public void onLoaded(List<MixedFieldRecord> data) {
                final List<MusicInfo> musicList = new ArrayList<>();
                // onEmpty covers the no-data case, so this loop expects a list. Records are not
                // null-checked here, unlike in continueLastPlayback.
                for (MixedFieldRecord record : data) {
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setMusicUrl(record.getRemark());
                    musicInfo.setArtist(record.getCode());
                    musicInfo.setSongName(record.getName());
                    musicInfo.setAlbum(record.getTitle());
                    musicInfo.setMusicId(record.getParentId() == null ? 0 : record.getParentId());
                    musicInfo.setPlayCount(record.getCreateTime() == null ? 0 : record.getCreateTime());
                    musicInfo.setImgUrl(record.getDescription());
                    musicList.add(musicInfo);
                }
                // mNotSpeak picks the shorter sentence. False adds the warning that playing online
                // content uses mobile data.
                String speakTxt = mNotSpeak ? "没有本地内容，继续上次播放" : "没有本地内容，播放在线内容会消耗手机流量，继续上次播放";
                final String ttsStamp = System.currentTimeMillis() + "";
                TtsManager.getInstance().speakWithListener(speakTxt, 0, ttsStamp, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            MusicPlayListManager.getInstance().playMusicListByVoice(musicList, BasePrefProvider.getMusicPosition(MusicModule.getApplication()));
                        }
                    }
                });

            }

            @Override
            public void onEmpty() {
                searchRecommendMusic(true, false);
            }
        });
    }

    /**
     * Linear scan for the first exact, case-sensitive match. equals is called on every song name,
     * so the names must be non-null. Example: names [A, B, B] with B give 1; an empty or null
     * songName gives -1 without scanning.
     */
    private int indexOfMusicByName(List<MusicInfo> musicList, String songName) {
        if (!TextUtils.isEmpty(songName)) {
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).getSongName().equals(songName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs an album search from the spoken tags. The parts are joined with single spaces, and a
     * null singer, category, type or language becomes the text null through concatenation. style
     * is left out only when null. Example: A, B, C, D with null style gives "A B C D".
     */
    @Override
    public void setMusicInfo(final String nativeApi, final String singer,
                             final String category, String type, String language, String style) {
        Keyword keyword = new Keyword();
        keyword.setKeyword(style != null
                ? singer + " " + category + " " + type + " " + language + " " + style
                : singer + " " + category + " " + type + " " + language);
        // Stored in a field so both callbacks and any later setAlbumList can label the list. trim
        // removes outer spaces only: an empty singer gives " B C D" trimmed to "B C D", while an
        // empty middle part leaves a double space.
        albumKeyword = keyword.getKeyword().trim();
        GlobalServices.getMusicQueryService().queryAlbum(keyword, new AlbumQueryCallback() {
            @Override
            public void onResult(final List<AlbumInfo> albumList) {
                // View work is posted to the handler, while the album list goes to the voice
                // module straight away under the FM program API.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                        fragmentBundle.putInt("type", 4);
                        fragmentBundle.putObject("data", albumList);
                        fragmentBundle.putString("keyword", albumKeyword);
                        if (musicView == null) {
                            musicView = new MusicVoiceTipPresenter(containerRef);
                        }
                        musicView.showVoiceTip(fragmentBundle);
                    }
                });
                sendAlbumList(albumList);
                // albumList.size() is called after use, so this success path expects a non-null
                // list.
                Logger.d(TAG, "searchAlbumByFm onResult size:" + albumList.size());
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // A failure still answers the voice module, with an empty album list, so the
                // pending request gets a reply.
                sendAlbumList(new ArrayList<AlbumInfo>());

                // Built and shown directly instead of being posted, so this view call runs on
                // whichever thread delivers the error.
                NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                fragmentBundle.putInt("type", 4);
                fragmentBundle.putObject("data", new ArrayList<AlbumInfo>());
                fragmentBundle.putString("keyword", albumKeyword);

                if (musicView == null) {
                    musicView = new MusicVoiceTipPresenter(containerRef);
                }
                musicView.showVoiceTip(fragmentBundle);
                Logger.d(TAG, "searchAlbumByFm onError errCode:" + errCode + ",errMsg:" + errMsg);
            }
        });
        Logger.d(TAG, "setFmPlayList nativeApi:" + nativeApi + ",artist:" + singer + ",category:" + category);
    }

    @Override
    public void setAlbumList(final List<AlbumInfo> albumList) {
        // Labels the list with the last album keyword, which can belong to an earlier search.
        // Draws nothing until musicView exists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                fragmentBundle.putInt("type", 4);
                fragmentBundle.putObject("data", albumList);
                fragmentBundle.putString("keyword", albumKeyword);
                if (musicView != null) {
                    musicView.showVoiceTip(fragmentBundle);
                }
            }
        });
        Logger.d(TAG, "showFmPlayList ....");
    }

    @Override
    public void togglePlay() {
        // An exited session has nothing to change, so the command is ignored without any prompt.
        if (MusicPlayListManager.getInstance().isExited()) {
            return;
        }
        // Dereferenced without a null check, so once isExited is false a current item must exist.
        MusicInfo cInfo = MusicPlayListManager.getInstance().getCurrentMusic();
        Logger.d(TAG, "playInOrder cInfo = " + cInfo);
        // Refused for xmly content, for items whose artist equals the fixed news name, and for
        // xmly_schedule entries. The middle test's !isXmlyContent part is already implied by the
        // first test being false.
        if (cInfo.isXmlyContent() || (!cInfo.isXmlyContent() && cInfo.getArtist().equals("乐听新闻"))
                || "xmly_schedule".equals(cInfo.getCtype())) {
            // A one-element array lets the anonymous listener record whether it paused playback,
            // because captured locals must be effectively final.
            final boolean[] hasStart = {false};
            final String ttsStamp = System.currentTimeMillis() + "";
            String[] msg = new String[2];
            msg[0] = "当前场景不支持";
            msg[1] = "这里不行";
            Random random = new Random();
            // Picks one of the two refusal sentences with equal chance. A new Random is made for
            // each call.
            int i = random.nextInt(msg.length);
            TtsManager.getInstance().speakWithListener(msg[i], 0, ttsStamp, new TtsManager.TtsListener() {
                @Override
                public void onPlayBeginning(String utteranceId) {
                    // Pauses only when music is actually playing and records that in hasStart, so
                    // onPlayEnd resumes only what this prompt paused.
                    if (TextUtils.equals(utteranceId, ttsStamp)) {
                        if (MusicPlayListManager.getInstance().isPlaying()) {
                            MusicPlayListManager.getInstance().pauseMusic(true);
                            hasStart[0] = true;
                            Logger.d(TAG, "playInSingle playBeginning");
                        }
                    }
                }

                @Override
                public void onPlayEnd(String utteranceId, int i) {
                    if (TextUtils.equals(utteranceId, ttsStamp)) {
                        if (hasStart[0]) {
                            MusicPlayListManager.getInstance().resumeMusic(true);
                            Logger.d(TAG, "playInSingle playEnd");
                        }
                    }
                }
            });
            hideFloatWindow();
            // Returns before setPlayMode, so refused content keeps its current mode.
            return;
        }
        // Uses the same numbering as switchPlayMode: 1 is sequential, 2 random, 3 single loop.
        // This writes the mode on the playlist manager, where switchPlayMode writes the stored
        // preference.
        MusicPlayListManager.getInstance().setPlayMode(1);
        Logger.d(TAG, "playInOrder ....");
        final boolean[] hasStart = {false};
        final String ttsStamp = System.currentTimeMillis() + "";
        TtsManager.getInstance().speakWithListener("顺序播放", 0, ttsStamp, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String utteranceId) {
                if (TextUtils.equals(utteranceId, ttsStamp)) {
                    if (MusicPlayListManager.getInstance().isPlaying()) {
                        MusicPlayListManager.getInstance().pauseMusic(true);
                        hasStart[0] = true;
                    }
                }
            }

            @Override
            public void onPlayEnd(String utteranceId, int i) {
                if (TextUtils.equals(utteranceId, ttsStamp)) {
                    if (hasStart[0]) {
                        MusicPlayListManager.getInstance().resumeMusic(true);
                    }
                }
            }
        });
        hideFloatWindow();
    }

    /**
     * Same refusal test and pause-and-resume prompt handling as togglePlay, but it sets mode 2,
     * random playback.
     */
    @Override
    public void playRandomMusic() {
        if (MusicPlayListManager.getInstance().isExited()) {
            return;
        }
        MusicInfo cInfo = MusicPlayListManager.getInstance().getCurrentMusic();
        Logger.d(TAG, "playInRandom cInfo = " + cInfo);
        if (cInfo.isXmlyContent() || (!cInfo.isXmlyContent() && cInfo.getArtist().equals("乐听新闻"))
                || "xmly_schedule".equals(cInfo.getCtype())) {
            final boolean[] hasStart = {false};
            final String ttsStamp = System.currentTimeMillis() + "";
            String[] msg = new String[2];
            msg[0] = "当前场景不支持";
            msg[1] = "这里不行";
            Random random = new Random();
            int i = random.nextInt(msg.length);
            TtsManager.getInstance().speakWithListener(msg[i], 0, ttsStamp, new TtsManager.TtsListener() {
                @Override
                public void onPlayBeginning(String utteranceId) {
                    if (TextUtils.equals(utteranceId, ttsStamp)) {
                        if (MusicPlayListManager.getInstance().isPlaying()) {
                            MusicPlayListManager.getInstance().pauseMusic(true);
                            hasStart[0] = true;
                            Logger.d(TAG, "playInSingle playBeginning");
                        }
                    }
                }

                @Override
                public void onPlayEnd(String utteranceId, int i) {
                    if (TextUtils.equals(utteranceId, ttsStamp)) {
                        if (hasStart[0]) {
                            MusicPlayListManager.getInstance().resumeMusic(true);
                            Logger.d(TAG, "playInSingle playEnd");
                        }
                    }
                }
            });
            hideFloatWindow();
            return;
        }
        MusicPlayListManager.getInstance().setPlayMode(2);
        Logger.d(TAG, "playInRandom ....");
        final boolean[] hasStart = {false};
        final String ttsStamp = System.currentTimeMillis() + "";
        TtsManager.getInstance().speakWithListener("随机播放", 0, ttsStamp, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String utteranceId) {
                if (TextUtils.equals(utteranceId, ttsStamp)) {
                    if (MusicPlayListManager.getInstance().isPlaying()) {
                        MusicPlayListManager.getInstance().pauseMusic(true);
                        hasStart[0] = true;
                    }
                }
            }

            @Override
            public void onPlayEnd(String utteranceId, int i) {
                if (TextUtils.equals(utteranceId, ttsStamp)) {
                    if (hasStart[0]) {
                        MusicPlayListManager.getInstance().resumeMusic(true);
                    }
                }
            }
        });
        hideFloatWindow();
    }

    /**
     * Same refusal test and prompt handling as togglePlay, but it sets mode 3, single loop.
     */
    @Override
    public void playSingleLoop() {
        if (MusicPlayListManager.getInstance().isExited()) {
            return;
        }
        MusicInfo cInfo = MusicPlayListManager.getInstance().getCurrentMusic();
        Logger.d(TAG, "playInSingle cInfo = " + cInfo);
        if (cInfo.isXmlyContent() || (!cInfo.isXmlyContent() && cInfo.getArtist().equals("乐听新闻"))
                || "xmly_schedule".equals(cInfo.getCtype())) {
            final boolean[] hasStart = {false};
            final String ttsStamp = System.currentTimeMillis() + "";
            String[] msg = new String[2];
            msg[0] = "当前场景不支持";
            msg[1] = "这里不行";
            Random random = new Random();
            int i = random.nextInt(msg.length);
            TtsManager.getInstance().speakWithListener(msg[i], 0, ttsStamp, new TtsManager.TtsListener() {
                @Override
                public void onPlayBeginning(String utteranceId) {
                    if (TextUtils.equals(utteranceId, ttsStamp)) {
                        if (MusicPlayListManager.getInstance().isPlaying()) {
                            MusicPlayListManager.getInstance().pauseMusic(true);
                            hasStart[0] = true;
                            Logger.d(TAG, "playInSingle playBeginning");
                        }
                    }
                }

                @Override
                public void onPlayEnd(String utteranceId, int i) {
                    if (TextUtils.equals(utteranceId, ttsStamp)) {
                        if (hasStart[0]) {
                            MusicPlayListManager.getInstance().resumeMusic(true);
                            Logger.d(TAG, "playInSingle playEnd");
                        }
                    }
                }
            });
            hideFloatWindow();
            return;
        }
        MusicPlayListManager.getInstance().setPlayMode(3);
        Logger.d(TAG, "playInSingle ....");
        final boolean[] hasStart = {false};
        final String ttsStamp = System.currentTimeMillis() + "";
        // Its prompt is queued with 2 as the second argument, where the other mode prompts pass 0.
        TtsManager.getInstance().speakWithListener("单曲循环", 2, ttsStamp, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String utteranceId) {
                if (TextUtils.equals(utteranceId, ttsStamp)) {
                    if (MusicPlayListManager.getInstance().isPlaying()) {
                        MusicPlayListManager.getInstance().pauseMusic(true);
                        hasStart[0] = true;
                        Logger.d(TAG, "playInSingle playBeginning");
                    }
                }
            }

            @Override
            public void onPlayEnd(String utteranceId, int i) {
                if (TextUtils.equals(utteranceId, ttsStamp)) {
                    if (hasStart[0]) {
                        MusicPlayListManager.getInstance().resumeMusic(true);
                        Logger.d(TAG, "playInSingle playEnd");
                    }
                }
            }
        });
        hideFloatWindow();
    }

    /**
     * Network gate around startRadio. If mobile data needs consent, the name is kept in the parked
     * listener and the station starts once PlaybackManager calls onPause.
     */
    @Override
    public void playRadioByName(final String name) {
        if (checkNetworkConnected(new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                startRadio(name);
            }

            @Override
            public void onStop() {

            }
        })) {
            startRadio(name);
        } else {
            showMobileDataWarning();
        }
        hideFloatWindow();
    }

    /**
     * Cancels both callbacks of the previous radio request before creating new ones, so late
     * results for an older station are dropped in onLoaded. The name is then matched against fixed
     * station names, and each one leads to a loader call with its own id or tag. Unmatched names
     * do nothing.
     */
    private void startRadio(String name) {
        // Cancelling the album callback also cancels its nested track callback, so both stages of
        // an old request stop.
        if (albumCallback != null) {
            albumCallback.cancel();
        }
        albumCallback = new CancellableAlbumCallback();
        if (radioCallback != null) {
            radioCallback.cancel();
        }
        // A new category callback is made even when the chosen branch does not use it, such as
        // news or an unmatched name.
        radioCallback = new CategoryCallback("NE_HOT");
        if ("有声排行榜".equals(name) || "有声热播榜".equals(name)) {
            // The two ranking names go to playMusicByName with the fixed playlist name 163 and the
            // album callback, which then loads the first album's tracks.
            playMusicByName(name, "163", albumCallback);
        } else if ("新闻电台".equals(name)) {
            playHotNews();
        } else if ("国家广播电台".equals(name) || "本地广播电台".equals(name)) {
            // Broadcast names load station lists instead of albums. Both names share one branch
            // that tells national from local inside playBroadcastRadio.
            playBroadcastRadio(name, radioCallback);
        } else if ("相声电台".equals(name) || "相声".equals(name)) {
            // Album stations pass a fixed id. Some names share one target, for example two spoken
            // names both map to the same station title and id.
            playAlbumRadio("相声电台", 401L, radioCallback);
        } else if ("必听电台".equals(name) || "主题电台".equals(name)) {
            playAlbumRadio("必听电台", 442L, radioCallback);
        } else if ("小说电台".equals(name)) {
            playAlbumRadio("小说电台", 451L, radioCallback);
        } else if ("爆笑电台".equals(name) || "笑话".equals(name) || "好玩的".equals(name)) {
            playAlbumRadio("爆笑电台", 446L, radioCallback);
        } else if ("亲子电台".equals(name)) {
            playAlbumRadio("亲子电台", 100L, radioCallback);
        } else if ("娱乐电台".equals(name)) {
            playAlbumRadio("娱乐电台", 445L, radioCallback);
        } else if ("儿歌电台".equals(name)) {
            playAlbumRadio("儿歌电台", 100L, radioCallback);
        } else if ("段子电台".equals(name)) {
            playAlbumRadio("段子电台", 400L, radioCallback);
        } else if ("故事电台".equals(name)) {
            playAlbumRadio("故事电台", 101L, radioCallback);
        } else if ("国学电台".equals(name)) {
            playAlbumRadio("国学电台", 103L, radioCallback);
        } else if ("历史电台".equals(name)) {
            playAlbumRadio("历史电台", 407L, radioCallback);
        } else if ("新知电台".equals(name)) {
            playAlbumRadio("新知电台", 456L, radioCallback);
        } else if ("情感电台".equals(name)) {
            playAlbumRadio("情感电台", 405L, radioCallback);
        } else if ("午夜电台".equals(name)) {
            playAlbumRadio("午夜电台", 449L, radioCallback);
        } else if ("鬼故事电台".equals(name)) {
            playAlbumRadio("鬼故事电台", 425L, radioCallback);
        } else if ("刘兰芳电台".equals(name)) {
            // Category stations pass the station title, a category id, a numeric-prefixed tag,
            // page 1 and 40 items.
            playCategoryRadio("刘兰芳电台", 0, "109:刘兰芳", 1, 40, radioCallback);
        } else if ("郭德纲电台".equals(name)) {
            playCategoryRadio("郭德纲电台", 12, "108:郭德纲", 1, 40, radioCallback);
        } else if ("脱口秀电台".equals(name) || "脱口秀".equals(name)) {
            playCategoryRadio("脱口秀电台", 28, "10:脱口秀", 1, 40, radioCallback);
        } else if ("武侠电台".equals(name)) {
            playCategoryRadio("武侠电台", 3, "226:武侠", 1, 40, radioCallback);
        } else if ("文学电台".equals(name)) {
            playCategoryRadio("文学电台", 3, "225:文学", 1, 40, radioCallback);
        } else if ("评书电台".equals(name) || "评书".equals(name)) {
            playCategoryRadio("评书电台", 12, "8:评书", 1, 40, radioCallback);
        } else if ("小品电台".equals(name)) {
            playCategoryRadio("小品电台", 12, "8:小品", 1, 40, radioCallback);
        } else if ("少儿百科电台".equals(name)) {
            playCategoryRadio("少儿百科电台", 6, "234:科普百科", 1, 40, radioCallback);
        } else if ("英语启蒙电台".equals(name)) {
            playCategoryRadio("英语启蒙电台", 6, "8:学前英语", 1, 40, radioCallback);
        } else if ("父母电台".equals(name)) {
            playCategoryRadio("父母电台", 6, "8:父母教育", 1, 40, radioCallback);
        } else if ("悬疑电台".equals(name)) {
            playCategoryRadio("悬疑电台", 3, "226:悬疑", 1, 40, radioCallback);
        } else if ("言情电台".equals(name)) {
            playCategoryRadio("言情电台", 3, "226:言情", 1, 40, radioCallback);
        } else if ("推理电台".equals(name)) {
            playCategoryRadio("推理电台", 3, "235:推理", 1, 40, radioCallback);
        } else if ("爽文电台".equals(name)) {
            playCategoryRadio("爽文电台", 3, "236:爽文", 1, 40, radioCallback);
        } else if (name.contains("儿歌")) {
            playCategoryRadio(name, 0, name, 1, 40, radioCallback);
        }
    }

    /**
     * Pauses, announces, then loads a station list once the prompt ends. The national name loads
     * type 1 with no area. The local name loads type 2 with a fixed area string. Other names load
     * nothing.
     */
    public void playBroadcastRadio(final String name, final MusicCallback.LoadCallback callback) {
        if (MusicPlayListManager.getInstance().isPlaying()) {
            MusicPlayListManager.getInstance().pauseMusic(true);
        }
        String ttsStamp = System.currentTimeMillis() + "";
        TtsManager.getInstance().speakWithListener("播放" + name, 0, ttsStamp, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String utteranceId) {
            }

            @Override
            public void onPlayEnd(String utteranceId, int i) {
                // This end callback does not compare the utterance id, so any end event the TTS
                // manager sends to this listener starts the load.
                if (name.equals("国家广播电台")) {
                    musicLoader.refreshPlaylist(null, 1, callback);
                    return;
                }
                if (name.equals("本地广播电台")) {
                    musicLoader.refreshPlaylist("110000", 2, callback);
                }
            }
        });
    }

    /**
     * Pauses, announces hot news and, after the prompt, hands a fixed intent and slot string to
     * the voice module. No list is loaded here.
     */
    public void playHotNews() {
        if (MusicPlayListManager.getInstance().isPlaying()) {
            MusicPlayListManager.getInstance().pauseMusic(true);
        }
        String ttsStamp = System.currentTimeMillis() + "";
        TtsManager.getInstance().speakWithListener("播放热点新闻", 0, ttsStamp, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String utteranceId) {
            }

            @Override
            public void onPlayEnd(String utteranceId, int i) {
                ModuleRegistry.getVoiceModule().addCommand("车萝卜乐听头条", "播报新闻",
                        "加载更多头条新闻", "{\"类别\":热点,\"对象\":\"新闻\"}");
            }
        });
    }

    /**
     * The list loads only after the announcement ends, and the load reports to the given
     * callback.
     */
    public void playCategoryRadio(String name, final int categoryId, final String tag, final int page,
                                  final int count, final MusicCallback.LoadCallback callback) {
        // Pauses only when playing, so an idle player is not touched before the announcement.
        if (MusicPlayListManager.getInstance().isPlaying()) {
            MusicPlayListManager.getInstance().pauseMusic(true);
        }
        String ttsStamp = System.currentTimeMillis() + "";
        TtsManager.getInstance().speakWithListener("播放" + name, 0, ttsStamp, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String utteranceId) {
            }

            @Override
            public void onPlayEnd(String utteranceId, int i) {
                // Page and count come from the caller. Every startRadio call passes page 1 and 40
                // items.
                musicLoader.searchSongs(categoryId, tag, page, count, callback);
            }
        });
    }

    /**
     * Same pause-announce-load pattern. After the prompt it loads 20 items of the album, requested
     * with this device's id.
     */
    public void playAlbumRadio(String name, final long albumId, final MusicCallback.LoadCallback callback) {
        if (MusicPlayListManager.getInstance().isPlaying()) {
            MusicPlayListManager.getInstance().pauseMusic(true);
        }
        String ttsStamp = System.currentTimeMillis() + "";
        TtsManager.getInstance().speakWithListener("播放" + name, 0, ttsStamp, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String utteranceId) {
            }

            @Override
            public void onPlayEnd(String utteranceId, int i) {
                // The device id is taken through the utility library's global app, not
                // MusicModule's application as elsewhere.
                musicLoader.loadSong(albumId,
                        DeviceUtil2.getDeviceId(Utils.getApp()), 20, callback);
            }
        });
    }

    /**
     * Picks the aidl rank path when RomChecker.isSupported is true and the board path otherwise.
     * The deferred listener repeats that choice, so consent given later follows the same route.
     */
    @Override
    public void playQplayAlbumMusic(final String album) {
        Logger.d(TAG, "playQplayAlbumMusic() 1 called with: album = [" + album + "]");
        if (checkNetworkConnected(new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                if (RomChecker.isSupported()) {
                    searchQplayAidlRankList(album);
                    return;
                }
                searchQplayRankList(album);
            }

            @Override
            public void onStop() {

            }
        })) {
            if (RomChecker.isSupported()) {
                searchQplayAidlRankList(album);
            } else {
                searchQplayRankList(album);
            }
        } else {
            showMobileDataWarning();
        }
        hideFloatWindow();
        Logger.d(TAG, "playQplayAlbumMusic() 2 called with: album = [" + album + "]");
    }

    /**
     * Network gate around searchQplayRadio, with the usual deferred retry and warning.
     */
    @Override
    public void playQplayRadio(final String radioName) {
        if (checkNetworkConnected(new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                searchQplayRadio(radioName);
            }

            @Override
            public void onStop() {

            }
        })) {
            searchQplayRadio(radioName);
        } else {
            showMobileDataWarning();
        }
        hideFloatWindow();
    }

    /**
     * Network gate around doPlayFavorite. The favourite event is reported only once playback
     * actually proceeds.
     */
    @Override
    public void playFavoriteMusic() {
        if (checkNetworkConnected(new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                doPlayFavorite();
            }

            @Override
            public void onStop() {

            }
        })) {
            doPlayFavorite();
        } else {
            showMobileDataWarning();
        }
        hideFloatWindow();
    }

    /**
     * Network gate around doPlayOnlineList.
     */
    @Override
    public void playOnlineList() {
        if (checkNetworkConnected(new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                doPlayOnlineList();
            }

            @Override
            public void onStop() {

            }
        })) {
            doPlayOnlineList();
        } else {
            showMobileDataWarning();
        }
        hideFloatWindow();
    }

    /**
     * Logged-in users have the Qplay state reset, then load a recommendation list through aidl or
     * an online list. Everyone else is handed to QplayManager.playOnline. Both loads report to
     * callbacks labelled with the same category.
     */
    private void doPlayOnlineList() {
        Logger.d(TAG, "playOnlineList() called");
        if (MusicPlayListManager.getInstance().isPlaying()) {
            MusicPlayListManager.getInstance().pauseMusic(true);
        }
        if (GlobalServices.getBeepPlayerService().isLoggedIn()) {
            QplayManager.getInstance().reset();
            if (RomChecker.isSupported()) {
                // The aidl route uses QplayMusicCallback, which plays without a prompt. The other
                // route uses QPlayOnlineListCallback, which announces the list name first.
                onlineListLoader.getAidlRecommendFirstList(new QplayMusicCallback("在线歌单"));
                return;
            }
            onlineListLoader.getQPlayOnlineList(new QPlayOnlineListCallback("在线歌单"));
            return;
        }
        QplayManager.getInstance().playOnline();
    }

    /**
     * Reports the favourite event and pauses. For logged-in users the personal and favourite query
     * acts only as a gate: its list is logged but not played. After the prompt, the liked-songs
     * list is loaded. Failures are spoken by QplayManager, and users who are not logged in go to
     * playMyMusic.
     */
    private void doPlayFavorite() {
        MusicStatistics.reportFavoriteEvent(MusicModule.getApplication());
        if (MusicPlayListManager.getInstance().isPlaying()) {
            MusicPlayListManager.getInstance().pauseMusic(true);
        }
        if (GlobalServices.getBeepPlayerService().isLoggedIn()) {
            QplayManager.getInstance().reset();
            GlobalServices.getMusicQueryService().queryQplayPersonAndFavorList(true, new MusicQueryCallback() {
                @Override
                public void onResult(List<MusicInfo> musicList) {
                    Logger.d(TAG, "onResult() called with: musicInfos = [" + musicList + "]");
                    final String ttsStamp = System.currentTimeMillis() + "";
                    final boolean[] hasStart = {false};
                    // The prompt is spoken only after the gate query succeeds. An error skips it
                    // and speaks the error message instead.
                    TtsManager.getInstance().speakWithListener("播放你喜欢的歌", 0, ttsStamp, new TtsManager.TtsListener() {
                        @Override
                        public void onPlayBeginning(String utteranceId) {
                            if (TextUtils.equals(utteranceId, ttsStamp)
                                    && MusicPlayListManager.getInstance().isPlaying()) {
                                MusicPlayListManager.getInstance().pauseMusic(true);
                                hasStart[0] = true;
                                Logger.d(TAG, "playInSingle playBeginning");
                            }
                        }

                        @Override
                        public void onPlayEnd(String utteranceId, int i) {
                            if (TextUtils.equals(utteranceId, ttsStamp)) {
                                if (RomChecker.isSupported()) {
                                    // The aidl route passes a fixed list id and type 101. The
                                    // board route asks for the liked-songs board from offset 0
                                    // with 40 items.
                                    onlineListLoader.getAidlSongList("201|1", 101, new QplayMusicCallback("我喜欢"));
                                    return;
                                }
                                onlineListLoader.getBoardList("我喜欢", 0, 40, new QplayMusicCallback("我喜欢"));
                            }
                        }
                    });
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    Logger.d(TAG, "onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                    // QplayManager turns the error code into a spoken message.
                    QplayManager.getInstance().playCommonTTS(errCode);
                }
            });
            return;
        }
        QplayManager.getInstance().playMyMusic();
    }

    /**
     * Cycles the stored play mode 1 to 2 to 3 to 1 and speaks the new mode's name, pausing during
     * the prompt and resuming only what it paused. Any other stored value leaves the preference
     * alone and speaks an empty string.
     */
    @Override
    public void switchPlayMode() {
        if (MusicPlayListManager.getInstance().isExited()) {
            return;
        }
        // Reduces to: not xmly content, artist not the news name, and ctype not xmly_schedule.
        // That is the exact negation of the refusal test in the three mode methods.
        // getCurrentMusic is called again for each part.
        if (!MusicPlayListManager.getInstance().getCurrentMusic().isXmlyContent()
                && (MusicPlayListManager.getInstance().getCurrentMusic().isXmlyContent()
                || !MusicPlayListManager.getInstance().getCurrentMusic().getArtist().equals("乐听新闻"))
                && !"xmly_schedule".equals(MusicPlayListManager.getInstance().getCurrentMusic().getCtype())) {
            String modeTxt = "";
            // Example: a stored 2 becomes 3 and the single-loop name is spoken. A stored 3 wraps
            // back to 1.
            switch (BasePrefProvider.getPlayMode(MusicModule.getApplication())) {
                case 1:
                    BasePrefProvider.setPlayMode(MusicModule.getApplication(), 2);
                    modeTxt = "随机播放";
                    break;
                case 2:
                    BasePrefProvider.setPlayMode(MusicModule.getApplication(), 3);
                    modeTxt = "单曲循环";
                    break;
                case 3:
                    BasePrefProvider.setPlayMode(MusicModule.getApplication(), 1);
                    modeTxt = "顺序播放";
                    break;
                default:
                    break;
            }
            final boolean[] hasStart = {false};
            final String ttsStamp = System.currentTimeMillis() + "";
            TtsManager.getInstance().speakWithListener(modeTxt, 0, ttsStamp, new TtsManager.TtsListener() {
                @Override
                public void onPlayBeginning(String utteranceId) {
                    if (TextUtils.equals(utteranceId, ttsStamp)
                            && MusicPlayListManager.getInstance().isPlaying()) {
                        MusicPlayListManager.getInstance().pauseMusic(true);
                        hasStart[0] = true;
                    }
                }

                @Override
                public void onPlayEnd(String utteranceId, int i) {
                    if (TextUtils.equals(utteranceId, ttsStamp) && hasStart[0]) {
                        MusicPlayListManager.getInstance().resumeMusic(true);
                    }
                }
            });
            hideFloatWindow();
            return;
        }
        // Refusal path. It uses the same random sentence and pause-and-resume handling as the mode
        // methods, and leaves the stored mode unchanged.
        final boolean[] hasStart = {false};
        final String ttsStamp = System.currentTimeMillis() + "";
        String[] msg = {"当前场景不支持", "这里不行"};
        TtsManager.getInstance().speakWithListener(msg[new Random().nextInt(msg.length)], 0, ttsStamp, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String utteranceId) {
                if (TextUtils.equals(utteranceId, ttsStamp)
                        && MusicPlayListManager.getInstance().isPlaying()) {
                    MusicPlayListManager.getInstance().pauseMusic(true);
                    hasStart[0] = true;
                    Logger.d(TAG, "playInSingle playBeginning");
                }
            }

            @Override
            public void onPlayEnd(String utteranceId, int i) {
                if (TextUtils.equals(utteranceId, ttsStamp) && hasStart[0]) {
                    MusicPlayListManager.getInstance().resumeMusic(true);
                    Logger.d(TAG, "playInSingle playEnd");
                }
            }
        });
        hideFloatWindow();
    }

    /**
     * Speaks what is playing. No item gives the nothing-playing line. A non-xmly item with both
     * names known gives artist and song, and stays silent if either is null. xmly content gives
     * the unsupported line.
     */
    @Override
    public void getMusicInfoWithTTS() {
        Logger.d(TAG, "getMusicInfoWithTTS");
        MusicInfo info = MusicPlayListManager.getInstance().getCurrentMusic();
        if (info == null) {
            TtsManager.getInstance().speakText("当前没有播放的音乐", 0);
        } else if (!info.isXmlyContent()) {
            String artist = MusicPlayListManager.getInstance().getArtistName();
            String song = MusicPlayListManager.getInstance().getSongName();
            if (artist != null && song != null) {
                TtsManager.getInstance().speakText("当前播放的是" + artist + "的" + song, 0);
            }
        } else {
            TtsManager.getInstance().speakText("当前歌曲不支持", 0);
        }
        hideFloatWindow();
    }

    @Override
    public void finishView() {
        // Only the two music activity types are finished. Any other attached view is left open,
        // though the log still runs.
        if (getAttachedView() != null) {
            if (getAttachedView() instanceof MusicDialogActivity) {
                ((Activity) getAttachedView()).finish();
            } else if (getAttachedView() instanceof MusicActivity) {
                // musicView is detached before the activity finishes, but the field keeps the
                // detached presenter until a flow clears it.
                if (musicView != null) {
                    musicView.detachView();
                }
                ((Activity) getAttachedView()).finish();
            }
            Logger.d(TAG, "finishView view：" + getAttachedView());
        }
    }

    /**
     * Logged in: resets Qplay state. A name with a board id loads 40 items of that board from
     * offset 0 after the prompt, and any other non-empty name falls back to a text search. An
     * empty name only logs. Not logged in: closes the dialog and passes the name to
     * QplayManager.playAlbum.
     */
    private void searchQplayRankList(final String rankName) {
        if (MusicPlayListManager.getInstance().isPlaying()) {
            MusicPlayListManager.getInstance().pauseMusic(true);
        }
        if (GlobalServices.getBeepPlayerService().isLoggedIn()) {
            Logger.d(TAG, "searchQplayRankList() 1 called with: rankName = [" + rankName + "]");
            QplayManager.getInstance().reset();
            // The board id lookup needs the application context, unlike the rank constant lookup
            // in the aidl variant.
            if (!TextUtils.isEmpty(QplayConvertUtil.getBoardId(MusicModule.getApplication(), rankName))) {
                final String ttsStamp = System.currentTimeMillis() + "";
                TtsManager.getInstance().speakWithListener("播放" + rankName, 0, ttsStamp, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            onlineListLoader.getBoardList(rankName, 0, 40, new QplayMusicCallback(rankName));
                        }
                    }
                });
                return;
            }
            // This stamp is made before the name check, so an empty name leaves it unused and
            // nothing is spoken.
            final String ttsStamp = System.currentTimeMillis() + "";
            if (!TextUtils.isEmpty(rankName)) {
                TtsManager.getInstance().speakWithListener("播放" + rankName, 0, ttsStamp, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            onlineListLoader.getSearchList(rankName, new QplayMusicCallback(rankName));
                        }
                    }
                });
                return;
            }
            Logger.d(TAG, "searchQplayRankList: no rankName");
        } else {
            hideFloatWindow();
            QplayManager.getInstance().playAlbum(rankName);
            Logger.d(TAG, "searchQplayRankList() 2 called with: rankName = [" + rankName + "]");
        }
    }

    /**
     * Same shape as searchQplayRankList. The id comes from a rank constant lookup, and the list
     * loads through getAidlSongList with type 102 and the looked-up id.
     */
    private void searchQplayAidlRankList(final String rankName) {
        if (MusicPlayListManager.getInstance().isPlaying()) {
            MusicPlayListManager.getInstance().pauseMusic(true);
        }
        if (GlobalServices.getBeepPlayerService().isLoggedIn()) {
            Logger.d(TAG, "searchQplayAidlRankList() 1 called with: rankName = [" + rankName + "]");
            QplayManager.getInstance().reset();
            final String rankId = QplayConvertUtil.getRankConstant(rankName);
            if (!TextUtils.isEmpty(rankId)) {
                final String ttsStamp = System.currentTimeMillis() + "";
                TtsManager.getInstance().speakWithListener("播放" + rankName, 0, ttsStamp, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            onlineListLoader.getAidlSongList(rankId, 102, new QplayMusicCallback(rankName));
                        }
                    }
                });
                return;
            }
            final String ttsStamp = System.currentTimeMillis() + "";
            if (!TextUtils.isEmpty(rankName)) {
                TtsManager.getInstance().speakWithListener("播放" + rankName, 0, ttsStamp, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            onlineListLoader.getSearchList(rankName, new QplayMusicCallback(rankName));
                        }
                    }
                });
                return;
            }
            Logger.d(TAG, "searchQplayAidlRankList: no rankName");
        } else {
            hideFloatWindow();
            QplayManager.getInstance().playAlbum(rankName);
            Logger.d(TAG, "searchQplayAidlRankList() 2 called with: rankName = [" + rankName + "]");
        }
    }

    /**
     * The listener is picked before speaking. A known radio name loads its radio list, and an
     * unknown non-empty name falls back to text search. An empty name returns without speaking,
     * although Qplay state is already reset. One speak call then uses the chosen listener and the
     * shared stamp.
     */
    private void searchQplayRadio(final String radioName) {
        if (MusicPlayListManager.getInstance().isPlaying()) {
            MusicPlayListManager.getInstance().pauseMusic(true);
        }
        if (GlobalServices.getBeepPlayerService().isLoggedIn()) {
            QplayManager.getInstance().reset();
            final String ttsStamp = System.currentTimeMillis() + "";
            TtsManager.TtsListener ttsListener;
            if (!TextUtils.isEmpty(QplayConvertUtil.getRadioIdByName(MusicModule.getApplication(), radioName))) {
                ttsListener = new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            onlineListLoader.getRadioList(radioName, new QplayMusicCallback(radioName));
                        }
                    }
                };
            } else {
                if (TextUtils.isEmpty(radioName)) {
                    Logger.d(TAG, "searchQplayRadio: no radioName");
                    return;
                }
                ttsListener = new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            onlineListLoader.getSearchList(radioName, new QplayMusicCallback(radioName));
                        }
                    }
                };
            }
            TtsManager.getInstance().speakWithListener("播放" + radioName, 0, ttsStamp, ttsListener);
            return;
        }
        // Users who are not logged in skip the reset and prompt; QplayManager handles the name.
        QplayManager.getInstance().playRadio(radioName);
    }

    @Override
    public void resumeMusic() {
        // Resumes in place only when a list exists and the session has not exited. Otherwise the
        // last session is rebuilt from storage, which can speak and query the network.
        if (MusicPlayListManager.getInstance().hasMusicList()
                && !MusicPlayListManager.getInstance().isExited()) {
            MusicPlayListManager.getInstance().resumeMusic(true);
        } else {
            tryContinueLastPlayback();
        }
        hideFloatWindow();
        Logger.d(TAG, "resumeMusic...");
    }

    /**
     * Network gate around continueLastPlayback, with the usual deferred retry. It is also
     * reachable from outside this class.
     */
    public void tryContinueLastPlayback() {
        if (checkNetworkConnected(new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                continueLastPlayback();
            }

            @Override
            public void onStop() {

            }
        })) {
            continueLastPlayback();
            return;
        }
        showMobileDataWarning();
    }

    @Override
    public void pauseMusic() {
        // Closes the dialog before the exited check, so it closes even when there is nothing to
        // pause.
        hideFloatWindow();
        if (MusicPlayListManager.getInstance().isExited()) {
            return;
        }
        MusicPlayListManager.getInstance().pauseMusic(true);
        Logger.d(TAG, "pauseMusic...");
    }

    @Override
    public void nextMusic() {
        // Same ordering as pauseMusic: the dialog closes even for an exited session.
        hideFloatWindow();
        if (MusicPlayListManager.getInstance().isExited()) {
            return;
        }
        MusicPlayListManager.getInstance().nextMusic();
        Logger.d(TAG, "nextMusic...");
    }

    @Override
    public void previousMusic() {
        // No exited check is made here, so preMusic receives the command in every state.
        MusicPlayListManager.getInstance().preMusic();
        hideFloatWindow();
        Logger.d(TAG, "preMusic...");
    }

    /**
     * Plays the next batch of the current one-key radio. When the voice module exists and the list
     * should be shown, the same list is also installed and sent under the changelist API. Unlike
     * the other radio loaders, it plays before showing. On error an empty page is sent and a
     * failure prompt spoken.
     */
    private void playNextOneListenRadio(String tag, final boolean shouldShowList) {
        Log.d(TAG, "nextOneListenRadios() called with: tag = [" + tag + "], shouldShowList = [" + shouldShowList + "]");
        // An empty tag falls back to the current item's parent id, which requires a current item.
        // The result goes through Long.parseLong, so a non-numeric value throws
        // NumberFormatException before the query starts.
        String radioTag = TextUtils.isEmpty(tag) ? MusicPlayListManager.getInstance().getCurrentMusic().getParentId() : tag;
        GlobalServices.getMusicQueryService().getOneKeyListenContent(Long.parseLong(radioTag),
                DeviceUtil2.getDeviceId(MusicModule.getApplication()), 20, new MusicQueryCallback() {
                    @Override
                    public void onResult(List<MusicInfo> musicList) {
                        MusicPlayListManager.getInstance().playMusicList(musicList);
                        if (ModuleRegistry.hasVoiceModule() && shouldShowList) {
                            MusicPlayListManager.getInstance().setList(musicList);
                            showAndSetPlayList("com.dorbevan.music.changelist.get", musicList, false);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        Logger.d(TAG, "requestNextRadio onError :" + errCode);
                        showAndSetPlayList("com.dorbevan.music.changelist.get", null, false);
                        speakLoadFailed();
                    }
                });
    }

    /**
     * Requests 4 hot tracks for the tag from a random page from 1 to 50, so repeated calls tend to
     * return different batches. When the list is to be shown it is only installed and displayed,
     * not played; otherwise it plays.
     */
    private void playNextXmlyRadio(String tag, final boolean shouldShowList) {
        Log.d(TAG, "nextXmlyRadios() called with: tag = [" + tag + "], shouldShowList = [" + shouldShowList + "]");
        // Same fallback as the one-key loader, but the tag stays a string here, so any value is
        // accepted.
        String radioTag = TextUtils.isEmpty(tag) ? MusicPlayListManager.getInstance().getCurrentMusic().getParentId() : tag;
        GlobalServices.getMusicQueryService().getHotTrackByTag(0, radioTag, new Random().nextInt(50) + 1, 4,
                new MusicQueryCallback() {
                    @Override
                    public void onResult(List<MusicInfo> musicList) {
                        if (ModuleRegistry.hasVoiceModule() && shouldShowList) {
                            MusicPlayListManager.getInstance().setList(musicList);
                            showAndSetPlayList("com.dorbevan.music.changelist.get", musicList, false);
                            return;
                        }
                        MusicPlayListManager.getInstance().playMusicList(musicList);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        Logger.d(TAG, "requestNextRadio onError :" + errCode);
                        showAndSetPlayList("com.dorbevan.music.changelist.get", null, false);
                        speakLoadFailed();
                    }
                });
    }

    /**
     * Finds a parent id: the argument, else the current item's parent id if it is Qplay content of
     * type 3, else a fixed personal-radio descriptor. It then loads that radio list and either
     * shows it with isQplay true or plays it.
     */
    private void switchQplayRadio(String parentId, final boolean shouldShowList) {
        Logger.d(TAG, "switchQplayRadio() called with: parentId = [" + parentId + "], shouldShowList = [" + shouldShowList + "]");
        if (TextUtils.isEmpty(parentId)) {
            MusicInfo info = MusicPlayListManager.getInstance().getCurrentMusic();
            if (info != null && info.isQplayContent() && info.getQplayType() == 3) {
                parentId = info.getParentId();
            }
        }
        if (TextUtils.isEmpty(parentId)) {
            // The fallback descriptor string is passed to the query exactly as written.
            parentId = "ONLINE_RADIO:{\"KEY_ID\":99,\"KEY_TYPE\":10004,\"KEY_NAME\":\"个性电台\"}";
            Logger.d(TAG, "requestNextRadio , parentId null to :"
                    + "ONLINE_RADIO:{\"KEY_ID\":99,\"KEY_TYPE\":10004,\"KEY_NAME\":\"个性电台\"}");
        }
        GlobalServices.getMusicQueryService().queryQplayRadioList(parentId, new MusicQueryCallback() {
            @Override
            public void onResult(List<MusicInfo> musicList) {
                Logger.d(TAG, "requestNextRadio onResult() called with: musicInfos = [" + musicList + "]");
                if (ModuleRegistry.hasVoiceModule() && shouldShowList) {
                    MusicPlayListManager.getInstance().setList(musicList);
                    showAndSetPlayList("com.dorbevan.music.changelist.get", musicList, true);
                    return;
                }
                MusicPlayListManager.getInstance().playMusicList(musicList);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger.d(TAG, "requestNextRadio onError :" + errCode);
                showAndSetPlayList("com.dorbevan.music.changelist.get", null, true);
                speakLoadFailed();
            }
        });
    }

    /**
     * Each call makes a new DmhDataManager and fetches page 1 with 4 items of the DMH radio type
     * under parentId. This callback's onError takes the message before the code.
     */
    private void playNextDmhRadio(String parentId, final boolean shouldShowList) {
        Logger.d(TAG, "nextDmhRadio() called with: parentId = [" + parentId + "], shouldShowList = [" + shouldShowList + "]");
        new DmhDataManager().fetchMusicList("DMH_MUSIC_RADIO", parentId, 1, 4, new DmhDataManager.MusicCallback() {
            @Override
            public void onSuccess(List<MusicInfo> musicList) {
                Logger.d(TAG, "getFinalList onSuccess: " + (musicList == null ? "null " : musicList.toString()));
                if (ModuleRegistry.hasVoiceModule() && shouldShowList) {
                    MusicPlayListManager.getInstance().setList(musicList);
                    showAndSetPlayList("com.dorbevan.music.changelist.get", musicList, false);
                    return;
                }
                MusicPlayListManager.getInstance().playMusicList(musicList);
            }

            @Override
            public void onError(String errMsg, int errCode) {
                Logger.d(TAG, "nextDmhRadio onError :" + errCode);
                showAndSetPlayList("com.dorbevan.music.changelist.get", null, false);
                speakLoadFailed();
            }
        });
    }

    // 提示无法获取歌曲，播报期间暂停正在播放的音乐
    private void speakLoadFailed() {
        final boolean[] hasStart = {false};
        final String ttsStamp = System.currentTimeMillis() + "";
        TtsManager.getInstance().speakWithListener("无法获取歌曲，请稍后", 0, ttsStamp, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String utteranceId) {
                // Pauses only if removeAllHandlerMessages reports true, and records that in
                // hasStart, so the resume at the end matches the pause.
                if (TextUtils.equals(utteranceId, ttsStamp)
                        && MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                    MusicPlayListManager.getInstance().pauseMusic(true);
                    hasStart[0] = true;
                    Logger.d(TAG, "playInSingle playBeginning");
                }
            }

            @Override
            public void onPlayEnd(String utteranceId, int i) {
                if (TextUtils.equals(utteranceId, ttsStamp) && hasStart[0]) {
                    MusicPlayListManager.getInstance().resumeMusic(true);
                    Logger.d(TAG, "playInSingle playEnd");
                }
            }
        });
    }

    @Override
    public void setMusicFavorite(String parentId, boolean shouldShowList) {
        // The dialog closes only when the new list will not be shown. A list to be shown keeps it
        // open for the display.
        if (!shouldShowList) {
            hideFloatWindow();
        }
        // The first playlist item, not the current one, decides which radio source supplies the
        // next batch.
        MusicInfo cInfo = MusicPlayListManager.getInstance().getFirstMusic();
        Logger.d(TAG, "requestNextRadio() called with: parentId = "
                + parentId + ", info:" + cInfo + ", shouldShowList = [" + shouldShowList + "]");
        // Items that are not Qplay type 3 are routed by ctype: intel_track, onekey_listen or the
        // DMH type, each given the item's own parent id while the parentId argument is ignored.
        // Other ctypes do nothing. A null first item, or Qplay type 3, goes to switchQplayRadio
        // with the argument.
        if (cInfo != null && (!cInfo.isQplayContent() || cInfo.getQplayType() != 3)) {
            if (!TextUtils.isEmpty(cInfo.getCtype())
                    && "intel_track".equals(cInfo.getCtype())) {
                playNextXmlyRadio(cInfo.getParentId(), shouldShowList);
            } else if (!TextUtils.isEmpty(cInfo.getCtype())
                    && "onekey_listen".equals(cInfo.getCtype())) {
                playNextOneListenRadio(cInfo.getParentId(), shouldShowList);
            } else if (!TextUtils.isEmpty(cInfo.getCtype())
                    && "DMH_MUSIC_RADIO".equals(cInfo.getCtype())) {
                playNextDmhRadio(cInfo.getParentId(), shouldShowList);
            }
        } else {
            switchQplayRadio(parentId, shouldShowList);
        }
    }

    @Override
    public void setMusicDetails(final String song, final String singer, final String album,
                                final String type, final String language, final String style, final String age,
                                final String songTipe, final String themesong, final String sex) {
        // Searches and plays by tags after the network check. If consent is needed, the deferred
        // listener runs the search later without the musicView refresh done here.
        if (checkNetworkConnected(new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                playMusicByTags(song, singer, album, type, language, style, age, songTipe, themesong, sex);
            }

            @Override
            public void onStop() {

            }
        })) {
            // Resets the voice tip view before searching, so results are drawn in a fresh
            // presenter built on demand.
            if (getAttachedView() instanceof MusicActivity && musicView != null) {
                musicView.refreshVoice();
                musicView = null;
            }
            playMusicByTags(song, singer, album, type, language, style, age, songTipe, themesong, sex);
        } else {
            if (getAttachedView() instanceof MusicActivity && musicView != null) {
                musicView.refreshVoice();
                musicView = null;
            }
            showMobileDataWarning();
        }
        hideFloatWindow();

    }

    /**
     * Plays a ready-made news list with the voice entry point. The view is reset before the
     * network check, so it is reset even when only a warning follows.
     */
    @Override
    public void playNews(final List<MusicInfo> musicList) {
        if (getAttachedView() instanceof MusicActivity && musicView != null) {
            musicView.refreshVoice();
            musicView = null;
        }
        if (checkNetworkConnected(new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                MusicPlayListManager.getInstance().playMusicListByVoice(musicList);
            }

            @Override
            public void onStop() {

            }
        })) {
            MusicPlayListManager.getInstance().playMusicListByVoice(musicList);
        } else {
            showMobileDataWarning();
        }
        hideFloatWindow();
        Logger.d(TAG, "playNews...");
    }

    /**
     * Sets recommendPending, then queries the Qplay music channel. On success it resets Qplay
     * state and plays the result after a prompt. searchLocal picks the prompt saying there is no
     * local content, and mNotSpeak, read only when searchLocal is false, plays at once. Error code
     * 1 goes to QplayManager.doDefaultList; other errors speak a failure message.
     */
    private void searchRecommendMusic(final boolean searchLocal, final boolean mNotSpeak) {
        Logger.d(TAG, "searchRecommandMusic called");
        recommendPending = true;
        GlobalServices.getBeepPlayerService().isLoggedIn();
        GlobalServices.getMusicQueryService().queryByChannel(new Channel(ChannelSource.QPLAY_MUSIC), ContentSource.QPLAY,
                new MusicQueryResultCallback() {
                    @Override
                    public void onResult(final List<MusicInfo> musicInfos) {
                        QplayManager.getInstance().reset();
                        // Cleared at the start of the result handling, so a new open command is
                        // accepted even while this prompt is still speaking.
                        recommendPending = false;
                        String ttsTxt;
                        final String stamp;
                        final TtsManager.TtsListener ttsListener;
                        if (searchLocal) {
                            stamp = System.currentTimeMillis() + "";
                            ttsTxt = "没有本地内容，播放在线内容会消耗手机流量，播放在线音乐";
                            ttsListener = new TtsManager.TtsListener() {
                                @Override
                                public void onPlayBeginning(String utteranceId) {
                                    // Pausing here depends only on removeAllHandlerMessages
                                    // returning true; the utterance id is not compared before
                                    // pausing.
                                    if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                                        MusicPlayListManager.getInstance().pauseMusic(true);
                                        Logger.d(TAG, "playInSingle playBeginning");
                                    }
                                }

                                @Override
                                public void onPlayEnd(String utteranceId, int i) {
                                    if (TextUtils.equals(utteranceId, stamp)) {
                                        MusicPlayListManager.getInstance().playMusicListByVoice(musicInfos);
                                    }
                                }
                            };


                        } else {
                            stamp = System.currentTimeMillis() + "";
                            // Plays at once and returns, so nothing is spoken and the
                            // pause-on-begin step never runs.
                            if (mNotSpeak) {
                                MusicPlayListManager.getInstance().playMusicListByVoice(musicInfos);
                                return;
                            }
                            ttsTxt = "播放在线音乐";
                            ttsListener = new TtsManager.TtsListener() {
                                @Override
                                public void onPlayBeginning(String utteranceId) {
                                    if (TextUtils.equals(utteranceId, stamp)) {
                                        if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                                            MusicPlayListManager.getInstance().pauseMusic(true);
                                            Logger.d(TAG, "playInSingle playBeginning");
                                        }
                                    }
                                }

                                @Override
                                public void onPlayEnd(String utteranceId, int i) {
                                    if (TextUtils.equals(utteranceId, stamp)) {
                                        MusicPlayListManager.getInstance().playMusicListByVoice(musicInfos);
                                    }
                                }
                            };
                        }
                        // One speak call serves both branches: stamp and listener were fixed by
                        // the branch above.
                        TtsManager.getInstance().speakWithListener(ttsTxt, 0, stamp, ttsListener);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        // Cleared on failure too, so a failed query does not block later open
                        // commands.
                        recommendPending = false;
                        Logger.d(TAG, "searchRecommandMusic fail error:" + errCode);
                        final boolean[] hasStart = {false};
                        final String ttsStamp = System.currentTimeMillis() + "";
                        // Error code 1 is handled differently from all others: no prompt is
                        // spoken, and QplayManager's default list runs instead.
                        if (errCode != 1) {
                            TtsManager.getInstance().speakWithListener("无法获取歌曲，请稍后", 0, ttsStamp, new TtsManager.TtsListener() {
                                @Override
                                public void onPlayBeginning(String utteranceId) {
                                    if (TextUtils.equals(utteranceId, ttsStamp)) {
                                        if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                                            MusicPlayListManager.getInstance().pauseMusic(true);
                                            hasStart[0] = true;
                                            Logger.d(TAG, "playInSingle playBeginning");
                                        }
                                    }
                                }

                                @Override
                                public void onPlayEnd(String utteranceId, int i) {
                                    if (TextUtils.equals(utteranceId, ttsStamp)) {
                                        if (hasStart[0]) {
                                            MusicPlayListManager.getInstance().resumeMusic(true);
                                            Logger.d(TAG, "playInSingle playEnd");
                                        }
                                    }
                                }
                            });
                            return;
                        }
                        QplayManager.getInstance().doDefaultList();
                    }
                });
    }

    /**
     * Each item is turned into JSON, and an item that throws is skipped. The array is parsed into
     * a list widget and handed to the voice module under nativeApi. A null showList sends an empty
     * array, and an empty nativeApi sends nothing.
     */
    void sendMusicListToApp(String nativeApi, List<MusicInfo> showList) {
        JSONArray array = new JSONArray();
        if (showList != null) {
            for (MusicInfo info : showList) {
                try {
                    array.put(info.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(nativeApi)) {
            ListWidget2 widget = ResponseParser.parseMusicWidget(array.toString());
            ModuleRegistry.getVoiceModule().setCallback(nativeApi, widget);
        }
    }

    /**
     * Same conversion for albums, but always sent under the fixed FM program API name, so every
     * album result answers that one request.
     */
    private void sendAlbumList(List<AlbumInfo> showList) {
        JSONArray array = new JSONArray();
        if (showList != null) {
            for (AlbumInfo info : showList) {
                try {
                    if (false) {
                        throw (JSONException) null;
                    }
                    array.put(info.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty("com.dorbevan.music.fm.program.get")) {
            ListWidget2 widget = ResponseParser.parseAlbumWidget(array.toString());
            ModuleRegistry.getVoiceModule().setCallback("com.dorbevan.music.fm.program.get", widget);
        }
    }

    /**
     * Only a MusicDialogActivity is finished; with any other view this just logs. Most commands
     * call it, so a dialog opened for a voice action closes once that action is handled.
     */
    public void hideFloatWindow() {
        Logger.d(TAG, "hideFloatWindow");
        if (getAttachedView() instanceof MusicDialogActivity) {
            ((MusicDialogActivity) getAttachedView()).finish();
        }
    }

    /**
     * Raises the mobile-data reminder intent in the voice module, which takes over the
     * confirmation. Nothing happens without a voice module, so the parked listener then waits with
     * no prompt.
     */
    public void showMobileDataWarning() {
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().addCommand("车萝卜青春版音乐", "手机流量播放提醒",
                    "手机流量提醒意图", "");
        }
    }

    /**
     * Returns false only when isNetworkConnected is false, isMobileEnabled is true and the
     * music-net preference is off; the listener is then parked in PlaybackManager. With the
     * preference on, a data-use warning is spoken once, while the net-play flag is still false,
     * and the flag is set. Every other case returns true.
     */
    private boolean checkNetworkConnected(PlaybackManager.PlaybackListener playbackListener) {
        if (!NetWorkMonitorManager.getInstance().isNetworkConnected(MusicModule.getApplication())) {
            if (NetWorkMonitorManager.getInstance().isMobileEnabled(MusicModule.getApplication())) {
                if (!BasePrefProvider.isMusicNet(MusicModule.getApplication())) {
                    PlaybackManager.getInstance().setListener(playbackListener);
                    return false;
                } else {
                    // Example: first online play on mobile with the preference on speaks the
                    // warning and sets the flag. The next play finds the flag set and stays
                    // silent.
                    if (!BasePrefProvider.isMusicNetPlay(MusicModule.getApplication())) {
                        TtsManager.getInstance().speak("播放在线内容会消耗手机流量", 0);
                    }
                    BasePrefProvider.setMusicNetPlay(MusicModule.getApplication(), true);
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Same decision as checkNetworkConnected, but the data-use warning is never spoken, because
     * the local fallback prompt already mentions mobile data.
     */
    private boolean checkNetworkAllowed(PlaybackManager.PlaybackListener playbackListener) {
        if (!NetWorkMonitorManager.getInstance().isNetworkConnected(MusicModule.getApplication())) {
            if (NetWorkMonitorManager.getInstance().isMobileEnabled(MusicModule.getApplication())) {
                if (!BasePrefProvider.isMusicNet(MusicModule.getApplication())) {
                    PlaybackManager.getInstance().setListener(playbackListener);
                    return false;
                } else {
                    BasePrefProvider.setMusicNetPlay(MusicModule.getApplication(), true);
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Builds a keyword from every tag, with songTipe going to the file field, and runs a search.
     * With no hits it speaks not-found, resumes music paused through the dialog and resets the
     * view. With hits, after ttsTxt ends, a named song plays only its first hit, otherwise all
     * hits play. Code 1 failures go to QplayManager with the same arguments.
     */
    private void searchAndPlayMusic(final String song, final String singer, final String album,
                                    final String type, final String language, final String style, final String age,
                                    final String songTipe, final String themesong, final String sex, final String ttsTxt) {
        Keyword keyword = new Keyword();
        keyword.setKeyword(song);
        keyword.setArtist(singer);
        keyword.setAlbum(album);
        keyword.setType(type);
        keyword.setLanguage(language);
        keyword.setStyle(style);
        keyword.setAge(age);
        keyword.setFile(songTipe);
        keyword.setThemesong(themesong);
        keyword.setSex(sex);
        Logger.d(TAG, "keyword:" + keyword.toString());
        GlobalServices.getMusicQueryService().queryMusic(keyword, new MusicQueryCallback() {
            @Override
            public void onResult(final List<MusicInfo> musicList) {
                QplayManager.getInstance().reset();
                // An empty result counts the same as null: the music paused by playMusicByTags is
                // resumed through resumeMusicByDialog.
                if (musicList == null || musicList.size() < 1) {
                    Logger.d(TAG, "musicInfos = null !");
                    TtsManager.getInstance().speakText("没有找到相关歌曲", 0);
                    MusicPlayListManager.getInstance().resumeMusicByDialog();
                    if (getAttachedView() instanceof MusicActivity && musicView != null) {
                        musicView.refreshVoice();
                        musicView = null;
                    }
                    hideFloatWindow();
                } else {
                    Logger.d(TAG, "musicInfos:" + musicList.toString());
                    final String ttsStamp = System.currentTimeMillis() + "";
                    TtsManager.getInstance().speakWithListener(ttsTxt, 0, ttsStamp, new TtsManager.TtsListener() {
                        @Override
                        public void onPlayBeginning(String utteranceId) {

                        }

                        @Override
                        public void onPlayEnd(String utteranceId, int i) {
                            // The choice depends on whether a playlist exists when the prompt
                            // ends, not when the search began.
                            List<MusicInfo> playList = MusicPlayListManager.getInstance().getMusicPlayList();
                            List<MusicInfo> showList;
                            // With an existing playlist, a named-song hit that is xmly or the news
                            // artist plays as is. Any other named-song hit saves the current list
                            // first and is marked FROM_SEARCH, which is the ctype
                            // continueLastPlayback repeats as a search.
                            if (playList != null && !playList.isEmpty()) {
                                if (!TextUtils.isEmpty(song)) {
                                    showList = new ArrayList<>();
                                    showList.add(musicList.get(0));
                                } else {
                                    showList = musicList;
                                }
                                if (!TextUtils.isEmpty(song)) {
                                    // The news artist is compared ignoring case here, while the
                                    // mode methods compare it exactly.
                                    if (showList.get(0).isXmlyContent() || "乐听新闻".equalsIgnoreCase(showList.get(0).getArtist())) {
                                        MusicPlayListManager.getInstance().playMusicListByVoice(showList);
                                    } else {
                                        MusicPlayListManager.getInstance().saveCurrentList();
                                        MusicInfo info = showList.get(0);
                                        if (info != null) {
                                            info.setCtype("FROM_SEARCH");
                                            Logger.d(TAG, "set from search");
                                            showList.set(0, info);
                                            MusicPlayListManager.getInstance().playMusicListByVoice(showList, 0);
                                        }
                                    }
                                } else {
                                    // Tag searches without a song name play the whole result
                                    // unmarked when a playlist exists.
                                    MusicPlayListManager.getInstance().playMusicListByVoice(showList);
                                }
                            } else {
                                // Without a playlist, every case saves the current list and marks
                                // the first item FROM_SEARCH before playing from index 0, even tag
                                // searches that keep all hits.
                                if (!TextUtils.isEmpty(song)) {
                                    showList = new ArrayList<>();
                                    showList.add(musicList.get(0));
                                } else {
                                    showList = musicList;
                                }
                                MusicPlayListManager.getInstance().saveCurrentList();
                                MusicInfo info = showList.get(0);
                                if (info != null) {
                                    info.setCtype("FROM_SEARCH");
                                    Logger.d(TAG, "set from search");
                                    showList.set(0, info);
                                    MusicPlayListManager.getInstance().playMusicListByVoice(showList, 0);
                                }
                            }
                            // The view is reset only after playback is chosen, so the old tip
                            // stays visible during the prompt.
                            if (getAttachedView() instanceof MusicActivity && musicView != null) {
                                musicView.refreshVoice();
                                musicView = null;
                            }
                            hideFloatWindow();
                        }
                    });
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (getAttachedView() instanceof MusicActivity && musicView != null) {
                    musicView.refreshVoice();
                    musicView = null;
                }
                hideFloatWindow();
                // Error code 1 hands the whole search to QplayManager with the same tags and
                // prompt. Other codes speak a try-later message.
                if (errCode != 1) {
                    TtsManager.getInstance().speakText("没有找到播放的歌曲，请稍后...", 0);
                    return;
                }
                QplayManager.getInstance().doSearchMusic(song, singer, album,
                        type, language, style, age, songTipe, themesong, sex, ttsTxt);
            }
        });
        Logger.d(TAG, "searchAndPlayMusic...view:" + getAttachedView());
    }

    /**
     * Builds the prompt from the tags, then searches. Each later check overwrites earlier ones, so
     * the last non-empty tag in this order wins: singer and song, album, style, age, language and
     * sex, type, songTipe and themesong. Example: singer X with type Y speaks "play Y". With no
     * tags the prompt is empty.
     */
    private void playMusicByTags(final String song, final String singer, final String album,
                                 String type, final String language, final String style, final String age,
                                 String songTipe, String themesong, String sex) {
        Logger.d(TAG, "song:" + song + ",singer:" + singer
                + ",album:" + album + ",type:" + type + ",language:" + language + ",style:" + style + ",age:" + age);
        String ttsTxt = "";
        if (!TextUtils.isEmpty(singer) && !TextUtils.isEmpty(song)) {
            ttsTxt = "播放" + singer + "的" + song;
        } else if (!TextUtils.isEmpty(singer) && TextUtils.isEmpty(song)) {
            ttsTxt = "播放" + singer + "的歌";
        } else if (TextUtils.isEmpty(singer) && !TextUtils.isEmpty(song)) {
            ttsTxt = "播放" + song;
        }
        if (!TextUtils.isEmpty(album)) {
            ttsTxt = "播放音乐专辑" + album;
        }
        if (!TextUtils.isEmpty(style)) {
            ttsTxt = "播放" + style;
        }
        if (!TextUtils.isEmpty(age)) {
            ttsTxt = "播放" + age + "的歌";
        }
        if (!TextUtils.isEmpty(language)) {
            if (TextUtils.isEmpty(sex)) {
                ttsTxt = "播放" + language + "歌";
            } else {
                ttsTxt = "播放" + language + sex + "的歌";
            }
        } else if (!TextUtils.isEmpty(sex)) {
            ttsTxt = "播放" + sex + "的歌";
        }
        if (!TextUtils.isEmpty(type)) {
            ttsTxt = "播放" + type;
        }
        if (!TextUtils.isEmpty(songTipe)) {
            if (TextUtils.isEmpty(themesong)) {
                ttsTxt = "播放" + songTipe;
            } else {
                ttsTxt = "播放" + songTipe + themesong;
            }
        } else if (!TextUtils.isEmpty(themesong)) {
            ttsTxt = "播放" + themesong;
        }
        // Pauses through the dialog path when handler messages were pending. The no-result branch
        // of searchAndPlayMusic resumes through resumeMusicByDialog.
        if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
            MusicPlayListManager.getInstance().pauseMusicByDialog();
        }
        searchAndPlayMusic(song, singer, album, type, language, style, age, songTipe, themesong, sex, ttsTxt);
    }

    /**
     * The spoken name and the loaded playlist name are separate arguments. startRadio speaks the
     * station title but loads the fixed name 163, page 1, into the album callback.
     */
    public void playMusicByName(String ttsTxt, final String musicName, final MusicCallback.LoadCallback callback) {
        if (MusicPlayListManager.getInstance().isPlaying()) {
            MusicPlayListManager.getInstance().pauseMusic(true);
        }
        String ttsStamp = System.currentTimeMillis() + "";
        TtsManager.getInstance().speakWithListener("播放" + ttsTxt, 0,
                ttsStamp, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {

                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        musicLoader.loadPlaylistPage(musicName, 1, callback);
                    }
                });
    }

    /**
     * Last album search keyword. setMusicInfo's callbacks and setAlbumList share it, so lists
     * shown later carry the most recent search's label.
     */
    private String albumKeyword;

    /**
     * The category callback of the latest startRadio. It is cancelled and replaced on the next
     * call, so only the newest request can start playback.
     */
    private CategoryCallback radioCallback;

    /**
     * Album-stage callback of the latest startRadio. Cancelling it also cancels the track stage it
     * created.
     */
    private CancellableAlbumCallback albumCallback;

    /**
     * The three loaders are assigned only in onViewAttached and stay null before then.
     */
    private MusicCallback musicLoader;
    private MusicApi onlineListLoader;
    private MusicListRepository localMusicStore;
    /**
     * Replaced on each click-enter open, and the previous presenter is not referenced again here.
     */
    private MusicHomePresenter clickEnterView;

    /**
     * A non-empty loaded list plays at once, with no prompt. An empty or null list speaks an
     * unavailable message: if the current item is Qplay content, playback resumes after it;
     * otherwise the online recommendation starts. The category is used only for logging.
     */
    private class QplayMusicCallback implements MusicApi.LoadCallback {
        private String category;

        public QplayMusicCallback(String category) {
            this.category = category;
        }

        @Override
        public void onSuccess(List<MusicInfo> musicList) {
            Logger.d(TAG, "QplayMusicCallback onMusicLoaded :category:" + this.category + ",list:" + musicList);
            if (musicList != null && !musicList.isEmpty()) {
                Logger.d(TAG, "onMusicLoaded: play music list");
                MusicPlayListManager.getInstance().playMusicListByVoice(musicList);
                return;
            }
            MusicInfo info = MusicPlayListManager.getInstance().getCurrentMusic();
            final String ttsStamp;
            final TtsManager.TtsListener ttsListener;
            if (info != null && info.isQplayContent()) {
                Logger.d(TAG, "onMusicLoaded: play music old list");
                final boolean[] hasStart = {false};
                ttsStamp = System.currentTimeMillis() + "";
                ttsListener = new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                        if (TextUtils.equals(utteranceId, ttsStamp)
                                && MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                            MusicPlayListManager.getInstance().pauseMusic(true);
                            hasStart[0] = true;
                            Logger.d(TAG, "playInSingle playBeginning");
                        }
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            // Resumes when the prompt ends, whether or not the beginning callback
                            // paused anything.
                            MusicPlayListManager.getInstance().resumeMusic(true);
                        }
                    }
                };
            } else {
                Logger.d(TAG, "onMusicLoaded: play online music");
                final boolean[] hasStart = {false};
                ttsStamp = System.currentTimeMillis() + "";
                ttsListener = new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                        if (TextUtils.equals(utteranceId, ttsStamp)
                                && MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                            MusicPlayListManager.getInstance().pauseMusic(true);
                            hasStart[0] = true;
                            Logger.d(TAG, "playInSingle playBeginning");
                        }
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            // Falling back to the recommendation sets recommendPending again and
                            // speaks a second prompt after this one.
                            searchRecommendMusic(false, false);
                        }
                    }
                };
            }
            TtsManager.getInstance().speakWithListener("这个暂时无法播放内容", 0, ttsStamp, ttsListener);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            Logger.d(TAG, "onError() called with: errorCode = [" + errorCode + "], errorMessage = [" + errorMessage + "]");
            // Load failures are spoken by QplayManager from the error code alone, and no fallback
            // list is tried.
            QplayManager.getInstance().playCommonTTS(errorCode);
        }
    }

    /**
     * Like QplayMusicCallback, but a non-empty list is first announced with its online name and
     * played when that prompt ends. The pause during that announcement depends on isPlaying, not
     * on removeAllHandlerMessages.
     */
    private class QPlayOnlineListCallback implements MusicApi.SongCallback {
        private String category;

        public QPlayOnlineListCallback(String category) {
            this.category = category;
        }

        @Override
        public void onSuccess(String onlineName, final List<MusicInfo> musicList) {
            Logger.d(TAG, "QPlayOnlineListCallback onMusicLoaded: category:" + this.category + ",list:" + musicList
                    + ",onlineName:" + onlineName);
            if (musicList != null && !musicList.isEmpty()) {
                Logger.d(TAG, "onMusicLoaded: play music list");
                final String ttsStamp = System.currentTimeMillis() + "";
                TtsManager.getInstance().speakWithListener("播放" + onlineName, 0, ttsStamp, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                        if (TextUtils.equals(utteranceId, ttsStamp)
                                && MusicPlayListManager.getInstance().isPlaying()) {
                            MusicPlayListManager.getInstance().pauseMusic(true);
                            Logger.d(TAG, "playInSingle playBeginning");
                        }
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            MusicPlayListManager.getInstance().playMusicListByVoice(musicList);
                        }
                    }
                });
                return;
            }
            MusicInfo info = MusicPlayListManager.getInstance().getCurrentMusic();
            final String ttsStamp;
            final TtsManager.TtsListener ttsListener;
            if (info != null && info.isQplayContent()) {
                Logger.d(TAG, "onMusicLoaded: play music old list");
                final boolean[] hasStart = {false};
                ttsStamp = System.currentTimeMillis() + "";
                ttsListener = new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                        if (TextUtils.equals(utteranceId, ttsStamp)
                                && MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                            MusicPlayListManager.getInstance().pauseMusic(true);
                            hasStart[0] = true;
                            Logger.d(TAG, "playInSingle playBeginning");
                        }
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            MusicPlayListManager.getInstance().resumeMusic(true);
                        }
                    }
                };
            } else {
                Logger.d(TAG, "onMusicLoaded: play online music");
                final boolean[] hasStart = {false};
                ttsStamp = System.currentTimeMillis() + "";
                ttsListener = new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String utteranceId) {
                        if (TextUtils.equals(utteranceId, ttsStamp)
                                && MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                            MusicPlayListManager.getInstance().pauseMusic(true);
                            hasStart[0] = true;
                            Logger.d(TAG, "playInSingle playBeginning");
                        }
                    }

                    @Override
                    public void onPlayEnd(String utteranceId, int i) {
                        if (TextUtils.equals(utteranceId, ttsStamp)) {
                            searchRecommendMusic(false, false);
                        }
                    }
                };
            }
            TtsManager.getInstance().speakWithListener("这个暂时无法播放内容", 0, ttsStamp, ttsListener);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            Logger.d(TAG, "onError() called with: errorCode = [" + errorCode + "], errorMessage = [" + errorMessage + "]");
            QplayManager.getInstance().playCommonTTS(errorCode);
        }
    }

    /**
     * Two-stage loader. The first album in the result is loaded through a nested CategoryCallback,
     * which plays its tracks. cancel marks this stage and cancels the nested one, so a cancel that
     * arrives after the album list still stops the tracks. An empty list or onEmpty does nothing
     * and speaks nothing.
     */
    private class CancellableAlbumCallback implements MusicCallback.LoadCallback {
        CategoryCallback trackCallback;
        boolean cancelled;

        @Override
        public void onLoaded(List albumList) {
            Logger.d(TAG, "onMusicLoaded: cancel :" + cancelled);
            if (cancelled) {
                return;
            }
            if (albumList != null && albumList.size() != 0) {
                trackCallback = new CategoryCallback("NE_HOT");
                // The raw list is cast to AlbumInfo, so this callback expects album entries. Only
                // the first album is loaded.
                musicLoader.loadAlbum((AlbumInfo) albumList.get(0), trackCallback);
            }
        }

        public void cancel() {
            cancelled = true;
            // trackCallback is null until an album list arrives, so a cancel before then only sets
            // the flag.
            if (trackCallback != null) {
                trackCallback.cancel();
            }
        }

        @Override
        public void onEmpty() {
        }
    }

    /**
     * Plays a non-empty list unless cancelled. An empty list speaks a no-content message and
     * pauses if handler messages were pending. onEmpty speaks the same message but pauses on its
     * own utterance without that condition, and it does not check cancelled.
     */
    private class CategoryCallback implements MusicCallback.LoadCallback {
        private boolean cancelled;
        private String category;

        public CategoryCallback(String category) {
            this.category = category;
        }

        @Override
        public void onLoaded(List musicList) {
            Logger.d(TAG, "category:" + category + ",list:" + musicList);
            // Checked before anything else, so a superseded request neither plays nor speaks, even
            // for an empty list.
            if (cancelled) {
                return;
            }
            if (musicList != null && musicList.size() != 0) {
                MusicPlayListManager.getInstance().playMusicListByVoice(musicList);
                return;
            }
            final String ttsStamp = System.currentTimeMillis() + "";
            TtsManager.getInstance().speakWithListener("这个暂无可播放内容", 0, ttsStamp, new TtsManager.TtsListener() {
                @Override
                public void onPlayBeginning(String utteranceId) {
                    if (TextUtils.equals(utteranceId, ttsStamp)
                            && MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                        MusicPlayListManager.getInstance().pauseMusic(true);
                        Logger.d(TAG, "playInSingle playBeginning");
                    }
                }

                @Override
                public void onPlayEnd(String utteranceId, int i) {
                    if (TextUtils.equals(utteranceId, ttsStamp)) {
                        Logger.d(TAG, "playInSingle playEnd");
                    }
                }
            });
        }

        @Override
        public void onEmpty() {
            final String ttsStamp = System.currentTimeMillis() + "";
            TtsManager.getInstance().speakWithListener("这个暂无可播放内容", 0, ttsStamp, new TtsManager.TtsListener() {
                @Override
                public void onPlayBeginning(String utteranceId) {
                    if (TextUtils.equals(utteranceId, ttsStamp)) {
                        MusicPlayListManager.getInstance().pauseMusic(true);
                        Logger.d(TAG, "playInSingle playBeginning");
                    }
                }

                @Override
                public void onPlayEnd(String utteranceId, int i) {
                    if (TextUtils.equals(utteranceId, ttsStamp)) {
                        Logger.d(TAG, "playInSingle playEnd");
                    }
                }
            });
        }

        /**
         * Only sets the flag. A load already in flight still completes, and onLoaded then ignores
         * it.
         */
        public void cancel() {
            cancelled = true;
        }
    }

}
