/*
 * Drives the music voice-tip overlay. It shows the tip either as a float view pushed onto a node
 * frame container or as a dialog fragment inside the music activity, and fills it with the bundled
 * list or with tips built from the playback state. Voice callbacks inherited from the parent
 * presenter update the avatar state, forward recognised text to the mirror, and close or hand off
 * the tip when the dialog moves to another domain. jumpCount records such hand-offs and mutes
 * later text forwarding until the view is attached or detached again. Selections go through
 * selectItem, which maps a scene string onto the four-item page at pageIndex and starts album or
 * song playback.
 */
package com.dorbevan.lanrovio.music.more;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.dui.parser.ResponseParser;
import com.dorbevan.lanrovio.music.floatpage.MusicVoiceTipFloatView;
import com.dorbevan.lanrovio.music.page.MusicVoiceTipDialogFragment;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.stackview.NodeFrameViewContainer;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.Reference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicVoiceTipPresenter extends VoicePresenter<VoiceTipContract.VoiceTipView> implements VoiceTipContract.VoiceTipPresenter {
    /**
     * Only type 1 makes getTipData return tips and lets recognised text reach the mirror; types 3
     * and 4 choose the parser in onListData.
     */
    private int type = 4; //获取播报的类型 1 正在播放列表页 3 歌曲列表页 4 专辑列表页
    /**
     * Pages hold four items, so selectItem reads dataList at 4 * pageIndex + position.
     */
    private int pageIndex = 0; // 获取页数  从0开始算
    /**
     * The value 2 makes showVoiceTip tell the view that the list upload succeeded; other values
     * skip that call.
     */
    private int status = 1;
    /**
     * Holds either AlbumInfo or MusicInfo items; the class of the first element picks the playback
     * branch in selectItem.
     */
    private List dataList;
    private String keyword;
    private boolean isQPlay = false;
    private MusicVoiceTipFloatView floatView;
    private MusicVoiceTipDialogFragment dialogFragment;
    private Reference<ViewGroup> containerRef;//容器引用
    /**
     * The delayed task from onInputEnd is kept so that a later input end or onInput can cancel it
     * before it runs.
     */
    private Runnable endOfSpeechRunnable;
    /**
     * Counts onInput results other than "dialog" and "wanmi" in this session; while it is above
     * zero, showInputText and onInputEnd stop forwarding text.
     */
    private int jumpCount = 0;

    /**
     * Only the reference is stored; the container's type is checked again on each showVoiceTip and
     * onDialogJump call.
     */
    public MusicVoiceTipPresenter(Reference<ViewGroup> containerRef) {
        this.containerRef = containerRef;
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
        // A new attachment starts on the first page with text forwarding enabled again.
        jumpCount = 0;
        pageIndex = 0;
    }

    public void showVoiceTip(NodeFragmentBundle bundle) {
        Logger.d("MusicVoiceTipPresenter", "----------SHOW----------");
        // A null bundle returns before any field is overwritten, so the previous type, list and
        // keyword stay in effect.
        if (bundle == null) {
            return;
        }
        // Each call replaces the session state from the bundle; "isQplay" defaults to false when
        // absent.
        type = bundle.getInt("type");
        dataList = (List) bundle.getObject("data");
        keyword = bundle.getString("keyword");
        status = bundle.getInt("status");
        isQPlay = bundle.getBoolean("isQplay", false);
        Logger.d("MusicVoiceTipPresenter", "show: isQPlay : " + isQPlay);
        if (containerRef != null && containerRef.get() != null) {
            if (containerRef.get() instanceof NodeFrameViewContainer) {
                // The float view is pushed only once; later calls reuse it until onViewDetached
                // clears the field.
                if (floatView == null) {
                    floatView = (MusicVoiceTipFloatView) ((NodeFrameViewContainer) containerRef.get()).pushFragment(MusicVoiceTipFloatView.class, bundle, 0, 0);
                    if (floatView != null) {
                        floatView.setPresenter(this);
                        // After attachView the float view is what getView() returns, so the data
                        // calls below reach it.
                        attachView(floatView);
                    }
                }
                if (floatView != null) {
                    floatView.shouldPlay(isQPlay);
                }
                Logger.d("MusicVoiceTipPresenter", "music show float view sucess.");
                // In this float path status and data are pushed on every call, including the one
                // that creates the view.
                if (status == 2 && getView() != null) {
                    getView().onUploadDuiListSucess();
                }
                if (dataList != null) {
                    // An empty list still goes to the view, but the mirror is sent the default
                    // music prompt so it has something to show.
                    if (dataList.size() == 0) {
                        MirrorManager.getInstance().sendStateVoiceTip(MusicModule.getApplication().getString(R.string.voice_music_tip_prompt));
                    }
                    if (getView() != null) {
                        getView().updateVoiceTipData(dataList);
                    }
                }
            } else if (containerRef.get() instanceof FragmentContainer) {
                // The fragment container's activity is cast to MusicActivity to reach its support
                // fragment manager.
                MusicActivity musicActivity = (MusicActivity) ((FragmentContainer) containerRef.get()).getActivity();
                if (dialogFragment == null) {
                    // On the first call the dialog is created, bound to this presenter and shown,
                    // and no data is pushed from here; only later calls update it.
                    dialogFragment = new MusicVoiceTipDialogFragment();
                    dialogFragment.bindPresenter(this);
                    dialogFragment.showFragment(musicActivity.getSupportFragmentManager(), "voiceTipDialog", null);
                } else {
                    if (dataList != null) {
                        if (status == 2 && getView() != null) {
                            getView().onUploadDuiListSucess();
                        }
                        if (getView() != null) {
                            getView().updateVoiceTipData(dataList);
                        }
                    } else {
                        if (getView() != null) {
                            getView().updateVoiceTipData(getTipData());
                        }
                    }
                }
                dialogFragment.setShouldPlay(isQPlay);
            }
        } else {
            // Without a live container nothing is shown, though the fields read from the bundle
            // above are kept.
            Logger.d("MusicVoiceTipPresenter", "music show float view fail.");
        }
    }


    /**
     * Takes a snapshot of the playlist manager (current index, playing, exited, has list, real
     * pause) and asks VoiceTipManager for the MUSIC tips matching that state.
     */
    private List<String> loadMusicTipList() {
        MusicPlayListManager musicManager = MusicPlayListManager.getInstance();
        MusicStatus status = new MusicStatus(musicManager.getCurrentIndex(), musicManager.isPlaying(), musicManager.isExited(), musicManager.hasMusicList(), musicManager.isRealPause());
        return VoiceTipManager.getInstance(MusicModule.getApplication()).getTips(VoiceTipManager.VoiceTipEnum.MUSIC, status);
    }

    public List getTipData() {
        if (type == 1) {
            return loadMusicTipList();
        }
        return null;
    }

    /**
     * Falls back to the default music prompt string when the bundle gave no keyword, or an empty
     * one.
     */
    public String getMusicPrompt() {
        if (TextUtils.isEmpty(keyword)) {
            return MusicModule.getApplication().getString(R.string.voice_music_tip_prompt);
        }
        return keyword;
    }

    /**
     * Same fallback as getMusicPrompt but with the mirror prompt string, for text sent to the
     * mirror.
     */
    public String getMirrorPrompt() {
        if (TextUtils.isEmpty(keyword)) {
            return MusicModule.getApplication().getString(R.string.voice_mirror_tip_prompt);
        }
        return keyword;
    }

    /**
     * Ending the voice dialog closes the local tip and tells the mirror to close its copy.
     */
    @Override
    public void onDialogEnded(int reason) {
        super.onDialogEnded(reason);
        getView().exitVoiceTip();
        MirrorManager.getInstance().sendCloseVoiceTip();
    }

    @Override
    public void showText(String text) {
        super.showText(text);
    }

    @Override
    public void onDialogJump(String url) {
        super.onDialogJump(url);
        if (getView() != null) {
            // This local status shadows the field; it maps the avatar url to 1 listening, 0
            // speaking, 2 understanding, and any other url stays -1 and changes nothing.
            int status = -1;
            switch (url) {
                case "avatar.listening":
                    status = 1;
                    break;
                case "avatar.speaking":
                    status = 0;
                    break;
                case "avatar.understanding":
                    status = 2;
                    break;
            }
            switch (status) {
                case 1:
                    Logger.d("MusicVoiceTipPresenter", "is listening");
                    // The float view restarts its animation for each of the three states, while
                    // the dialog fragment gets the avatar url as its icon text.
                    if (containerRef.get() instanceof NodeFrameViewContainer) {
                        if (floatView != null) {
                            floatView.startAnimator("");
                        }
                    } else if (containerRef.get() instanceof FragmentContainer) {
                        dialogFragment.setIconText("avatar.listening");
                    }
                    break;
                case 2:
                    Logger.d("MusicVoiceTipPresenter", "is understanding");
                    if (containerRef.get() instanceof NodeFrameViewContainer) {
                        if (floatView != null) {
                            floatView.startAnimator("");
                        }
                    } else if (containerRef.get() instanceof FragmentContainer) {
                        dialogFragment.setIconText("avatar.understanding");
                    }
                    break;
                case 0:
                    Logger.d("MusicVoiceTipPresenter", "is speaking");
                    if (containerRef.get() instanceof NodeFrameViewContainer) {
                        if (floatView != null) {
                            floatView.startAnimator("");
                        }
                    } else if (containerRef.get() instanceof FragmentContainer) {
                        dialogFragment.setIconText("avatar.speaking");
                    }
                    break;
            }
        }
    }

    @Override
    public void onInput(String result) {
        super.onInput(result);
        Logger.d("MusicVoiceTipPresenter", "onDialogJump:" + jumpCount + ",data:" + result);
        // "dialog" or "wanmi" closes the tip: with a float view the whole music module view is
        // finished, otherwise only the tip exits; jumpCount is left unchanged.
        if (TextUtils.equals("dialog", result) || TextUtils.equals("wanmi", result)) {
            if (floatView != null) {
                if (ModuleRegistry.hasMusicModule()) {
                    ModuleRegistry.getMusicModule().finishView();
                }
            } else {
                getView().exitVoiceTip();
            }
        } else {
            // Any other result cancels the pending end-of-speech prompt so it does not overwrite
            // the new domain's text.
            if (endOfSpeechRunnable != null) {
                handler.removeCallbacks(endOfSpeechRunnable);
            }
            // "music" keeps the tip open; "navi" and "traffic" finish the music module view, and
            // every other result just exits the tip.
            if (!"music".equals(result)) {
                if ("navi".equals(result) || "traffic".equals(result)) {
                    if (ModuleRegistry.hasMusicModule()) {
                        ModuleRegistry.getMusicModule().finishView();
                        Logger.d("MusicVoiceTipPresenter", "onDialogJump finishView" + jumpCount + ",data:" + result);
                    }
                } else {
                    getView().exitVoiceTip();
                }
            }
            // Counted even for "music", so from here on showInputText and onInputEnd forward
            // nothing.
            jumpCount++;
        }
    }

    @Override
    public void showMirrorVoiceTip(boolean show) {
        super.showMirrorVoiceTip(show);
        MirrorManager.getInstance().sendShowMirrorTip(show);
    }

    @Override
    public void showInputText(String text) {
        super.showInputText(text);
        // After any hand-off the recognised text is neither sent to the mirror nor used.
        if (jumpCount > 0) {
            return;
        }
        if (type == 1) {
            // The same text is passed as both ASR arguments; only the now-playing tip (type 1)
            // mirrors it.
            MirrorManager.getInstance().sendVoiceASR(text, text);
        }
        Logger.d("MusicVoiceTipPresenter", "onInput text:" + text + ",isHadJump:" + jumpCount);
    }

    @Override
    public void showOutputText(String text) {
        super.showOutputText(text);
    }

    @Override
    public void onInputEnd(final String text) {
        super.onInputEnd(text);
        Logger.d("MusicVoiceTipPresenter", "onInputEndOfSpeech text:" + text + ",isHadJump:" + jumpCount);
        // Cancelling first keeps at most one prompt task pending when several input ends arrive in
        // a row.
        if (endOfSpeechRunnable != null) {
            handler.removeCallbacks(endOfSpeechRunnable);
        }
        if (jumpCount > 0) {
            return;
        }
        // After speech ends, the input line reverts to the prompt (keyword or default), and the
        // mirror prompt is sent only for type 1.
        endOfSpeechRunnable = new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().setInputText(getMusicPrompt());
                }
                // jumpCount is checked again here because onInput can run during the 500 ms delay.
                if (type == 1 && jumpCount == 0) {
                    MirrorManager.getInstance().sendVoiceTip(getMirrorPrompt());
                }
                Logger.d("MusicVoiceTipPresenter", "onInputEndOfSpeech mEndOfSpeechRunn text:" + text + ",isHadJump:" + jumpCount);
            }
        };
        // The 500 ms delay runs on the handler inherited from the parent presenter.
        handler.postDelayed(endOfSpeechRunnable, 500);
    }

    /**
     * Empty commands are dropped; otherwise the text is spoken only when a voice module is
     * registered.
     */
    public void sendText(String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().speak(command);
        }
    }

    /**
     * Asks the voice engine for a page through a select-page skill command, wrapped between
     * clear() and release() on the voice module.
     */
    public void requestPage(int page) {
        ModuleRegistry.getVoiceModule().clear();
        // Skill id and intent name are empty strings for every type.
        String skillId = "";
        String intentName = "";
        if (type == 3) {
            skillId = "";
            intentName = "";
        } else if (type == 4) {
            skillId = "";
            intentName = "";
        }
        // The page argument counts from 1 while pageIndex counts from 0: page 3 gives pageIndex 2,
        // and page 0 is clamped to 0.
        pageIndex = page - 1;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        // The unadjusted page number goes into the command, and a null command is skipped.
        JSONObject command = VoiceAudioUtils.VoiceAudioInfo.buildUserSelectPageSkill(skillId, intentName, page);
        if (command != null) {
            ModuleRegistry.getVoiceModule().handleJson(command);
        }
        ModuleRegistry.getVoiceModule().release();
    }

    /**
     * Returns false when playback must wait for mobile data consent, having registered the
     * listener to resume it; returns true when playing can go ahead now.
     */
    private boolean checkNetworkBeforePlay(final MusicManager.PlaybackManager.PlaybackListener listener) {
        // Only the mobile-data-without-Wi-Fi case is checked; on Wi-Fi or with no connection the
        // method returns true at once.
        if (!NetWorkMonitorManager.getInstance().isWifiConnected(MusicModule.getApplication())
                && NetWorkMonitorManager.getInstance().isMobileConnected(MusicModule.getApplication())) {
            // With the music-over-mobile setting off, the listener is handed to PlaybackManager
            // and the caller asks for consent instead of playing.
            if (!BasePrefProvider.isMusicNet(MusicModule.getApplication())) {
                MusicManager.PlaybackManager.getInstance().setListener(listener);
                return false;
            } else {
                // The spoken warning that online content uses mobile data plays only once, because
                // the flag is set right after.
                if (!BasePrefProvider.isMusicNetPlay(MusicModule.getApplication())) {
                    TtsManager.getInstance().speakDelayed("播放在线内容会消耗手机流量", 0);
                }
                BasePrefProvider.setMusicNetPlay(MusicModule.getApplication(), true);
            }
        }
        return true;
    }

    /**
     * Turns a scene string into a position on the current four-item page and plays that entry; it
     * returns without effect on an empty list, an unknown scene or an out-of-range index.
     */
    public void selectItem(String scene, final boolean autoPlay) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int position = -1;
        try {
            // A plain number counts from 1 on the current page: "2" gives position 1.
            position = Integer.parseInt(scene) - 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(scene)) {
                // "#n" counts from the end of the page, "mid" picks the middle item, "|n" is an item number over all pages
                int offset = (dataList.size() - (pageIndex + 1) * 4) % 4;
                if (offset > 0) offset = 0;
                if (scene.contains("#")) {
                    // With that short page, "#1" gives 4 - 2 - 1 = 1, its last item; on a full
                    // page "#1" gives 3.
                    position = 4 + offset - Integer.parseInt(scene.replace("#", ""));
                    if (position < 0) {
                        position = 0;
                    }
                } else if (scene.equalsIgnoreCase("mid")) {
                    // Middle of a full page is index 2; with two items it is (4 - 2) / 2 = 1, and
                    // with one item it is 0.
                    position = (4 + offset) / 2;
                    if (position < 0) {
                        position = 0;
                    }
                } else if (scene.contains("|")) {
                    // "|6" on pageIndex 1 gives 6 - 4 - 1 = 1, the second item of that page;
                    // numbers on earlier pages clamp to 0.
                    position = Integer.parseInt(scene.replace("|", "")) - (pageIndex * 4) - 1;
                    if (position < 0) {
                        position = 0;
                    }
                }
            }
        }
        // Only the overall list size is checked, so a position of 4 or more on a non-final page
        // reaches into the next page's items.
        if (position <= -1 || 4 * pageIndex + position >= dataList.size()) {
            return;
        }
        // Album selections fetch the album's tracks first; song selections play from an existing
        // list.
        if (dataList.get(0) instanceof AlbumInfo) {
            final AlbumInfo album = (AlbumInfo) dataList.get(4 * pageIndex + position);
            final int selectedIndex = position;
            // The listener's onPause repeats the same fetch and play as the direct path below, for
            // the case where playback was held back waiting for mobile data consent.
            boolean t = checkNetworkBeforePlay(new MusicManager.PlaybackManager.PlaybackListener() {
                @Override
                public void onStop() {

                }

                @Override
                public void onPause() {
                    GlobalServices.getMusicQueryService().queryAlbumContent(album, new MusicQueryCallback() {
                        @Override
                        public void onResult(final List<MusicInfo> list) {
                            if (autoPlay) {
                                // Picking the album that is already loaded with autoPlay set
                                // announces resuming and starts playback only after that TTS ends.
                                if (album.getAlbumId() == MusicPlayListManager.getInstance().getAlbumId()) {
                                    TtsManager.getInstance().speak("继续上次播放", 0, new TtsManager.TtsListener() {
                                        @Override
                                        public void onPlayBeginning(String text) {

                                        }

                                        @Override
                                        public void onPlayEnd(String text, int status) {
                                            if (BasePrefProvider.isAutoTest(MusicModule.getApplication())) {
                                                TtsManager.getInstance().speak((selectedIndex + 1) + "" + album.getAlbumName(), 0);
                                            }
                                            MusicPlayListManager.getInstance().playAlbum(album, list);
                                            // refreshVoice stops all speech once playback has been
                                            // handed to the playlist manager.
                                            refreshVoice();
                                        }
                                    });
                                } else {
                                    if (BasePrefProvider.isAutoTest(MusicModule.getApplication())) {
                                        TtsManager.getInstance().speak((selectedIndex + 1) + "" + album.getAlbumName(), 0);
                                    }
                                    MusicPlayListManager.getInstance().playAlbum(album, list);
                                    refreshVoice();
                                }
                            } else {
                                if (BasePrefProvider.isAutoTest(MusicModule.getApplication())) {
                                    TtsManager.getInstance().speak((selectedIndex + 1) + "" + album.getAlbumName(), 0);
                                }
                                MusicPlayListManager.getInstance().playAlbum(album, list);
                                refreshVoice();
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            // A failed album query speaks the not-found goodbye and then stops all
                            // speech in the same way.
                            TtsManager.getInstance().speak("没有找到,再见", 3);
                            refreshVoice();
                        }
                    });
                }
            });
            // t is true when checkNetworkBeforePlay lets playback start now.
            if (t) {
                GlobalServices.getMusicQueryService().queryAlbumContent(album, new MusicQueryCallback() {
                    @Override
                    public void onResult(final List<MusicInfo> list) {
                        if (autoPlay) {
                            if (album.getAlbumId() == MusicPlayListManager.getInstance().getAlbumId()) {
                                TtsManager.getInstance().speak("继续上次播放", 0, new TtsManager.TtsListener() {
                                    @Override
                                    public void onPlayBeginning(String text) {

                                    }

                                    @Override
                                    public void onPlayEnd(String text, int status) {
                                        if (BasePrefProvider.isAutoTest(MusicModule.getApplication())) {
                                            TtsManager.getInstance().speak((selectedIndex + 1) + "" + album.getAlbumName(), 0);
                                        }
                                        MusicPlayListManager.getInstance().playAlbum(album, list);
                                        refreshVoice();
                                    }
                                });
                            } else {
                                if (BasePrefProvider.isAutoTest(MusicModule.getApplication())) {
                                    TtsManager.getInstance().speak((selectedIndex + 1) + "" + album.getAlbumName(), 0);
                                }
                                MusicPlayListManager.getInstance().playAlbum(album, list);
                                refreshVoice();
                            }
                        } else {
                            if (BasePrefProvider.isAutoTest(MusicModule.getApplication())) {
                                TtsManager.getInstance().speak((selectedIndex + 1) + "" + album.getAlbumName(), 0);
                            }
                            MusicPlayListManager.getInstance().playAlbum(album, list);
                            refreshVoice();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        TtsManager.getInstance().speak("没有找到,再见", 3);
                        refreshVoice();
                    }
                });
            } else {
                // When blocked, a mobile-data reminder command is added to the voice module so the
                // user can be asked for consent.
                if (ModuleRegistry.hasVoiceModule()) {
                    ModuleRegistry.getVoiceModule().addCommand("", "手机流量播放提醒", "手机流量提醒意图", "");
                }
            }

        } else if (dataList.get(0) instanceof MusicInfo) {
            // Songs are played from the current playlist, or from the external list for
            // "xmly_schedule" content when one exists.
            List<MusicInfo> data = MusicPlayListManager.getInstance().getMusicPlayList();
            MusicInfo musicInfo = (MusicInfo) dataList.get(0);
            if ("xmly_schedule".equals(musicInfo.getCtype())) {
                List<MusicInfo> list = MusicPlayListManager.getInstance().getExternalList();
                if (list != null) {
                    data = list;
                }
            }
            // The playlist can be paged too, so its own page offset is added: manager page 1 of
            // size 20, pageIndex 2, position 1 gives 20 + 8 + 1 = 29.
            final int start = MusicPlayListManager.getInstance().getPageIndex(musicInfo.getType()) * MusicPlayListManager.getInstance().getPageSize(musicInfo.getType());
            int playIndex = (4 * pageIndex) + start + position;
            Logger.d("MusicVoiceTipPresenter", "selectItem: position : " + playIndex);
            if (playIndex != -1) {
                // A scheduled item with no URL yet is refused with a spoken note that its
                // broadcast time has not come.
                if ("xmly_schedule".equals(musicInfo.getCtype()) && playIndex < data.size()
                        && TextUtils.isEmpty(data.get(playIndex).getMusicUrl())) {
                    Logger.d("MusicVoiceTipPresenter", "xmly_schedule url == null");
                    TtsManager.getInstance().speak("还未到开播时间，再等等。", 0);
                    return;
                }
                // The tip's own play flag is turned off before the list starts playing.
                if (floatView != null) {
                    floatView.shouldPlay(false);
                } else if (dialogFragment != null) {
                    dialogFragment.setShouldPlay(false);
                }
                // For QPlay content the list is passed through QplayConvertUtil with the chosen
                // index before playback.
                if (musicInfo.isQplayContent()) {
                    data = QplayConvertUtil.addMusicInfoState(true, data, playIndex);
                }
                if (BasePrefProvider.isAutoTest(MusicModule.getApplication())) {
                    TtsManager.getInstance().speak((position + 1) + "" + data.get(playIndex).getSongName(), 0);
                }
                MusicPlayListManager.getInstance().playMusicList(data, playIndex);
            }
        }
    }

    /**
     * Stops every running speech output, and only when a voice module is registered.
     */
    public void refreshVoice() {
        if (ModuleRegistry.hasVoiceModule()) {
            VoiceService.getInstance().stopAllSpeech();
        }
    }

    /**
     * Reads the page reported by the voice engine and, for song or album lists, parses the items
     * and moves the view to that page.
     */
    @Override
    public void onListData(String payload) {
        super.onListData(payload);
        String currentPage;
        String intentName;
        try {
            JSONObject jsonObject = new JSONObject(payload);
            // optString returns an empty string for a missing key, so a missing currentPage fails
            // Integer.parseInt and lands in the catch below.
            currentPage = jsonObject.optString("currentPage");
            intentName = jsonObject.optString("intentName");
            if (type == 3) {
                dataList = ResponseParser.parseMusicList(jsonObject);
                if (!dataList.isEmpty()) {
                    // Song lists replace dataList, but the view is moved only when intentName is
                    // empty.
                    if ("".equalsIgnoreCase(intentName)) {
                        pageIndex = Integer.parseInt(currentPage) - 1;
                        getView().selectPage(dataList, pageIndex);
                    }
                }
            } else if (type == 4) {
                // Album lists are parsed into a local list and passed to the view together with
                // the new pageIndex.
                List<AlbumInfo> albumList = ResponseParser.parseAlbumList(jsonObject);
                if (!albumList.isEmpty()) {
                    pageIndex = Integer.parseInt(currentPage) - 1;
                    getView().selectPage(albumList, pageIndex);
                }
            } else {
                // Other types only take the page number, converted from 1-based to 0-based.
                pageIndex = Integer.parseInt(currentPage) - 1;
            }
            Logger.d("MusicVoiceTipPresenter", "onListWidget music list type:" + type + ",index:" + pageIndex + ",size:" + (dataList != null ? dataList.size() : 0));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewDetached() {
        super.onViewDetached();
        // Clearing both view references makes the next showVoiceTip push a new float view or
        // create a new dialog.
        jumpCount = 0;
        floatView = null;
        dialogFragment = null;
        getView().exitVoiceTip();
    }
}
