/*
 * Shows a floating voice-tip drawer with a paged selector of albums or songs, and starts playback
 * when the user picks one. Nothing is inflated at construction: the pop-message callbacks
 * registered in the constructor inflate a layout and bind the views, and whether a navigation or
 * traffic popup is busy decides which layout and drawer height are used. The presenter pushes
 * lists through updateVoiceTipData, which opens the drawer. drawerOpened then builds a
 * CommonSelectorView with an album or music adapter, and selectPage fills it, picks the indicator
 * style and mirrors the list. Item picks hand playback to MusicPlayListManager, and a shouldPlay
 * flag still set at detach replays the current playlist.
 */
package com.dorbevan.lanrovio.music.floatpage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.common.page.PageCallbacks;
import com.dorbevan.lanrovio.common.page.SelectorPagerIndicator;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.SelPlayAlbumPageAdapter;
import com.dorbevan.lanrovio.music.adapter.SelPlayMusicPageAdapter;
import com.dorbevan.lanrovio.music.more.MusicVoiceTipPresenter;
import com.dorbevan.lanrovio.music.more.VoiceTipContract;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.stackview.NodeFrameView;
import com.dorbevan.lanrovio.ui.VoiceTipLayout;
import com.dorbevan.lanrovio.utils.AvatarAnimator;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.framework.service.popmsg.callback.PopMsgListener;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.popmsg.bean.PopupMessage;

import java.util.ArrayList;
import java.util.List;

public class MusicVoiceTipFloatView extends NodeFrameView<VoiceTipContract
        .VoiceTipView, MusicVoiceTipPresenter>
        implements VoiceTipContract.VoiceTipView, VoiceTipLayout.DrawerListener {

    private static final String TAG = "VoiceTipFloatView";

    @BindView(R.id.bottom_swipe_layout)
    VoiceTipLayout bottomSwipeLayout;
    @BindView(R.id.voice_tip_content)
    LinearLayout voiceTipContent;
    @BindView(R.id.tv_voice_tip)
    TextView tvVoiceTip;
    @BindView(R.id.drawer_content)
    LinearLayout drawerContent;
    @BindView(R.id.ic_avatar_voice)
    ImageView mVoiceIcon;
    /**
     * Replaced on each inflate in the pop-message callbacks and released in onDetachedFromWindow.
     */
    Unbinder unbinder;

    /**
     * Raw list of AlbumInfo or MusicInfo items. The type of its first element picks the adapter,
     * and null means no data has arrived yet, in which case drawerOpened does nothing.
     */
    private List mListData;
    private CommonSelectorView mSelectorView;
    private AvatarAnimator animationTools;
    private Context mContext;
    /**
     * Set by onUploadDuiListSucess and reset on attach and detach; drawerOpened only requests the
     * current page from the presenter while it is true.
     */
    private boolean mUploadSucess = false;
    /**
     * Set from outside through shouldPlay(boolean) and cleared when an item pick starts playback;
     * if it is still true on detach, the current playlist is played again.
     */
    private boolean shouldPlay = false;
    /**
     * True when the float layout was chosen for a navigation or traffic popup; the music adapter
     * receives it only when FeatureSwitch.enabled.
     */
    private boolean isNaviOrTraffic = false;

    public MusicVoiceTipFloatView(Context context) {
        this(context, null);
    }

    public MusicVoiceTipFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Registered as a traffic-type, medium-priority popup; its listener callbacks, not the
        // constructor, decide which layout this view holds.
        final PopupMessage popupMessage = new PopupMessage(PopupMessage.TYPE_TRAFFIC,
                PopupMessage.PRIORITY_MEDIUM);
        GlobalServices.getPopMsgService().registerPopMsgListener(popupMessage, new
                PopMsgListener() {
                    @Override
                    public void onShowPopMsg(PopupMessage popupMessage1) {
                        Logger.info("VoiceTipFloatView", "onShowPopMsg name:" + popupMessage1.getName());
                        isNaviOrTraffic = true;
                        // Shows the same outer popupMessage that was registered, not the callback
                        // argument.
                        GlobalServices.getPopMsgService().showPopMsg(popupMessage);
                        // Inflating with attachToRoot true adds the layout as a child of this
                        // view, and the returned view is this view itself, which ButterKnife then
                        // binds.
                        View view = LayoutInflater.from(mContext).inflate(R.layout
                                .float_view_voice_tip, MusicVoiceTipFloatView.this, true);

                        unbinder = ButterKnife.bind(MusicVoiceTipFloatView.this, view);
                        bottomSwipeLayout.setDrawerListener(MusicVoiceTipFloatView.this);
                        // With FeatureSwitch.enabled the window behind is not dimmed (amount 0);
                        // otherwise it is dimmed by half.
                        if (context instanceof Activity) {
                            ((Activity) context).getWindow().setDimAmount(FeatureSwitch.enabled?0:0.5f);
                        }
                        animationTools = new AvatarAnimator(mVoiceIcon);

                    }

                    @Override
                    public void onBusyPopMsg(PopupMessage popupMessage,
                            String busyReason, String curName) {
                        Logger.info("VoiceTipFloatView", "onBusyPopMsg reason:" + busyReason + ",name:" + curName);
                        // A busy navigation or traffic popup gets the compact float layout; any
                        // other busy popup gets the dialog layout.
                        if (curName.equals(PopupMessage.TYPE_NAVIGATION) || curName.equals
                                (PopupMessage.TYPE_TRAFFIC)) {
                            isNaviOrTraffic = true;
                            View view = LayoutInflater.from(mContext).inflate(R.layout
                                    .float_view_voice_tip, MusicVoiceTipFloatView.this, true);

                            unbinder = ButterKnife.bind(MusicVoiceTipFloatView.this, view);
                            bottomSwipeLayout.setDrawerListener(MusicVoiceTipFloatView.this);
                            if (curName.equals(PopupMessage.TYPE_NAVIGATION)) {
                                // With the switch on, the height is screen width minus half the
                                // status bar minus the nav bar; for example 1920 - 48/2 - 96 =
                                // 1800 pixels. With the switch off it is the voice_tip_max_height
                                // dimension.
                                int height= FeatureSwitch.enabled?
                                        (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.getStatusBarHeight(getContext())/2 - DisplayUtils.getNavBarHeight(getContext())):getResources().getDimensionPixelSize(R.dimen.voice_tip_max_height);
                                if (context instanceof Activity) {
                                    ((Activity) context).getWindow().setDimAmount(FeatureSwitch.enabled?0:0.5f);
                                }
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                                        .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                        height);
                                drawerContent.setLayoutParams(layoutParams);
                            } else {
                                // Traffic keeps the drawer height from the layout and always dims
                                // by 0.5, whatever the switch says.
                                if (context instanceof Activity) {
                                    ((Activity) context).getWindow().setDimAmount(0.5f);
                                }
                            }
                        } else {
                            // For other popups the window dim amount is left as it is.
                            isNaviOrTraffic = false;
                            View view = LayoutInflater.from(mContext).inflate(R.layout
                                    .fragment_dialog_voice_tip, MusicVoiceTipFloatView.this, true);

                            unbinder = ButterKnife.bind(MusicVoiceTipFloatView.this, view);
                            bottomSwipeLayout.setDrawerListener(MusicVoiceTipFloatView.this);
                        }

                        // Built after binding so that mVoiceIcon is the bound view and not null.
                        animationTools = new AvatarAnimator(mVoiceIcon);
                    }

                    @Override
                    public void onClosePopMsg(PopupMessage popupMessage1, String closeReason) {
                        // Closing only logs; views and the binder are released later in
                        // onDetachedFromWindow.
                        Logger.info("VoiceTipFloatView", "onClosePopMsg name:" + popupMessage1.getName());
                    }
                });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logger.info(TAG,"onFinishInflate");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the voice shortcuts to the wake-up words while the panel is shown;
        // onDetachedFromWindow adds the same words back.
        ModuleRegistry.getVoiceModule().setShortcuts(ShortcutWordModel.getWakeupWords());
        mUploadSucess = false;
        Logger.info("VoiceTipFloatView", "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(TAG,"onDestroyView: shouldPlay : " + shouldPlay);
        // A pending shouldPlay that no item pick cleared restarts the current playlist as the
        // panel goes away.
        if(shouldPlay) {
            MusicPlayListManager.getInstance().playMusicList(MusicPlayListManager.getInstance()
                    .getMusicPlayList());
        }
        // Clears list and upload state so the next attach starts with no data.
        mListData = null;
        mUploadSucess = false;
        if (animationTools!=null) {
            animationTools.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        ModuleRegistry.getVoiceModule().addShortcuts(ShortcutWordModel.getWakeupWords());
        Logger.info("VoiceTipFloatView", "onDetachedFromWindow");

    }
    @Override
    protected void update(NodeFragmentBundle args) {

    }



    /**
     * tvVoiceTip is null until a layout has been inflated, so text set before that is dropped.
     */
    @Override
    public void setInputText(String input) {
        if (tvVoiceTip != null) {
            tvVoiceTip.setText(input);
        }
    }

    @Override
    public void setOutputText(String output) {

    }

    @Override
    public void setPresenter(VoiceTipContract.VoiceTipPresenter presenter) {
        mPresenter = (MusicVoiceTipPresenter) presenter;
        Logger.info("VoiceTipFloatView", "setPresenter presenter:" + presenter);
    }

    /**
     * Returns no presenter; mPresenter is only assigned through setPresenter.
     */
    @Override
    protected MusicVoiceTipPresenter createPresenter() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void onUploadDuiListSucess() {
        mUploadSucess = true;
    }

    /**
     * May be called from any thread: the data is stored at once and the UI work is posted to the
     * main looper.
     */
    @Override
    public void updateVoiceTipData(List dataList) {
        mListData = dataList;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Opening a closed drawer relies on the drawer listener to rebuild the content. An
                // open drawer, or an unbound layout, calls drawerOpened directly; in the unbound
                // case that returns at once because voiceTipContent is null.
                if (bottomSwipeLayout!=null && !bottomSwipeLayout.isOpened()) {
                    bottomSwipeLayout.open();
                }else {

                    drawerOpened();
                }
            }
        });
        // Runs before the posted runnable, so it logs the layout as it is at call time.
        Logger.info("VoiceTipFloatView", "updateVoiceTipData data:" + (dataList == null ? "null" :
            dataList.size()) + ", bottomSwipeLayout:" + bottomSwipeLayout);
    }

    @Override
    public void exitVoiceTip() {
        MusicModule.dismissPopup();
    }

    /**
     * Rebuilds the selector from scratch on every call, removing any previous child views first.
     */
    @Override
    public void drawerOpened() {
        if (voiceTipContent != null) {
            if (mListData == null) {
                return;
            }
            // An empty list clears the selector and shows the default "what do you want to hear"
            // prompt instead.
            if (mListData.size() == 0) {
                tvVoiceTip.setText("想听什么？");
                voiceTipContent.removeAllViews();
                return;
            }
            voiceTipContent.removeAllViews();
            // The first element's type decides the branch; a list of another type leaves the
            // content empty.
            if (this.mListData.get(0) instanceof AlbumInfo) {
                tvVoiceTip.setText(mPresenter.getMusicPrompt());
                mSelectorView = new CommonSelectorView(getContext());
                SelPlayAlbumPageAdapter adapter = new SelPlayAlbumPageAdapter(getContext(), new PageCallbacks.PageDataListener() {
                    @Override
                    public void onPageData(int index, Object item) {
                        VoiceService.getInstance().stopAllSpeech();
                        // The tapped slot is relative to the visible page, so its list position is
                        // index + page * 4; for example slot 2 on page 1 is item 6.
                        final int currentPage = mSelectorView.getCurrentItem();
                        Logger.info("VoiceTipFloatView","index:" + index + ",currentItem:" + currentPage);
                        // 4 items per page
                        final AlbumInfo info = (AlbumInfo) mListData.get(index + currentPage * 4);
                        // When a mobile-data confirmation is needed, playback is deferred to the
                        // listener's onPause. A mobile-data reminder voice command is registered
                        // instead and the tap ends here.
                        if (!showAlertNetTTS(new MusicManager.PlaybackManager.PlaybackListener() {
                            @Override
                            public void onPause() {
                                GlobalServices.getMusicQueryService()
                                        .queryAlbumContent(info, new MusicQueryCallback() {
                                    @Override
                                    public void onResult(List<MusicInfo> list) {
                                        // Picking the album that is already loaded speaks
                                        // "continue last playback" and plays only when that prompt
                                        // ends; any other album plays at once.
                                        if (info.getAlbumId() == MusicPlayListManager.getInstance().getAlbumId()) {
                                            Logger.info("VoiceTipFloatView","albumInfo == MusicPlayListManager.getInstance().getAlbumInfo() ? true");
                                            TtsManager.getInstance().speak("继续上次播放", 3, new TtsManager.TtsListener() {
                                                @Override
                                                public void onPlayBeginning(String sessionId) {
                                                }

                                                @Override
                                                public void onPlayEnd(String sessionId, int code) {
                                                    MusicPlayListManager.getInstance().playAlbum(info, list);
                                                    shouldPlay = false;
                                                }
                                            });

                                        } else {
                                            MusicPlayListManager.getInstance().playAlbum(info, list);
                                            shouldPlay = false;
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String prompt) {
                                        // A failed album query speaks a not-found farewell and
                                        // plays nothing.
                                        TtsManager.getInstance().speak("没有找到,再见", 3);
                                    }
                                });
                            }

                            @Override
                            public void onStop() {
                            }
                        })) {
                            if (ModuleRegistry.hasVoiceModule()) {
                                ModuleRegistry.getVoiceModule().addCommand("车萝卜青春版音乐", "手机流量播放提醒",
                                        "手机流量提醒意图", "");
                            }
                            return;
                        }
                        // Normal path when no mobile-data confirmation is needed; it follows the
                        // same resume-or-play logic as the deferred listener above.
                        GlobalServices.getMusicQueryService().queryAlbumContent(info, new MusicQueryCallback() {
                            @Override
                            public void onResult(List<MusicInfo> list) {
                                if (info.getAlbumId() == MusicPlayListManager.getInstance().getAlbumId()) {
                                    Logger.info("VoiceTipFloatView","albumInfo == MusicPlayListManager.getInstance().getAlbumInfo() ? true");
                                    TtsManager.getInstance().speak("继续上次播放", 3, new TtsManager.TtsListener() {
                                        @Override
                                        public void onPlayBeginning(String sessionId) {
                                        }

                                        @Override
                                        public void onPlayEnd(String sessionId, int code) {
                                            MusicPlayListManager.getInstance().playAlbum(info, list);
                                            shouldPlay = false;
                                        }
                                    });

                                } else {
                                    MusicPlayListManager.getInstance().playAlbum(info, list);
                                    shouldPlay = false;
                                }
                            }

                            @Override
                            public void onError(int errorCode, String prompt) {
                                TtsManager.getInstance().speak("没有找到,再见", 3);
                            }

                        });

                    }
                });
                mSelectorView.setAdapter(adapter);
                mSelectorView.setOnPageUserScrollerListener(new PageCallbacks.PageCheckListener() {
                    @Override
                    public void onPageChecked(int i, boolean b) {
                        if (b) {
                            // page is only used for the log. requestPage gets the 1-based page
                            // number, for example 1 for page 0.
                            int page = i < 0?i:i + 1;
                            if (mPresenter != null) {
                                mPresenter.requestPage(i + 1);
                            }
                            // Sends a copy of the list to the mirror, so later changes to
                            // mListData do not affect what was sent.
                            List list = new ArrayList();
                            list.addAll(mListData);
                            MirrorManager.getInstance().sendAlbumList(list,i,"专辑列表");
                            Logger.info(TAG, "OnPageUser: " + page + " ,pageChanged: " + b, LogLevel.RELEASE);
                        } else {
                            Logger.log(TAG, "OnPageUser: " + i + " ,pageChanged: " + b, LogLevel.RELEASE);
                        }

                    }
                });
                // mSelectorView is already set here, so selectPage fills the adapter instead of
                // routing back through updateVoiceTipData.
                selectPage(mListData, 0);
                voiceTipContent.addView(mSelectorView);
            } else if (this.mListData.get(0) instanceof MusicInfo) {
                tvVoiceTip.setText(mPresenter.getMusicPrompt());
                mSelectorView = new CommonSelectorView(getContext());
                MusicInfo firstMusic = (MusicInfo) mListData.get(0);
                int currentIndex = 0;
                // For xmly_schedule lists, the current index is the position in the external list
                // whose URL matches the playing track. The last match wins, and the index stays 0
                // when nothing matches.
                if ("xmly_schedule".equals(firstMusic.getCtype())) {
                    List<MusicInfo> musicInfos = MusicPlayListManager.getInstance().getExternalList();
                    for (int i = 0; i < musicInfos.size(); i++) {
                        if (MusicPlayListManager.getInstance().getCurrentMusic().getMusicUrl().equals(musicInfos.get(i).getMusicUrl())) {
                            currentIndex = i;
                        }
                    }
                } else {
                    currentIndex = MusicPlayListManager.getInstance().getCurrentIndex();
                }
                // Converts the playlist index to a position within the loaded page of the list;
                // for example index 57 with pageIndex 1 and pageSize 50 gives 7.
                final int finalCurrentIndex = currentIndex - MusicPlayListManager.getInstance().getPageIndex(firstMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(firstMusic.getType());
                SelPlayMusicPageAdapter adapter = new SelPlayMusicPageAdapter(getContext(), new PageCallbacks.PageDataListener() {
                    @Override
                    public void onPageData(int index, Object item) {
                        Logger.info("VoiceTipFloatView","index:" + index);
                        VoiceService.getInstance().stopAllSpeech();
                        int currentPage = mSelectorView.getCurrentItem();
                        List musicList = MusicPlayListManager.getInstance().getMusicPlayList();
                        // xmly_schedule picks come from the external list when it exists,
                        // otherwise from the main playlist.
                        if ("xmly_schedule".equals(firstMusic.getCtype())) {
                            List<MusicInfo> musicInfos = MusicPlayListManager.getInstance().getExternalList();
                            if (musicInfos != null) {
                                musicList = musicInfos;
                            }
                        }


                        // In auto-test mode the chosen position (1-based) and song name are spoken
                        // aloud.
                        if (BasePrefProvider.isAutoTest(MusicModule.getApplication())) {
                            TtsManager.getInstance().speak("已选择第" + (index+1) + "个, 歌名:" + ((MusicInfo) mListData.get(index + currentPage * 4)).getSongName(), 0);
                        }

                        // The absolute playlist index is slot + visible page * 4 + pageIndex *
                        // pageSize; for example 1 + 4 + 50 = 55. If that index is the track
                        // already current, it is resumed rather than restarted.
                        if (index + (currentPage * 4 + MusicPlayListManager.getInstance().getPageIndex(firstMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(firstMusic.getType())) == MusicPlayListManager.getInstance().getCurrentIndex()) {
                            MusicPlayListManager.getInstance().resumeMusic(false);
                            return;
                        }
                        int finalIndex = index + (currentPage * 4 + MusicPlayListManager.getInstance().getPageIndex(firstMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(firstMusic.getType()));
                        // An item with no URL has not started broadcasting yet, so a wait prompt
                        // is spoken and nothing is played.
                        if (TextUtils.isEmpty(((MusicInfo) musicList.get(finalIndex)).getMusicUrl())) {
                            if (TextUtils.isEmpty(((MusicInfo) musicList.get(finalIndex)).getMusicUrl())) {
                                TtsManager.getInstance().speakDelayed("还未到开播时间，再等等。", 0);
                                return;
                            }
                            MusicPlayListManager.getInstance().playMusicList(musicList, finalIndex);
                        } else {
                            MusicInfo musicInfo = (MusicInfo)musicList.get(finalIndex);
                            // Qplay items with no ctype, or ctype FROM_SEARCH, are converted with
                            // addMusicInfoState before the list is played.
                            if(musicInfo.isQplayContent() && (TextUtils.isEmpty(musicInfo.getCtype()) || musicInfo.getCtype().equals
                                    ("FROM_SEARCH"))) {
                                List musicList2 = QplayConvertUtil.addMusicInfoState(false,musicList,finalIndex);
                                MusicPlayListManager.getInstance().playMusicList(musicList2, finalIndex);
                            } else {
                                MusicPlayListManager.getInstance().playMusicList(musicList, finalIndex);
                            }

                        }
                        // Only reached after playback starts; the resume and no-URL returns above
                        // leave shouldPlay unchanged.
                        shouldPlay = false;
                    }
                }, FeatureSwitch.enabled?isNaviOrTraffic:false);
                mSelectorView.setAdapter(adapter);
                mSelectorView.setOnPageUserScrollerListener(new PageCallbacks.PageCheckListener() {
                    @Override
                    public void onPageChecked(int i, boolean b) {
                        if (b) {
                            int page = i < 0?i:i + 1;
                            if (mPresenter != null) {
                                mPresenter.requestPage(i + 1);
                            }
                            List list = new ArrayList();
                            list.addAll(mListData);
                            MirrorManager.getInstance().sendMusicList(list,i,"播放列表");
                            Logger.info(TAG, "OnPageUser: " + page + " ,pageChanged: " + b, LogLevel.RELEASE);
                        } else {
                            Logger.log(TAG, "OnPageUser: " + i + " ,pageChanged: " + b, LogLevel.RELEASE);
                        }

                    }
                });
                // Four items per page, so position 7 opens on page 1, the second page.
                int index = finalCurrentIndex / 4;
                selectPage(mListData, index);
                // Once the upload has succeeded, a non-first page is also requested from the
                // presenter by its 1-based number.
                if (mPresenter != null && mUploadSucess) {
                    if (index > 0) {
                        mPresenter.requestPage(index + 1);
                    }
                }

                voiceTipContent.addView(mSelectorView);
                Logger.info("VoiceTipFloatView", "drawerOpened uploadSucess:" + mUploadSucess);
            }
        }
    }

    // Returns false when playback over mobile data must be confirmed first; the listener runs afterwards.
    private boolean showAlertNetTTS(MusicManager.PlaybackManager.PlaybackListener listener) {
        // Checks apply only on mobile data without Wi-Fi; with Wi-Fi, or with no connection at
        // all, it returns true and play proceeds.
        if (!NetWorkMonitorManager.getInstance().isWifiConnected(MusicModule.getApplication()) &&
                NetWorkMonitorManager.getInstance().isMobileConnected(MusicModule.getApplication())) {
            // If mobile-data music is allowed, the data-use warning is spoken only while the
            // net-play flag is unset, and the flag is then set so the warning is not repeated.
            if (BasePrefProvider.isMusicNet(MusicModule.getApplication())) {
                if (!BasePrefProvider.isMusicNetPlay(MusicModule.getApplication())) {
                    TtsManager.getInstance().speakDelayed("播放在线内容会消耗手机流量", 0);
                }
                BasePrefProvider.setMusicNetPlay(MusicModule.getApplication(), true);
            } else {
                // Otherwise the listener is kept by the PlaybackManager so that playback can
                // continue after confirmation, and false tells the caller to stop.
                MusicManager.PlaybackManager.getInstance().setListener(listener);
                return false;
            }
        }
        return true;
    }

    @Override
    public void drawerClosed() {
        // Closing the drawer asks the presenter to refresh the voice state.
        mPresenter.refreshVoice();
    }

    /**
     * A null or empty list is ignored and the previous data is kept. Before the selector exists,
     * the list goes through updateVoiceTipData, which opens the drawer; drawerOpened then builds
     * the selector and calls back here.
     */
    @Override
    public void selectPage(List dataList, int position) {
        if (dataList == null) {
            return;
        }
        if (dataList.isEmpty()) {
            return;
        }
        mListData = dataList;
        if (mSelectorView == null) {
            updateVoiceTipData(mListData);
        } else {
            if (mListData.get(0) instanceof MusicInfo) {
                MusicInfo musicInfo = (MusicInfo) mListData.get(0);
                // Qplay type 3 lists, intel_track or onekey_listen lists, and DMH_MUSIC_RADIO
                // lists all get the CHANGE indicator, whose button speaks the "change batch"
                // command through the voice module. Other music lists get a page indicator.
                if (musicInfo != null && musicInfo.isQplayContent() && musicInfo
                        .getQplayType() == 3) {
                    // The cast assumes drawerOpened built the selector with a music adapter, which
                    // holds while mListData starts with MusicInfo.
                    SelPlayMusicPageAdapter adapter = (SelPlayMusicPageAdapter) mSelectorView
                            .getViewPagerView().getAdapter();
                    // The 4 here matches the items-per-page figure that the tap handlers use to
                    // compute positions.
                    adapter.setData(mListData, 50, 4, null);
                    mSelectorView.showPage(position);
                    mSelectorView.setIndicatorStyleWithListener(SelectorPagerIndicator
                                    .SelectorPagerIndicatorStyle.CHANGE,
                            new SelectorPagerIndicator.OnButtonClickListener() {
                                @Override
                                public void onButtonClick() {
                                    if (ModuleRegistry.hasVoiceModule()) {
                                        ModuleRegistry.getVoiceModule().speak("换一批");
                                    }
                                }
                            });
                    List list = new ArrayList();
                    list.addAll(mListData);
                    MirrorManager.getInstance().sendMusicList(list,position,"播放列表");

                } else if (musicInfo != null && ("intel_track".equals(musicInfo.getCtype())||"onekey_listen".equals(musicInfo.getCtype()))) {
                    SelPlayMusicPageAdapter adapter = (SelPlayMusicPageAdapter) mSelectorView
                            .getViewPagerView().getAdapter();
                    adapter.setData(mListData, 50, 4, null);
                    mSelectorView.showPage(position);
                    mSelectorView.setIndicatorStyleWithListener(SelectorPagerIndicator
                                    .SelectorPagerIndicatorStyle.CHANGE,
                            new SelectorPagerIndicator.OnButtonClickListener() {
                                @Override
                                public void onButtonClick() {
                                    if (ModuleRegistry.hasVoiceModule()) {
                                        ModuleRegistry.getVoiceModule().speak("换一批");
                                    }
                                }
                            });
                    List list = new ArrayList();
                    list.addAll(mListData);
                    MirrorManager.getInstance().sendMusicList(list,position,"播放列表");

                } else if (musicInfo != null && "DMH_MUSIC_RADIO".equals(musicInfo
                        .getCtype())) {
                    SelPlayMusicPageAdapter adapter = (SelPlayMusicPageAdapter)mSelectorView
                            .getViewPagerView()
                            .getAdapter();
                    adapter.setData(mListData, 50, 4, null);
                    mSelectorView.showPage(position);
                    mSelectorView.setIndicatorStyleWithListener(SelectorPagerIndicator.SelectorPagerIndicatorStyle.CHANGE,
                            new SelectorPagerIndicator.OnButtonClickListener() {
                                @Override
                                public void onButtonClick() {
                                    if (ModuleRegistry.hasVoiceModule()) {
                                        ModuleRegistry.getVoiceModule().speak("换一批");
                                    }
                                }
                            });
                    List list = new ArrayList();
                    list.addAll(mListData);
                    MirrorManager.getInstance().sendMusicList(list,position,"播放列表");

                } else {
                    SelPlayMusicPageAdapter adapter = (SelPlayMusicPageAdapter)mSelectorView
                            .getViewPagerView()
                            .getAdapter();
                    adapter.setData(mListData, 50, 4, null);
                    mSelectorView.showPage(position);
                    // More than 12 items, meaning more than three pages of four, switches the
                    // indicator from images to text.
                    mSelectorView.setIndicatorStyle(this.mListData.size() > 12 ? SelectorPagerIndicator.SelectorPagerIndicatorStyle.TXT
                            : SelectorPagerIndicator.SelectorPagerIndicatorStyle.IMAGE);
                    List list = new ArrayList();
                    list.addAll(mListData);
                    MirrorManager.getInstance().sendMusicList(list,position,"播放列表");
                }

            } else if (mListData.get(0) instanceof AlbumInfo) {
                // The cast assumes the selector was built by the album branch of drawerOpened.
                SelPlayAlbumPageAdapter adapter = (SelPlayAlbumPageAdapter)mSelectorView.getViewPagerView().getAdapter();
                adapter.setData(mListData, 50, 4, null);
                mSelectorView.showPage(position);

                mSelectorView.setIndicatorStyle(mListData.size() > 12 ? SelectorPagerIndicator.SelectorPagerIndicatorStyle.TXT
                        : SelectorPagerIndicator.SelectorPagerIndicatorStyle.IMAGE);

                List list = new ArrayList();
                list.addAll(mListData);
                // Albums are mirrored as an album list with the selected position, while every
                // music branch above sends a music list instead.
                MirrorManager.getInstance().sendAlbumList(list,position,"专辑列表");
            }

        }
    }

    /**
     * Does nothing until a pop-message callback has created the animator.
     */
    public void startAnimator(String action) {
        if (animationTools!=null) {
            animationTools.startAnimator(action);
        }
    }

    /**
     * Arms or disarms the replay-on-detach behaviour; a later item pick that starts playback
     * clears it again.
     */
    public void shouldPlay(boolean shouldPlay) {
        Logger.info(TAG, "shouldPlay() called with: shouldPlay = [" + shouldPlay + "]");
        this.shouldPlay = shouldPlay;
    }
}
