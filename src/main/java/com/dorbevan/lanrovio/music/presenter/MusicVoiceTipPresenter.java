/*
 * Shows a voice-tip panel for the music module while a voice dialog runs and drives it from dialog
 * callbacks. When the container is a NodeFrameViewContainer the panel is a float view; when it is
 * a FragmentContainer it is a dialog fragment on MusicActivity. show() copies type, list, keyword
 * and status from the bundle, creates the view on the first call and pushes data into it on later
 * calls. touchPageScroll sends a page request to the dialog engine, onListWidget receives the
 * resulting page into mPageIndex, and selectItem uses that page to pick an album or track.
 * isHadJump counts dialog jumps, and while it is above zero the input callbacks stop mirroring
 * text and resetting the tip; start() and end() reset it to zero.
 */
package com.dorbevan.lanrovio.music.presenter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.dui.utils.DataUtils;
import com.dorbevan.lanrovio.music.floatpage.MusicVoiceTipFloatView;
import com.dorbevan.lanrovio.music.listener.DialogActivityActionManager;
import com.dorbevan.lanrovio.music.page.MusicVoiceTipDialogFragment;
import com.dorbevan.lanrovio.music.utils.MusicPlayListManager;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.stackview.NodeFrameViewContainer;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.lanrovio.voice.TTSManager;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.framework.service.telcomm.listener.MusicQueryListener;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;

import java.lang.ref.Reference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicVoiceTipPresenter extends AIVoiceBasePresenter<MusicVoiceTipContract.IMusicVoiceTipView>
        implements MusicVoiceTipContract.IMusicVoiceTipPresenter {
    private static final String TAG = "MusicVoiceTipPresenter";
    /**
     * Values for mStatus, read from the bundle key "status"; when show() sees SHOW_END it calls
     * onUploadDuiListSucess on the view before pushing data.
     */
    public static final int MUSIC_PAGE_STATUS_SHOW_START = 1; //Dui列表开始响应状态
    public static final int MUSIC_PAGE_STATUS_SHOW_END = 2;   //Dui列表响应结束状态
    private MusicVoiceTipFloatView mMusicVoiceTipFloatView;
    private MusicVoiceTipDialogFragment voiceTipDialogFragment;

    private Reference<ViewGroup> mRefFragmentContainer;
    /**
     * Content type from the bundle, 4 until show() supplies one. Type 1 builds the prompt list and
     * sends mirror messages, type 3 selects the play-list skill and music-list parsing, and type 4
     * selects the radio skill and album parsing.
     */
    private int mType = 4;
    private int mStatus = MUSIC_PAGE_STATUS_SHOW_START;
    /**
     * Untyped list; selectItem decides whether it holds AlbumInfo or MusicInfo by checking only
     * its first element.
     */
    private List mDataList;
    private String mKeyWord;
    /**
     * Raised by one on every onDialogJump, including jumps to "music", and reset to 0 in start()
     * and end().
     */
    private int isHadJump = 0; //是否已经跳转到其它页面,N个
    /**
     * The one pending end-of-speech task; it is removed before a new one is posted and on every
     * jump, so at most one is queued.
     */
    private Runnable mEndOfSpeechRunn;
    /**
     * Zero-based page index. touchPageScroll clamps it at 0; onListWidget sets it from currentPage
     * minus one without a clamp.
     */
    private int mPageIndex;

    /**
     * Only a reference is held; each use calls get() and checks its runtime type to pick float or
     * fragment mode.
     */
    public MusicVoiceTipPresenter(Reference<ViewGroup> fragmentContainerReference) {
        this.mRefFragmentContainer = fragmentContainerReference;
    }

    @Override
    public void start() {
        super.start();
        // Clears the jump count so a new session starts mirroring input again.
        isHadJump = 0;
    }

    @Override
    public void show(NodeFragmentBundle data) {
        AILog.d(TAG, "----------SHOW----------");
        if (data != null) {
            // The fields are overwritten on every call, even when the container below is missing
            // and nothing is shown.
            mType = data.getInt("type");
            mDataList = (List) data.getObject("data");
            mKeyWord = data.getString("keyword");
            mStatus = data.getInt("status");

            // Without a live container the call returns after updating the fields, so no view is
            // created or updated.
            if (this.mRefFragmentContainer == null || this.mRefFragmentContainer.get() == null) {
                AILog.d(TAG, "music show float view fail.");
                return;
            }

            if (mRefFragmentContainer.get() instanceof NodeFrameViewContainer) {
                //展示悬浮窗
                if (mMusicVoiceTipFloatView == null) {
                    // The float view is created only once per session, because end() clears it.
                    // Later show() calls reuse it, and attachView makes it the target of
                    // getView().
                    NodeFrameViewContainer fragmentContainer = (NodeFrameViewContainer) mRefFragmentContainer.get();
                    mMusicVoiceTipFloatView = (MusicVoiceTipFloatView) fragmentContainer.replaceFrameView
                            (MusicVoiceTipFloatView.class, data, 0, 0);
                    if (mMusicVoiceTipFloatView != null) {
                        mMusicVoiceTipFloatView.setPresenter(this);
                        attachView(mMusicVoiceTipFloatView);
                    }
                }
                AILog.d(TAG, "music show float view sucess.");
                // In float mode status and data are pushed on every call, including the one that
                // created the view.
                if (mStatus == MUSIC_PAGE_STATUS_SHOW_END) {
                    //通知DUI列表接收成功
                    getView().onUploadDuiListSucess();
                }

                if(mDataList != null){
                    getView().updateVoiceTipData(mDataList);
                }
            } else if (mRefFragmentContainer.get() instanceof FragmentContainer) {
                // In fragment mode the first call only creates and shows the dialog fragment, with
                // none of this call's data pushed. Later calls push the list, or getShowContent()
                // when no list came in: the prompt list for type 1, otherwise null.
                MusicActivity musicActivity = (MusicActivity) ((FragmentContainer) mRefFragmentContainer.get())
                        .getActivity();
                if (voiceTipDialogFragment == null) {
                    voiceTipDialogFragment = new MusicVoiceTipDialogFragment();
                    voiceTipDialogFragment.setPresenter(this);
                    voiceTipDialogFragment.showFragmentWithParam(musicActivity.getSupportFragmentManager(),"voiceTipDialog",null);
                }else {
                    if(mDataList != null){
                        if (mStatus == MUSIC_PAGE_STATUS_SHOW_END) {
                            //通知DUI列表接收成功
                            getView().onUploadDuiListSucess();
                        }

                        getView().updateVoiceTipData(mDataList);
                    }else {
                        getView().updateVoiceTipData(getShowContent());
                    }
                }
            }
        }
    }

    /**
     * 获取音乐的浮窗内容
     */
    private List<String> getVoiceTipPrompt() {
        // Snapshot of the player state (position, playing, exited, has list, paused by audio
        // focus), which VoiceTipManager uses to choose the prompt lines.
        MusicPlayListManager playListManager = MusicPlayListManager.getInstance();
        //正在播放的内容
        MusicStatus musicStatus = new MusicStatus(playListManager.getCurrentPlayPosition(),
                playListManager.isPlaying(), playListManager.isExitMusic(), playListManager.isHasPlayList(), playListManager.isPauseByAudioFocus());
        //获取数据
        return VoiceTipManager.getInstance(MusicApplicationLogic.getApplication()).getVoiceTipData(VoiceTipManager.VoiceTipEnum.MUSIC, musicStatus);
    }

    /**
     * Only type 1 has prompt content; every other type returns null.
     */
    public List getShowContent() {
        if (mType == 1) {
            return getVoiceTipPrompt();
        } else {
            return null;
        }
    }

    /**
     * The keyword from show() replaces the default tip string; a null or empty keyword falls back
     * to the resource.
     */
    public String getShowTip() {
        int strId = R.string.voice_music_tip_prompt;
        return TextUtils.isEmpty(mKeyWord) ? MusicApplicationLogic.getApplication().getString(strId) : mKeyWord;
    }

    /**
     * Same rule as getShowTip but with the mirror prompt resource, for the message sent to the
     * phone.
     */
    public String getShowMirrorTip() {
        int strId = R.string.voice_mirror_tip_prompt;
        return TextUtils.isEmpty(mKeyWord) ? MusicApplicationLogic.getApplication().getString(strId) : mKeyWord;
    }

    @Override
    public void onDialogEnd(int reason) {
        super.onDialogEnd(reason);
        // Closes the panel and tells the mirror side to close its tip too.
        getView().exitVoiceTip();
        MirrorManager.getInstance().sendCloseVoiceTipMSG();
    }

    @Override
    public void onDialogStart(String data) {
        super.onDialogStart(data);
    }

    @Override
    public void onDialogState(String data) {
        super.onDialogState(data);
        if (getView() != null) {
            // Maps three dialog states to animations, and any other state does nothing. The float
            // view is null-checked, while fragment mode calls the dialog fragment directly.
            switch (data) {
                case "avatar.speaking":
                    AILog.d(TAG, "is speaking");
                    if (mRefFragmentContainer.get() instanceof NodeFrameViewContainer) {
                        if (mMusicVoiceTipFloatView != null) {
                            mMusicVoiceTipFloatView.startAnimator("avatar.speaking");
                        }
                    }  else if (mRefFragmentContainer.get() instanceof FragmentContainer) {
                        voiceTipDialogFragment.startAnimator("avatar.speaking");
                    }
                    break;
                case "avatar.listening":
                    AILog.d(TAG, "is listening");
                    if (mRefFragmentContainer.get() instanceof NodeFrameViewContainer) {
                        if (mMusicVoiceTipFloatView != null) {
                            mMusicVoiceTipFloatView.startAnimator("avatar.listening");
                        }
                    }else if (mRefFragmentContainer.get() instanceof FragmentContainer) {
                        voiceTipDialogFragment.startAnimator("avatar.listening");
                    }
                    break;
                case "avatar.understanding":
                    AILog.d(TAG, "is understanding");
                    if (mRefFragmentContainer.get() instanceof NodeFrameViewContainer) {
                        if (mMusicVoiceTipFloatView != null) {
                            mMusicVoiceTipFloatView.startAnimator("avatar.understanding");
                        }
                    }else if (mRefFragmentContainer.get() instanceof FragmentContainer) {
                        voiceTipDialogFragment.startAnimator("avatar.understanding");
                    }
                    break;
            }
        }
    }

    @Override
    public void onDialogJump(String data) {
        super.onDialogJump(data);
        AILog.d(TAG, "onDialogJump:" + isHadJump + ",data:" + data);
        // Cancels a pending end-of-speech task so the tip text is not reset after leaving this
        // page.
        if (mEndOfSpeechRunn != null)
            mHandler.removeCallbacks(mEndOfSpeechRunn);
        // A jump to "navi" or "traffic" closes the music module view, if one is present. A jump to
        // "music" or anywhere else only updates the count.
        if (!"music".equals(data)) {
            if ("navi".equals(data) || "traffic".equals(data)) {
                if (AppModuleDelegate.hasMusicModule()) {
                    AppModuleDelegate.getMusicModule().finishView();
                }
            }
        }
        isHadJump++;
    }

    @Override
    public void onShowMirrorTip(boolean show) {
        super.onShowMirrorTip(show);
        MirrorManager.getInstance().sendShowMirrorTip(show);
    }

    @Override
    public void onInput(String text) {
        super.onInput(text);
        // Speech text reaches the phone only before any jump and only for type 1; the same text is
        // passed for both arguments.
        if (isHadJump <= 0) {
            if (mType == 1) {
                //语音输入内容通知给手机
                MirrorManager.getInstance().sendVoiceASRMSG(text, text);
            }
            AILog.d(TAG, "onInput text:" + text + ",isHadJump:" + isHadJump);
        }
    }

    @Override
    public void onOutput(String output) {
        super.onOutput(output);
    }

    @Override
    public void onInputEndOfSpeech(final String text) {
        super.onInputEndOfSpeech(text);
        AILog.d(TAG, "onInputEndOfSpeech text:" + text + ",isHadJump:" + isHadJump);
        // Debounce: each end-of-speech replaces the previous pending task, so only the last one
        // within 500 ms runs.
        if (mEndOfSpeechRunn != null)
            mHandler.removeCallbacks(mEndOfSpeechRunn);
        if (isHadJump <= 0) {
            // After 500 ms the input line goes back to the tip text. For type 1 the phone also
            // gets the mirror tip, provided no jump has been counted by then.
            mEndOfSpeechRunn = new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().setInputText(getShowTip());
                    }
                    if (mType == 1) {
                        //通知手机语音输入结束
                        if (isHadJump == 0)
                            MirrorManager.getInstance().sendVoiceTipMSG(getShowMirrorTip());
                    }
                    AILog.d(TAG, "onInputEndOfSpeech mEndOfSpeechRunn text:" + text + ",isHadJump:" + isHadJump);
                }
            };
            mHandler.postDelayed(mEndOfSpeechRunn, 500);
        }
    }

    @Override
    public void triggerCommand(String cmd) {
        // A null or empty command is ignored. Otherwise a "trigger" request carrying the command
        // as its intent goes to the voice provider, and any routing exception is only printed.
        if (!TextUtils.isEmpty(cmd)) {
            try {
                LocalRouter.getInstance(MusicApplicationLogic.getApplication())
                        .rxRoute(MusicApplicationLogic.getApplication(), RouterRequestUtil
                                .obtain(MusicApplicationLogic.getApplication())
                                .domain("com.dorbevan.lite:voice")
                                .provider("voice")
                                .action("system")
                                .data("type", "trigger")
                                .data("intent", cmd));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void touchPageScroll(int pageNo) {

        // The dialog is frozen while the page request is injected and resumed afterwards, even
        // when pageSelect returns null.
        AppModuleDelegate.getVoiceModule().freezeDialog();

        // The default skill is the one chosen for type 3; type 4 switches to the radio skill, and
        // every other type, such as 1, keeps the default.
        String skillID = "2018031400000014";
        String skillName = "播放列表";

        if(mType == 3){
            skillID = "2018031400000014";
            skillName = "播放列表";
        }else if(mType == 4){
            skillID = "2018031400000015";
            skillName = "电台";
        }

        // pageNo is one-based and mPageIndex zero-based, so pageNo 3 gives 2 and pageNo 0 is
        // clamped to 0. pageSelect still gets the unmodified pageNo.
        mPageIndex = pageNo - 1;
        mPageIndex = mPageIndex < 0 ? 0 : mPageIndex;
        JSONObject mCardJsonObject = DuiUtils.DMSync.pageSelect(skillID, skillName, pageNo);

        if (mCardJsonObject != null) {
            AppModuleDelegate.getVoiceModule().asyncDialog(mCardJsonObject);
        }

        AppModuleDelegate.getVoiceModule().resumeDialog();
    }

    /**
     * Fires a fixed trigger (skill, task, intent) at the voice provider so the dialog side can
     * show the mobile-data prompt; exceptions are only printed.
     */
    public void triggerAlertNet() {
        try {
                LocalRouter.getInstance(MusicApplicationLogic.getApplication())
                        .rxRoute(MusicApplicationLogic.getApplication(), RouterRequestUtil
                                .obtain(MusicApplicationLogic.getApplication())
                                .domain("com.dorbevan.lite:voice")
                                .provider("voice")
                                .action("system")
                                .data("type", "trigger")
                                .data("skill", "车萝卜青春版音乐")
                                .data("task", "手机流量播放提醒")
                                .data("intent", "手机流量提醒意图"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when playback may go ahead now. That is the case when Wi-Fi is connected, when
     * the connection is not mobile-only, or when mobile music is allowed in prefs. Otherwise it
     * stores the listener for the dialog activity and returns false.
     */
    private boolean showAlertNetTTS(DialogActivityActionManager.OnDialogActivityActionListener listener){
        if(!NetWorkMonitorManager.getInstance().isWifiConnected(MusicApplicationLogic.getApplication())
                && NetWorkMonitorManager.getInstance().isOnlyMobileConnected(MusicApplicationLogic.getApplication())){
            if(BasePrefProvider.getMusicNet(MusicApplicationLogic.getApplication())){
                if(!BasePrefProvider.getMusicNetPlay(MusicApplicationLogic.getApplication())){
                    // Spoken only while the "played on mobile" flag is unset, and the flag is set
                    // right after, so the notice plays once until the pref is cleared.
                    TTSManager.getInstance().speakDelay("播放在线内容会消耗手机流量",0);
                }
                BasePrefProvider.setMusicNetPlay(MusicApplicationLogic.getApplication(),true);
            }else {
                //弹窗
                DialogActivityActionManager.getInst().setOnListener(listener);
                return false;
            }
        }
        return true;
    }

    @Override
    public void selectItem(int index, final boolean isFromVoice) {
        // The index must fit the whole list; the album branch checks the page-adjusted position
        // again.
        if (mDataList != null && !mDataList.isEmpty() && index > -1 && index < mDataList.size()) {
            //电台
            if (mDataList.get(0) instanceof AlbumInfo) {
                // Four items per page: with mPageIndex 1 and index 2 the position is 6, so a
                // 6-item list returns here without playing.
                if (mPageIndex * 4 + index >= mDataList.size()) {
                    return;
                }
                final AlbumInfo albumInfo = (AlbumInfo) mDataList.get(mPageIndex * 4 + index);
                //弹窗
                if (showAlertNetTTS(new DialogActivityActionManager.OnDialogActivityActionListener() {
                    @Override
                    public void confirm() {
                        GlobalService.getMusicQueryService().queryAlbumContent(albumInfo, new MusicQueryListener() {
                            @Override
                            public void onResult(List<MusicInfo> list) {
                                // When chosen by voice and the album is the one already loaded,
                                // playback starts after the spoken notice ends. A touch selection
                                // or a different album plays at once, and each path then stops the
                                // dialog through goBack().
                                if (isFromVoice) {
                                    if (albumInfo.getAlbumId() == MusicPlayListManager.getInstance().getAlbumId()) {
                                        TTSManager.getInstance().speak("继续上次播放",0,new TTSManager.TTSCallBack() {
                                            @Override
                                            public void playEnd(String utterance) {
                                                MusicPlayListManager.getInstance().playMusicList(albumInfo, list);
                                                goBack();
                                            }

                                            @Override
                                            public void playBeginning(String s) {

                                            }
                                        });
                                    } else {
                                        MusicPlayListManager.getInstance().playMusicList(albumInfo, list);
                                        goBack();
                                    }
                                } else {
                                    MusicPlayListManager.getInstance().playMusicList(albumInfo, list);
                                    goBack();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // On a query error a farewell is spoken and the dialog is stopped.
                                TTSManager.getInstance().speak("没有找到,再见", 3);
                                goBack();
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                    }
                })) {
                    // Mobile data is not a concern here, so the album query starts right away.
                    GlobalService.getMusicQueryService().queryAlbumContent(albumInfo, new MusicQueryListener() {
                        @Override
                        public void onResult(List<MusicInfo> list) {
                            if (isFromVoice) {
                                if (albumInfo.getAlbumId() == MusicPlayListManager.getInstance().getAlbumId()) {
                                    TTSManager.getInstance().speak("继续上次播放",0,new TTSManager.TTSCallBack() {
                                        @Override
                                        public void playEnd(String utterance) {
                                            MusicPlayListManager.getInstance().playMusicList(albumInfo, list);
                                            goBack();
                                        }

                                        @Override
                                        public void playBeginning(String s) {

                                        }
                                    });
                                } else {
                                    MusicPlayListManager.getInstance().playMusicList(albumInfo, list);
                                    goBack();
                                }
                            } else {
                                MusicPlayListManager.getInstance().playMusicList(albumInfo, list);
                                goBack();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            TTSManager.getInstance().speak("没有找到,再见", 3);
                            goBack();
                        }
                    });
                }else {
                    // Mobile-only without permission: the prompt dialog is requested, and playback
                    // waits for the stored listener's confirm().
                    triggerAlertNet();
                }
            } else if (mDataList.get(0) instanceof MusicInfo) {
                // For tracks, mDataList only marks the type; playback uses the manager's current
                // play list at a computed position.
                List<MusicInfo> list = MusicPlayListManager.getInstance().getMusicPlayList();
                MusicInfo musicInfo = (MusicInfo)mDataList.get(0);
                int stepCount = MusicPlayListManager.getInstance().getListCountStep(musicInfo.getType());
                int totalCount = MusicPlayListManager.getInstance().getListTotalCount(musicInfo.getType());
                // For example, stepCount 2, totalCount 20, page 1 and index 3 give 2*20 + 1*4 + 3
                // = 47.
                int realIndex = stepCount * totalCount + mPageIndex * 4 + index;
                if (realIndex != -1) {
                    MusicPlayListManager.getInstance().playMusicList(list, realIndex);
                }
            }
        }
    }

    @Override
    public void goBack() {
        // Only stops the voice dialog; the panel is closed in onDialogEnd and end().
        AppModuleDelegate.getVoiceModule().stopDialog();
    }

    @Override
    public void onListWidget(String data) {
        super.onListWidget(data);
        // A missing currentPage becomes "" and throws NumberFormatException, which is caught and
        // only printed, like bad JSON.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String index = jsonObject.optString("currentPage");
            String intentName = jsonObject.optString("intentName");

            // Type 3 replaces mDataList with the parsed music list, even when the page parse later
            // fails. It moves the page only for a non-empty list under the user-select intent.
            if(mType == 3){
                mDataList = DataUtils.jsonObject2MusicList(jsonObject);
                if(!mDataList.isEmpty() && "sys.用户选择".equalsIgnoreCase(intentName)){
                    // currentPage "2" gives mPageIndex 1.
                    mPageIndex = Integer.parseInt(index) - 1;
                    getView().selectPage(mDataList,mPageIndex);
                }
            }else if(mType == 4) {
                // Albums are shown on the view but not stored, so selectItem still works on the
                // list from show().
                List<AlbumInfo> items = DataUtils.jsonObject2AlbumList(jsonObject);
                if(!items.isEmpty()) {
                    mPageIndex = Integer.parseInt(index) - 1;
                    getView().selectPage(items,mPageIndex);
                }
            }else {
                // Other types only move the page index, which selectItem then applies.
                mPageIndex = Integer.parseInt(index) - 1;
            }
            AILog.d(TAG, "onListWidget music list type:" + mType + ",index:" + mPageIndex +
                    ",size:" + (mDataList != null ? mDataList.size() : 0));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void end() {
        // Dropping both views makes the next show() create new ones; the jump count is cleared for
        // the next session.
        super.end();
        isHadJump = 0;
        mMusicVoiceTipFloatView = null;
        voiceTipDialogFragment = null;
        getView().exitVoiceTip();
    }
}
