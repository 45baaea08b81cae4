/*
 * Shows voice prompts on the music screen and lets the user pick a track or album by tapping,
 * while sending the shown list to MirrorManager. Data arrives through updateVoiceTipData or
 * selectPage, called from onStart or the presenter, and is kept in mListData. A DrawerOpenRunnable
 * is then posted that opens the swipe drawer or, if it is already open, rebuilds its content in
 * drawerOpened. drawerOpened picks a layout from the type of the first list element: quoted
 * phrases for strings, or a paged CommonSelectorView for albums or tracks, which selectPage then
 * fills and scrolls. A tap resolves a list index and hands playback to MusicPlayListManager,
 * clearing shouldPlay; if shouldPlay is still set when the view is destroyed, the whole current
 * play list starts.
 */
package com.dorbevan.lanrovio.music.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.common.page.SelectorPagerIndicator;
import com.dorbevan.lanrovio.common.page.listener.PageCheckListener;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.R2;
import com.dorbevan.lanrovio.music.adapter.SelPlayAlbumPageAdapter;
import com.dorbevan.lanrovio.music.adapter.SelPlayMusicPageAdapter;
import com.dorbevan.lanrovio.music.more.MusicVoiceTipPresenter;
import com.dorbevan.lanrovio.music.more.VoiceTipContract;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.stack.BasePresenterDialogFragment;
import com.dorbevan.lanrovio.ui.MaterialTextView;
import com.dorbevan.lanrovio.ui.VoiceTipLayout;
import com.dorbevan.lanrovio.utils.AvatarAnimator;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the presenter's view and as the drawer listener of bottomSwipeLayout, which
 * onCreateView registers.
 */
public class MusicVoiceTipDialogFragment extends BasePresenterDialogFragment implements VoiceTipContract.VoiceTipView, VoiceTipLayout.DrawerListener {

    @BindView(R2.id.tv_voice_tip)
    TextView tvVoiceTip;
    @BindView(R2.id.voice_tip_content)
    LinearLayout voiceTipContent;
    @BindView(R2.id.swipe_container)
    VoiceTipLayout bottomSwipeLayout;
    @BindView(R2.id.voice_icon)
    ImageView mVoiceIcon;
    /**
     * Holds the ButterKnife binding made in onCreateView; it is released in onDestroyView after
     * the last use of the bound views.
     */
    Unbinder unbinder;


    /**
     * Raw list whose first element's type (String, AlbumInfo or MusicInfo) decides the layout
     * built in drawerOpened. It is replaced as a whole here, never changed in place.
     */
    private List mListData;
    /**
     * Stays null until drawerOpened builds a selector; selectPage treats null as "nothing built
     * yet" and goes through updateVoiceTipData, otherwise it refills the existing adapter.
     */
    private CommonSelectorView mViewByPage;
    /**
     * Created in onCreateView, posted by updateVoiceTipData, and removed from the handler in
     * onDestroy so a pending post does not run after teardown.
     */
    private DrawerOpenRunnable drawerRunnable;
    /**
     * Set by onUploadDuiListSucess; drawerOpened requests the next page only when it is true. It
     * is reset in both onCreateView and onDestroyView.
     */
    private boolean uploadSucess = false;
    /**
     * When still true in onDestroyView, the current play list is started. Every tap that starts
     * playback clears it, so a user pick is not overridden on close.
     */
    private boolean shouldPlay = false;
    /**
     * Drives the icon animation; it is paused and resumed with the fragment and released in
     * onDestroyView.
     */
    private AvatarAnimator iconAnimator;


    // 移动网络下检查是否允许使用流量播放
    private boolean checkNetworkAllowed(MusicManager.PlaybackManager.PlaybackListener listener) {
        // Checks only apply when connected over mobile data; on other links the method returns
        // true without touching any preference.
        if (NetWorkMonitorManager.getInstance().isConnected(MusicModule.getApplication()) &&
                NetWorkMonitorManager.getInstance().isMobile(MusicModule.getApplication())) {
            // If mobile-data music is not allowed, the caller's listener is handed to the playback
            // manager and false is returned, so the caller takes its reminder branch instead of
            // playing.
            if (BasePrefProvider.isMusicNet(MusicModule.getApplication()) == false) {
                MusicManager.PlaybackManager.getInstance().setListener(listener);
                return false;
            } else if (BasePrefProvider.isMusicNetPlay(MusicModule.getApplication()) == false) {
                // When allowed but not yet confirmed, speaks a data-usage warning once; the flag
                // set below keeps later calls from repeating it.
                TtsManager.getInstance().speakDelayed("播放在线内容会消耗手机流量", 0);
            }
            // Marks mobile playback as confirmed on every allowed mobile call.
            BasePrefProvider.setMusicNetPlay(MusicModule.getApplication(), true);
        }
        return true;
    }


    @Override
    public void setPresenter(VoiceTipContract.VoiceTipPresenter presenter) {
        // The presenter arrives only through this path, never from createPresenter.
        bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns whatever getPresenter gives, which in this class is null.
        return getPresenter();
    }

    /**
     * Returns null here; onStart and selectPage therefore depend on a presenter bound through
     * setPresenter or bindPresenter.
     */
    protected MusicVoiceTipPresenter getPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, so the dialog framework owns attaching the returned
        // root.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_voice_tip, container, false);
        // Clears shouldPlay before each new view so a value left from an earlier show does not
        // start playback on this close.
        shouldPlay = false;
        unbinder = ButterKnife.bind(this, root);
        // From here on, the swipe layout reports opening and closing through drawerOpened and
        // drawerClosed.
        bottomSwipeLayout.setDrawerListener(this);
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        getDialog().getWindow().setDimAmount(0);
        // Status bar turns dark only for a MusicActivity host; onDestroyView turns it back with
        // the same check.
        if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).setStatusBarDark(true);
        }
        // The runnable and animator need the freshly bound views, so both are created after
        // ButterKnife.bind.
        drawerRunnable = new DrawerOpenRunnable();
        iconAnimator = new AvatarAnimator(mVoiceIcon);
        uploadSucess = false;
        Logger.d("MusicVoiceTipDialogFragment", "onCreateView");

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the voice shortcuts with the wake-up words while the dialog is shown;
        // onDestroyView adds them back.
        ModuleRegistry.getVoiceModule().setShortcuts(ShortcutWordModel.getWakeupWords());
    }

    /**
     * Does nothing before onCreateView has created the animator.
     */
    public void setIconText(String text) {
        if (iconAnimator != null) {
            iconAnimator.startAnimator(text);
        }
    }

    /**
     * Lets the caller ask for the current play list to start when the view is torn down, unless a
     * tap starts playback first.
     */
    public void setShouldPlay(boolean shouldPlay) {
        Logger.d("MusicVoiceTipDialogFragment", "shouldPlay() called with: shouldPlay = [" + shouldPlay + "]");
        this.shouldPlay = shouldPlay;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads tip data from the presenter on each start, which posts the drawer runnable. With
        // no presenter bound, the drawer stays empty until data is pushed in.
        if (presenter != null) {
            MusicVoiceTipPresenter voiceTipPresenter = (MusicVoiceTipPresenter) presenter;
            updateVoiceTipData(voiceTipPresenter.getTipData());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null checks cover calls before onCreateView or after a failed inflate.
        if (iconAnimator != null) {
            iconAnimator.resume();
        }
        Logger.d("MusicVoiceTipDialogFragment", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (iconAnimator != null) {
            iconAnimator.pause();
        }
        Logger.d("MusicVoiceTipDialogFragment", "onPause");
    }

    @Override
    public void setInputText(String text) {
        // Requires the views to be bound; calling it after onDestroyView would reach an unbound
        // field.
        tvVoiceTip.setText(text);
    }

    @Override
    public void onUploadDuiListSucess() {
        // Only records the flag; it takes effect the next time drawerOpened builds a track list.
        uploadSucess = true;
    }


    @Override
    public void updateVoiceTipData(List data) {
        // Stores the list and defers the UI work to the handler, so the drawer opens or rebuilds
        // on that handler's thread after the current call returns.
        mListData = data;
        handler.post(drawerRunnable);
    }

    @Override
    public void selectPage(List listData, int position) {
        // Null or empty lists are ignored and leave the current page and mListData as they were.
        if (listData == null || listData.isEmpty()) {
            return;
        }
        mListData = listData;
        // Without a selector yet, the full drawerOpened path runs; it builds the selector and
        // calls back into this method.
        if (null == mViewByPage) {
            updateVoiceTipData(listData);
        } else {
            // The adapter type is chosen from the first element alone; the selector's adapter must
            // match that type or the cast fails.
            if (listData.get(0) instanceof MusicInfo) {
                MusicInfo musicInfo = (MusicInfo) listData.get(0);

                SelPlayMusicPageAdapter adapter = (SelPlayMusicPageAdapter) mViewByPage.getViewPagerView().getAdapter();
                // Qplay content with type 3 gets the CHANGE indicator, whose button asks the voice
                // module to speak the "换一批" command for a new batch.
                if (musicInfo != null && musicInfo.isQplayContent() && musicInfo.getQplayType() == 3) {
                    adapter.setData(mListData, 50, 4, null);
                    mViewByPage.showPage(position);
                    mViewByPage.setIndicatorStyleWithListener(SelectorPagerIndicator.SelectorPagerIndicatorStyle.CHANGE, new SelectorPagerIndicator.OnButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            // 语音输入换一批。
                            if (ModuleRegistry.hasVoiceModule()) {
                                ModuleRegistry.getVoiceModule().speak("换一批");
                            }
                        }
                    });
                    List tempList = new ArrayList();
                    tempList.addAll(mListData);
                    MirrorManager.getInstance().sendMusicList(tempList, position, "播放列表");

                } else if (musicInfo != null && ("intel_track".equals(musicInfo.getCtype()) || "onekey_listen".equals(musicInfo.getCtype()))) {
                    adapter.setData(mListData, 50, 4, null);
                    mViewByPage.showPage(position);
                    mViewByPage.setIndicatorStyleWithListener(SelectorPagerIndicator.SelectorPagerIndicatorStyle.CHANGE, new SelectorPagerIndicator.OnButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            // 语音输入换一批。
                            if (ModuleRegistry.hasVoiceModule()) {
                                ModuleRegistry.getVoiceModule().speak("换一批");
                            }
                        }
                    });
                    List tempList = new ArrayList();
                    tempList.addAll(mListData);
                    MirrorManager.getInstance().sendMusicList(tempList, position, "播放列表");
                } else if (musicInfo != null && "DMH_MUSIC_RADIO".equals(musicInfo.getCtype())) {
                    Logger.d("MusicVoiceTipDialogFragment", "selectPage: " + mListData.toString());
                    adapter.setData(mListData, 50, 4, null);
                    mViewByPage.showPage(position);
                    mViewByPage.setIndicatorStyleWithListener(SelectorPagerIndicator.SelectorPagerIndicatorStyle.CHANGE, new SelectorPagerIndicator.OnButtonClickListener() {

                        @Override
                        public void onButtonClick() {
                            // 语音输入换一批。
                            if (ModuleRegistry.hasVoiceModule()) {
                                ModuleRegistry.getVoiceModule().speak("换一批");
                            }
                        }
                    });
                    List tempList = new ArrayList();
                    tempList.addAll(mListData);
                    MirrorManager.getInstance().sendMusicList(tempList, position, "播放列表");
                } else {
                    adapter.setData(mListData, 50, 4, null);

                    mViewByPage.showPage(position);
                    // The size test uses the whole mListData, not the number of pages.
                    if (mListData.size() > 12) {
                        mViewByPage.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.TXT);
                    } else {
                        mViewByPage.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.IMAGE);
                    }
                    List tempList = new ArrayList();
                    // The mirror receives a fresh ArrayList holding the same items, not mListData
                    // itself; position is the page passed in.
                    tempList.addAll(mListData);
                    MirrorManager.getInstance().sendMusicList(tempList, position, "播放列表");
                }
            } else if (listData.get(0) instanceof AlbumInfo) {
                // Albums follow the same fill, scroll and indicator-size rule as ordinary tracks,
                // but are mirrored as an album list.
                SelPlayAlbumPageAdapter mPageAdapterAlbum = (SelPlayAlbumPageAdapter) mViewByPage.getViewPagerView().getAdapter();
                mPageAdapterAlbum.setData(mListData, 50, 4, null);
                mViewByPage.showPage(position);

                if (mListData.size() > 12) {
                    mViewByPage.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.TXT);
                } else {
                    mViewByPage.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.IMAGE);
                }
                List tempList = new ArrayList();
                tempList.addAll(mListData);
                MirrorManager.getInstance().sendAlbumList(tempList, position, "专辑列表");
            }
        }
        // Logged for every non-empty call, including the one that only defers to
        // updateVoiceTipData.
        Logger.d("MusicVoiceTipDialogFragment", "selectPage  index:" + position);
    }

    @Override
    public void exitVoiceTip() {
        // The host is cast to MusicActivity without a type check, so this path needs a
        // MusicActivity host.
        if (getHostActivity() != null) {
            MusicActivity activity = (MusicActivity) getHostActivity();
            if (activity != null) {
                dismissFragment(activity.getSupportFragmentManager());
            }
        }
    }

    public void bindPresenter(VoiceTipContract.VoiceTipPresenter voiceTipPresenter) {
        // The cast requires a MusicVoiceTipPresenter; other contract implementations fail here.
        this.presenter = (MusicVoiceTipPresenter) voiceTipPresenter;
    }

    @Override
    public void drawerOpened() {
        // voiceTipContent is null once the views are unbound, so a late runnable does nothing.
        if (voiceTipContent != null) {
            // A null list leaves the drawer as it is.
            if (mListData == null) {
                return;
            }
            // An empty list shows the "what do you want to hear" prompt and clears the old
            // content.
            if (mListData.size() == 0) {
                tvVoiceTip.setText("想听什么？");
                voiceTipContent.removeAllViews();
                return;
            }
            // Content is rebuilt from scratch on each call, so repeated opens do not stack views.
            voiceTipContent.removeAllViews();
            Logger.d("MusicVoiceTipDialogFragment", "show message");
            // Any exception while building, such as a wrong cast for a list that mixes element
            // types, is caught and logged and leaves the drawer partly filled.
            try {
                // The String branch casts the whole list to List<String>, so every element must be
                // a String.
                if (mListData.get(0) instanceof String) {
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tvParams.topMargin = DisplayUtils.dp2px(getContext(), 30);
                    // Each phrase becomes a quoted, clickable text view spaced 30dp apart; tapping
                    // it sends that phrase to the presenter.
                    for (String s : (List<String>) mListData) {
                        MaterialTextView tvView = new MaterialTextView(getHostActivity());
                        tvView.setTextAppearance(getContext(), R.style.XXLargeTitleText);
                        tvView.setText("\u201c" + s + "\u201d");
                        tvView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MusicVoiceTipPresenter) presenter).sendText(s);
                            }
                        });
                        voiceTipContent.addView(tvView, tvParams);
                        Logger.d("MusicVoiceTipDialogFragment", "show prompt info ...");
                    }
                } else if (mListData.get(0) instanceof AlbumInfo) {
                    tvVoiceTip.setText(((MusicVoiceTipPresenter) presenter).getMusicPrompt());
                    // The prompt text comes from the presenter, which must be bound here or the
                    // call throws and is caught below.
                    mViewByPage = new CommonSelectorView(getContext());
                    //默认每页4条数据
                    SelPlayAlbumPageAdapter adapter = new SelPlayAlbumPageAdapter(getContext(), new PageDataListener() {
                        @Override
                        public void onPageData(int index, Object data) {
                            // Any speech in progress stops as soon as an item is tapped.
                            VoiceService.getInstance().stopAllSpeech();
                            // index is the slot within the visible page, so the current page is
                            // read to make an absolute position.
                            int position = mViewByPage.getCurrentItem();
                            Logger.d("MusicVoiceTipDialogFragment", "index:" + index + ",currentItem:" + position);
                            // 点击项在整个列表中的位置
                            final int playIndex = index + position * 4;
                            // Taps past the list end are only logged, for example slot 3 on the
                            // last page of a 10-item list (index 11).
                            if (mListData != null && mListData.size() > playIndex) {
                                // With the example in the comment above, page 2 slot 1 gives
                                // playIndex 1 + 2 * 4 = 9.
                                final AlbumInfo albumInfo = (AlbumInfo) mListData.get(playIndex);
                                // 移动网络下允许播放时直接查询专辑，否则给出流量提醒
                                if (checkNetworkAllowed(new MusicManager.PlaybackManager.PlaybackListener() {
                                    @Override
                                    public void onPause() {
                                        // This listener is what the playback manager holds when
                                        // mobile data is not allowed; its onPause repeats the same
                                        // album query and play logic as the allowed branch below.
                                        GlobalServices.getMusicQueryService().queryAlbumContent(albumInfo, new MusicQueryCallback() {
                                            @Override
                                            public void onResult(final List<MusicInfo> musicInfoList) {
                                                // Album ids are compared with ==, so the "continue
                                                // last playback" path runs only when the id matches
                                                // the play list's current album id.
                                                if (albumInfo.getAlbumId() == MusicPlayListManager.getInstance()
                                                        .getAlbumId()) {
                                                    Logger.d("MusicVoiceTipDialogFragment", "albumInfo == MusicPlayListManager.getInstance().getAlbumInfo() ? true");
                                                    // Playback waits until the "continue last playback"
                                                    // speech ends, through onPlayEnd.
                                                    TtsManager.getInstance().speak("继续上次播放", 3, new TtsManager.TtsListener() {
                                                        @Override
                                                        public void onPlayEnd(String msg, int errCode) {
                                                            // shouldPlay is cleared after playAlbum so
                                                            // onDestroyView does not also start the whole play
                                                            // list.
                                                            MusicPlayListManager.getInstance().playAlbum(albumInfo, musicInfoList);
                                                            MusicVoiceTipDialogFragment.this.shouldPlay = false;
                                                        }

                                                        @Override
                                                        public void onPlayBeginning(String utteranceId) {

                                                        }
                                                    });
                                                } else {
                                                    MusicPlayListManager.getInstance().playAlbum(albumInfo, musicInfoList);
                                                    MusicVoiceTipDialogFragment.this.shouldPlay = false;
                                                }
                                            }

                                            @Override
                                            public void onError(int code, String err) {
                                                // A failed album query only speaks a not-found
                                                // message; nothing is played and shouldPlay stays as
                                                // it was.
                                                TtsManager.getInstance().speak("没有找到,再见", 3);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onStop() {

                                    }
                                })) {
                                    // Allowed network: the album content is queried at once with
                                    // the same result handling as above.
                                    GlobalServices.getMusicQueryService().queryAlbumContent(albumInfo, new MusicQueryCallback() {
                                        @Override
                                        public void onResult(final List<MusicInfo> musicInfoList) {
                                            if (albumInfo.getAlbumId() == MusicPlayListManager.getInstance().getAlbumId()) {
                                                Logger.d("MusicVoiceTipDialogFragment", "albumInfo == MusicPlayListManager.getInstance().getAlbumInfo() ? true");
                                                TtsManager.getInstance().speak("继续上次播放", 3, new TtsManager.TtsListener() {
                                                    @Override
                                                    public void onPlayEnd(String msg, int errCode) {
                                                        MusicPlayListManager.getInstance().playAlbum(albumInfo, musicInfoList);
                                                        MusicVoiceTipDialogFragment.this.shouldPlay = false;
                                                    }

                                                    @Override
                                                    public void onPlayBeginning(String utteranceId) {

                                                    }
                                                });
                                            } else {
                                                MusicPlayListManager.getInstance().playAlbum(albumInfo, musicInfoList);
                                                MusicVoiceTipDialogFragment.this.shouldPlay = false;
                                            }
                                        }

                                        @Override
                                        public void onError(int code, String err) {
                                            TtsManager.getInstance().speak("没有找到,再见", 3);
                                        }
                                    });
                                } else {
                                    // Blocked on mobile data: a data-usage reminder command is
                                    // added to the voice module instead of playing.
                                    if (ModuleRegistry.hasVoiceModule()) {
                                        ModuleRegistry.getVoiceModule().addCommand("车萝卜青春版音乐", "手机流量播放提醒", "手机流量提醒意图", "");
                                    }
                                }
                            } else {
                                Logger.e("MusicVoiceTipDialogFragment", "invalid index, " + (mListData == null ? "null" : mListData.size()));
                            }

                        }
                    });
                    // The adapter must be set before selectPage, which reads it back from the
                    // selector and casts it.
                    mViewByPage.setAdapter(adapter);

                    // On a successful user scroll the presenter is asked for page + 1, and the
                    // album list is mirrored with the 0-based page.
                    mViewByPage.setOnPageUserScrollerListener(new PageCheckListener() {
                        @Override
                        public void onPageChecked(int page, boolean success) {
                            if (success) {
                                // dispPage is only for the log line; negative values are kept,
                                // others shift to 1-based, so page 0 logs as 1.
                                int dispPage = (page < 0) ? page : (page + 1);
                                ((MusicVoiceTipPresenter) presenter).requestPage(page + 1);
                                List tempList = new ArrayList();
                                Logger.d("MusicVoiceTipDialogFragment", mListData != null ? mListData.toString() : "mListData is null");
                                if (mListData != null && mListData.size() > 0) {
                                    tempList.addAll(mListData);
                                }
                                MirrorManager.getInstance().sendAlbumList(tempList, page, "专辑列表");

                                Logger.d("MusicVoiceTipDialogFragment", "OnPageUser: " + dispPage + " ,pageChanged: " + success, LogLevel.RELEASE);
                            } else {
                                Logger.w("MusicVoiceTipDialogFragment", "OnPageUser: " + page + " ,pageChanged: " + success, LogLevel.RELEASE);
                            }
                        }
                    });
                    // Shows the first page of albums.
                    selectPage(mListData, 0);
                    // The selector is added only after selectPage has filled it.
                    voiceTipContent.addView(mViewByPage);
                } else if (mListData.get(0) instanceof MusicInfo) {
                    // Track lists open on the page that holds the currently playing track.
                    tvVoiceTip.setText(((MusicVoiceTipPresenter) presenter).getMusicPrompt());
                    MusicInfo currentMusic = (MusicInfo) mListData.get(0);

                    // pageIndex is the play list's own page for this content type, used to turn
                    // absolute play-list indices into ones relative to the loaded page.
                    int pageIndex = MusicPlayListManager.getInstance().getPageIndex(currentMusic.getType());
                    int index = 0;

                    // For xmly_schedule the position is found by matching the current track's URL
                    // in the external list; the last match wins, and index stays 0 when none
                    // matches.
                    if ("xmly_schedule".equals(currentMusic.getCtype())) {
                        List<MusicInfo> externalList = MusicPlayListManager.getInstance().getExternalList();
                        // Assumes getExternalList and getCurrentMusic are non-null here; a null
                        // ends in the catch below.
                        for (int i = 0; i < externalList.size(); i++) {
                            if (MusicPlayListManager.getInstance().getCurrentMusic().getMusicUrl().equals(externalList.get(i).getMusicUrl())) {
                                index = i;
                            }
                        }
                    } else {
                        // Other content uses the play list's current index directly.
                        index = MusicPlayListManager.getInstance().getCurrentIndex();
                    }
                    // Example: index 57, pageIndex 1 and page size 50 give 57 - 50 = 7 within the
                    // loaded page.
                    int currentMusicIndex = index - pageIndex * MusicPlayListManager.getInstance().getPageSize(currentMusic.getType());
                    mViewByPage = new CommonSelectorView(getContext());
                    // currentMusic is the first list entry captured at build time; the click
                    // handler reads its content type and song name, not those of the tapped track.
                    final SelPlayMusicPageAdapter adapter = new SelPlayMusicPageAdapter(getContext(), new PageDataListener() {
                        @Override
                        public void onPageData(int index, Object data) {
                            Logger.d("MusicVoiceTipDialogFragment", "index:" + index);
                            // Speech stops before any playback decision.
                            VoiceService.getInstance().stopAllSpeech();
                            // position is the selector page, combined with the tapped slot below.
                            final int position = mViewByPage.getCurrentItem();
                            int relIdx = 0 + index;
                            boolean isXMLY = false;
                            // The playing play list is the default source; xmly_schedule content
                            // switches to the external list when one exists.
                            List<MusicInfo> musicInfoList = MusicPlayListManager.getInstance().getMusicPlayList();
                            if ("xmly_schedule".equals(currentMusic.getCtype())) {
                                List<MusicInfo> external = MusicPlayListManager.getInstance().getExternalList();
                                if (external != null) {
                                    musicInfoList = external;
                                    isXMLY = true;
                                }
                            }
                            String extraText = "";
                            // In auto-test mode the chosen number (1-based) and a song name are
                            // spoken; the name is that of currentMusic.
                            if (BasePrefProvider.isAutoTest(MusicModule.getApplication())) {
                                // 如果是自动化的开关
                                extraText = "已选择第" + (relIdx + 1) + "个, 歌名:" + currentMusic.getSongName();
                                TtsManager.getInstance().speak(extraText, 0);
                            }
                            // For external lists, tapping the entry at the current index (not the
                            // first) resumes instead of restarting; the comparison uses page * 4 +
                            // slot without the page offset.
                            if (position * 4 + relIdx == MusicPlayListManager.getInstance().getCurrentIndex() && isXMLY
                                    && MusicPlayListManager.getInstance().getCurrentIndex() != 0) {
                                MusicPlayListManager.getInstance().resumeMusic(false);
                            } else {
                                // The absolute index is page * 4 + slot + pageIndex * page size;
                                // for example page 1, slot 2, pageIndex 2, page size 50 gives 4 +
                                // 2 + 100 = 106. An empty URL at that index leads to a "not on air
                                // yet" message.
                                if (TextUtils.isEmpty(musicInfoList.get(position * 4 + relIdx +
                                        (MusicPlayListManager.getInstance().getPageIndex(currentMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(currentMusic.getType()))).getMusicUrl())) {
                                    if (TextUtils.isEmpty(musicInfoList.get(position * 4 + relIdx +
                                            (MusicPlayListManager.getInstance().getPageIndex(currentMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(currentMusic.getType()))).getMusicUrl())) {
                                        // Nothing plays and shouldPlay stays set in this case.
                                        TtsManager.getInstance().speakDelayed("还未到开播时间，再等等。", 0);
                                    } else {
                                        MusicPlayListManager.getInstance().playMusicList(musicInfoList, relIdx + position * 4 +
                                                (MusicPlayListManager.getInstance().getPageIndex(currentMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(currentMusic.getType()))
                                        );
                                        shouldPlay = false;
                                    }
                                } else {
                                    // QPlay 内容且来源为空或来自搜索时，先转换列表状态再播放
                                    if (musicInfoList.get(position * 4 + relIdx +
                                            (MusicPlayListManager.getInstance().getPageIndex(currentMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(currentMusic.getType()))).isQplayContent()
                                            && (
                                            TextUtils.isEmpty(musicInfoList.get(position * 4 + relIdx +
                                                    (MusicPlayListManager.getInstance().getPageIndex(currentMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(currentMusic.getType()))).getCtype()) ||
                                                    musicInfoList.get(position * 4 + relIdx +
                                                            (MusicPlayListManager.getInstance().getPageIndex(currentMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(currentMusic.getType()))).getCtype().equals("FROM_SEARCH")
                                    )
                                    ) {
                                        MusicPlayListManager.getInstance().playMusicList(QplayConvertUtil.addMusicInfoState(false, musicInfoList, relIdx + position * 4 +
                                                (MusicPlayListManager.getInstance().getPageIndex(currentMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(currentMusic.getType()))
                                        ), relIdx + position * 4 +
                                                (MusicPlayListManager.getInstance().getPageIndex(currentMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(currentMusic.getType())));
                                    } else {
                                        // Other tracks play straight from the chosen list at the
                                        // computed absolute index.
                                        MusicPlayListManager.getInstance().playMusicList(musicInfoList, relIdx + position * 4 +
                                                (MusicPlayListManager.getInstance().getPageIndex(currentMusic.getType()) * MusicPlayListManager.getInstance().getPageSize(currentMusic.getType()))
                                        );
                                    }
                                    // Clearing shouldPlay keeps onDestroyView from restarting the
                                    // list after a user pick.
                                    shouldPlay = false;
                                }
                            }
                        }
                    });
                    mViewByPage.setAdapter(adapter);

                    // Same scroll handling as the album list, mirrored as a music list.
                    mViewByPage.setOnPageUserScrollerListener(new PageCheckListener() {
                        @Override
                        public void onPageChecked(int page, boolean success) {
                            if (success) {
                                int dispPage = (page < 0) ? page : (page + 1);
                                ((MusicVoiceTipPresenter) presenter).requestPage(page + 1);
                                List tempList = new ArrayList();
                                Logger.d("XXX", mListData != null ? mListData.toString() : "mListData is null");
                                if (mListData != null && mListData.size() > 0) {
                                    tempList.addAll(mListData);
                                }
                                MirrorManager.getInstance().sendMusicList(tempList, page, "播放列表");
                                Logger.d("MusicVoiceTipDialogFragment", "OnPageUser: " + dispPage + " ,pageChanged: " + success, LogLevel.RELEASE);
                            } else {
                                Logger.w("MusicVoiceTipDialogFragment", "OnPageUser: " + page + " ,pageChanged: " + success, LogLevel.RELEASE);
                            }
                        }
                    });

                    // Selector page of the current track, 4 per page; the 7 from the example above
                    // gives page 1.
                    int pageIndex2 = currentMusicIndex / 4;
                    selectPage(mListData, pageIndex2);
                    // The following page is requested up front only when the list upload has
                    // finished and the current track is not on the first page.
                    if (presenter != null && uploadSucess && pageIndex2 > 0) {
                        ((MusicVoiceTipPresenter) presenter).requestPage(pageIndex2 + 1);
                    }
                    // Adds the filled selector, then logs the upload flag and chosen page.
                    voiceTipContent.addView(mViewByPage);
                    Logger.d("MusicVoiceTipDialogFragment", "drawerOpened uploadSucess:" + uploadSucess + ",index:" + pageIndex2);

                }
            } catch (Exception ex) {
                // Errors are only logged; no fallback content is shown.
                ex.printStackTrace();
                Logger.d("MusicVoiceTipDialogFragment", "drawerOpened ex:" + ex);

            }

        }
    }


    @Override
    public void drawerClosed() {
        // Speech stops before the dialog is dismissed, so a prompt does not keep playing after
        // close.
        VoiceService.getInstance().stopAllSpeech();
        exitVoiceTip();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key delivered here closes the tip and is reported as handled.
        drawerClosed();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the status bar change made in onCreateView.
        if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).setStatusBarDark(false);
        }
        Logger.d("MusicVoiceTipDialogFragment", "onDestroyView: shouldPlay : " + shouldPlay);
        // Starts the play list only if no tap has cleared shouldPlay.
        if (shouldPlay) {
            MusicPlayListManager.getInstance().playMusicList(MusicPlayListManager.getInstance().getMusicPlayList());
        }
        if (iconAnimator != null) {
            // Releases the animator; later setIconText calls still reach this released instance,
            // since the field is not nulled.
            iconAnimator.release();
        }
        uploadSucess = false;
        // Views are unbound last among view work, after all bound fields have been used.
        unbinder.unbind();
        // Puts back the wake-up word shortcuts replaced in onViewCreated.
        ModuleRegistry.getVoiceModule().addShortcuts(ShortcutWordModel.getWakeupWords());
        Logger.d("MusicVoiceTipDialogFragment", "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable keeps a pending post from calling drawerOpened on a destroyed
        // fragment.
        if (handler != null) {
            handler.removeCallbacks(drawerRunnable);
        }

        Logger.d("MusicVoiceTipDialogFragment", "onDestroy");
    }

    @Override
    public void setOutputText(String text) {
    }

    /**
     * Opens the drawer when it is closed; when it is already open it calls drawerOpened directly
     * so new data replaces the shown content.
     */
    private class DrawerOpenRunnable implements Runnable {
        @Override
        public void run() {
            // A null layout, meaning views not bound yet, falls through to drawerOpened, which
            // then returns early because voiceTipContent is also null.
            if (bottomSwipeLayout != null && !bottomSwipeLayout.isOpened()) {
                bottomSwipeLayout.open();
            } else {
                drawerOpened();
            }
        }
    }
}
