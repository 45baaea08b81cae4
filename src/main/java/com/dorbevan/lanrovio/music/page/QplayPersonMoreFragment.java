/*
 * Shows a page of tappable tiles laid out in three-column grids, built from a list passed in
 * through the fragment bundle or, when that list is empty, requested from the presenter.
 * onBundleReceived stores the type and the list, and initView then renders from that list.
 * RomChecker.isSupported() picks between a MusicInfo list drawn in one grid and a DeviceFirmware
 * list split across two grids. Tapping a tile clears the flag on every entry of its list, marks
 * the tapped entry, rebuilds that grid from the list and passes the entry to the presenter. A
 * player listener clears all flags and redraws on a pause request. The back button, any key press
 * and a lost connection all navigate back in MusicActivity's fragment container.
 */
package com.dorbevan.lanrovio.music.page;

import android.annotation.TargetApi;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.util.RomChecker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.EmptyMusicPlayerListener;
import com.dorbevan.lanrovio.music.more.QplayMoreContract;
import com.dorbevan.lanrovio.music.more.QplayRankMorePresenter;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.music.widget.MusicMoreItemView;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.utils.DensityUtils;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

public class QplayPersonMoreFragment extends BasePresenterFragment implements QplayMoreContract.MoreView {

    private static final String TAG = "QplayPersonMoreFragment";

    @BindView(R.id.cl_favor)
    ConstraintLayout clFavor;
    @BindView(R.id.gl_favor)
    GridLayout glFavor;
    @BindView(R.id.cl_self)
    ConstraintLayout clSelf;
    @BindView(R.id.gl_self)
    GridLayout glSelf;
    @BindView(R.id.iv_voice)
    MaterialImageView mVoiceIcon;

    /**
     * Category value read from the bundle key QPLAY_TYPE, logged and passed unchanged to
     * loadQplayData when no cached list exists.
     */
    private int type;
    /**
     * Set only when VoiceIconAnimator runs, so it stays null on devices that are not high-end;
     * every lifecycle method null-checks it before start or stop.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Created only on high-end devices in initView; onDestroyView removes it from the icon's queue
     * so a pending run cannot fire after the views are unbound.
     */
    private VoiceIconAnimator voiceIconAnimator;

    /**
     * Replaced by the bundle's list on the path where RomChecker is not supported; a null or empty
     * value here makes initView load through the presenter instead.
     */
    private List<DeviceFirmware> cachedItems = new ArrayList<>(); // 缓存榜单数据
    /**
     * Split out of cachedItems by showCachePage; each entry's verified flag decides whether its
     * tile is drawn as buffering.
     */
    private List<DeviceFirmware> selfItems = new ArrayList<>();
    private List<DeviceFirmware> favorItems = new ArrayList<>();

    /**
     * Used instead of the DeviceFirmware lists when RomChecker.isSupported() is true; each entry's
     * buffering flag drives its tile state.
     */
    private List<MusicInfo> aidlItems = new ArrayList<>();

    MusicPlayListManager playerManager;
    Unbinder unbinder;
    private QplayRankMorePresenter morePresenter;

    /**
     * Redraws triggered by playerListener are posted through this handler so the view changes run
     * on the main looper.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered in onCreateView and removed in onDestroyView; on a pause request it resets every
     * flag and redraws, so no tile stays marked as buffering.
     */
    EmptyMusicPlayerListener playerListener = new EmptyMusicPlayerListener() {
        @Override
        public void onPauseRequest() {
            super.onPauseRequest();
            mainHandler.post(new Runnable() {
                @Override
                @TargetApi(21)
                public void run() {
                    // Uses the same RomChecker branch as onBundleReceived, so only the list that
                    // was actually filled gets reset.
                    if (RomChecker.isSupported()) {
                        if (null != aidlItems) {
                            for (MusicInfo item : aidlItems) {
                                item.setBuffering(false);
                            }
                            showAidlSelfItems(aidlItems);
                        }
                    } else {
                        if (null != selfItems) {
                            for (DeviceFirmware item : selfItems) {
                                item.setVerified(false);
                            }
                            // Redrawing a list that was already padded to three entries adds
                            // nothing more, because padding only applies at sizes 1 and 2.
                            showSelfItems(selfItems);
                        }
                        if (null != favorItems) {
                            for (DeviceFirmware item : favorItems) {
                                item.setVerified(false);
                            }
                            showFavorItems(favorItems);
                        }
                    }
                }
            });
        }
    };

    @Override
    public void setPresenter(QplayMoreContract.MorePresenter presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(QplayMoreContract.MorePresenter presenter) {

    }

    /**
     * Delegates to createRankMorePresenter, which also stores the presenter in morePresenter for
     * initView and the tile click handlers.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createRankMorePresenter();
    }

    /**
     * Inflates without a parent, binds the annotated views (unbinder is released in onDestroyView)
     * and registers playerListener on the shared MusicPlayListManager instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_qplay_more_person, null);
        unbinder = ButterKnife.bind(this, view);
        playerManager = MusicPlayListManager.getInstance();
        playerManager.addListener(playerListener);
        return view;

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        // On the RomChecker path a non-empty list is drawn and an empty one leaves the grids as
        // inflated, with no load request; otherwise a non-empty cache is drawn and an empty one is
        // requested from the presenter.
        Logger.d(TAG, "initView() called type=" + type + ",musicInfos size:" + (null == cachedItems ? 0 : cachedItems.size()));
        if(RomChecker.isSupported()){
            if (aidlItems != null && aidlItems.size() > 0) {
                Logger.d(TAG, "fromAidlCache");
                showAidlCachePage();
            }
        }else {
            if (cachedItems != null && cachedItems.size() > 0) {
                Logger.d(TAG, "fromCache");
                showCachePage(cachedItems);
            } else {
                Logger.d(TAG, "notFromCache");
                // morePresenter is assigned only in createRankMorePresenter, so that method must
                // have run before this line.
                morePresenter.loadQplayData(type, 0, 50);
            }
        }

        // The icon animation is scheduled 1.5 s after setup and only on high-end devices;
        // VoiceIconAnimator checks the same condition again when it runs.
        if (DevicePerformance.isHighEnd()) {
            voiceIconAnimator = new VoiceIconAnimator();
            mVoiceIcon.postDelayed(voiceIconAnimator, 1500);
        }
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle nodeFragmentBundle) {
        super.onBundleReceived(nodeFragmentBundle);
        // The unchecked casts below require the QPLAY_LIST element type to match the branch:
        // MusicInfo when RomChecker is supported, DeviceFirmware otherwise.
        type = nodeFragmentBundle.getInt("QPLAY_TYPE");
        if(RomChecker.isSupported()){
            aidlItems = (List<MusicInfo>) nodeFragmentBundle.getObject("QPLAY_LIST");
        }else{
            cachedItems = (List<DeviceFirmware>) nodeFragmentBundle.getObject("QPLAY_LIST");
        }
    }

    /**
     * 显示缓存页面
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showCachePage(List<DeviceFirmware> list) {
        // Splits the list with filterPlayableEntries for the self grid and filterRadioEntries for
        // the favor grid; a section is hidden when its subset is null or empty, and shown only
        // after its tiles are built.
        Logger.d(TAG, "showPageFromCache");
        selfItems = QplayConvertUtil.filterPlayableEntries(list);
        favorItems = QplayConvertUtil.filterRadioEntries(list);

        if (selfItems == null || selfItems.isEmpty()) {
            if (null != clSelf) {
                clSelf.setVisibility(View.GONE);
            }
        } else {
            showSelfItems(selfItems);
            if (null != clSelf) {
                clSelf.setVisibility(View.VISIBLE);
            }
        }

        if (favorItems == null || favorItems.isEmpty()) {
            if (null != clFavor) {
                clFavor.setVisibility(View.GONE);
            }
        } else {
            showFavorItems(favorItems);
            if (null != clFavor) {
                clFavor.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showAidlCachePage() {
        // The MusicInfo path uses only the self grid: the favor section is always hidden and every
        // entry goes to the self grid.
        Logger.d(TAG, "showAidlPageFromCache");
        if (null != clFavor) {
            clFavor.setVisibility(View.GONE);
        }

        if (aidlItems == null || aidlItems.isEmpty()) {
            if (null != clSelf) {
                clSelf.setVisibility(View.GONE);
            }
        } else {
            showAidlSelfItems(aidlItems);
            if (null != clSelf) {
                clSelf.setVisibility(View.VISIBLE);
            }
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showSelfItems(final List<DeviceFirmware> items) {
        // Rebuilds the whole grid on every call, including from a tile's own click, so tile state
        // lives in the list entries and not in the views.
        Logger.d(TAG, "showSelfView");
        // Returns before touching the list when the views are unbound or the list is empty, so an
        // empty list is never padded.
        if (null == glSelf || items.isEmpty()) {
            return;
        }
        glSelf.removeAllViews();
        //xxx 计算棋盘的行数
        int i = items.size() / 3 + 1;
        // Example: 4 items give 4/3+1 = 2 rows, and 1 or 2 items give 1 row.
        glSelf.setRowCount(i);
        glSelf.setColumnCount(3);
        //xxx 补全最后一行的空缺空间
        if (items.size() == 1) {
            //xxx 补上两个项
            items.add(new DeviceFirmware());
            items.add(new DeviceFirmware());
        } else if (items.size() == 2) {
            //xxx 补上一个项
            items.add(new DeviceFirmware());
        }
        // size is read after padding, so a list of 1 or 2 becomes 3 tiles; the entries were
        // appended to the passed list itself, so the stored field grows as well.
        int size = items.size();
        for (int i1 = 0; i1 < size; ++i1) {
            final int position = i1;
            final DeviceFirmware item = items.get(i1);
            MusicMoreItemView itemView = new MusicMoreItemView(getContext());
            itemView.setVisibility(View.VISIBLE);
            // A null version marks a placeholder: the tile is still added, invisible and without a
            // click listener, so it keeps its cell and the real tiles keep a third of the width.
            if (null != item.getVersion()) {
                itemView.setName(item.getVersion());
                itemView.setImage(item.getOffset());
                // A null verified flag counts as not buffering.
                itemView.setBuffering(null == item.getVerified() ? false : item.getVerified());
                itemView.setId(View.generateViewId());
                // On a click only this entry stays marked, the grid is redrawn from the list, then
                // the entry goes to the presenter and its version is reported to statistics.
                itemView.setItemClickListener(new MusicMoreItemView.ItemClickListener() {
                    @Override
                    public void onClick() {
                        //停上一次的
                        for (DeviceFirmware musicInfo1 : items) {
                            musicInfo1.setVerified(false);
                        }
                        item.setVerified(true);
                        //显示
                        showSelfItems(items);

                        for (DeviceFirmware user : items) {
                            Logger.d("setItemClickListener", "is buff:"+(null == item.getVerified() ? false : item.getVerified()));
                        }

                        // position indexes the same list the tile was built from, so
                        // items.get(position) is this tile's entry.
                        morePresenter.onClickOnlineList(items.get(position));
                        MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(), "", items.get(position).getVersion());
                    }
                });
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }

            Logger.d(TAG, "showSelfView() called with: parentName = [" + item.getVersion() + "]");
            // Example: index 4 goes to row 4/3 = 1, column 4%3 = 1. Weight 1 on both specs with
            // width 0 splits each row into equal thirds.
            int row = i1 / 3;
            GridLayout.Spec spec = GridLayout.spec(row, 1f);
            int col = i1 % 3;
            GridLayout.Spec spec1 = GridLayout.spec(col, 1f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(spec, spec1);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = 0;//xxx 配合权重是的所有 item 大小均分

            // Only the first row gets a bottom margin, separating it from the next row; the middle
            // column's side margins here are 5 raw pixels, against 10 dp in the other two grids.
            if (row == 0) {
                params.bottomMargin = DensityUtils.dp2px(getContext(), 10f);
            }
            if (col == 1) {
                params.leftMargin = 5;
                params.rightMargin = 5;
            }
            itemView.measure(0, 0);
            glSelf.addView(itemView, params);

        }
    }

    /**
     * Same rebuild, padding and cell placement as showSelfItems, but for the favor grid: it makes
     * the grid visible as tiles are added, and tapping the first tile reports a stop event before
     * the usual marking.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showFavorItems(final List<DeviceFirmware> items) {
        Logger.d(TAG, "showSelfView");
        if (null == glFavor || items.isEmpty()) {
            return;
        }
        glFavor.removeAllViews();
        //xxx 计算棋盘的行数
        int i = items.size() / 3 + 1;
        glFavor.setRowCount(i);
        glFavor.setColumnCount(3);
        //xxx 补全最后一行的空缺空间
        if (items.size() == 1) {
            //xxx 补上两个项
            items.add(new DeviceFirmware());
            items.add(new DeviceFirmware());
        } else if (items.size() == 2) {
            //xxx 补上一个项
            items.add(new DeviceFirmware());
        }
        int size = items.size();
        for (int i1 = 0; i1 < size; ++i1) {
            final int position = i1;
            final DeviceFirmware item = items.get(i1);
            MusicMoreItemView itemView = new MusicMoreItemView(getContext());
            if (null != item.getVersion()) {
                itemView.setName(item.getVersion());
                itemView.setImage(item.getOffset());
                itemView.setBuffering(null == item.getVerified() ? false : item.getVerified());
                itemView.setId(View.generateViewId());

                itemView.setItemClickListener(new MusicMoreItemView.ItemClickListener() {
                    @Override
                    public void onClick() {
                        // Position 0 is the top-left tile; only it reports a stop event, before
                        // the normal marking, redraw and presenter call.
                        if(position == 0) {
                            MusicStatistics.reportStopEvent(MusicModule.getApplication());
                        }

                        //停上一次的
                        for (DeviceFirmware musicInfo1 : items) {
                            musicInfo1.setVerified(false);
                        }
                        item.setVerified(true);
                        //显示
                        showFavorItems(items);
                        morePresenter.onClickOnlineList(items.get(position));
                        MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(), "", items.get(position).getVersion());
                    }
                });
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }

            int row = i1 / 3;
            GridLayout.Spec spec = GridLayout.spec(row, 1f);
            int col = i1 % 3;
            GridLayout.Spec spec1 = GridLayout.spec(col, 1f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(spec, spec1);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = 0;//xxx 配合权重是的所有 item 大小均分
            if (row == 0) {
                params.bottomMargin = DensityUtils.dp2px(getContext(), 10f);
            }
            if (col == 1) {
                params.leftMargin = DensityUtils.dp2px(getContext(), 10f);
                params.rightMargin = DensityUtils.dp2px(getContext(), 10f);
            }
            glFavor.addView(itemView, params);
            glFavor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * MusicInfo counterpart of showSelfItems: the label is the song name, an empty or null name
     * marks an invisible placeholder, and the buffering flag is read directly from the entry.
     */
    private void showAidlSelfItems(final List<MusicInfo> items) {
        Logger.d(TAG, "showAidlSelfView");
        if (null == glSelf || items.isEmpty()) {
            return;
        }
        glSelf.removeAllViews();
        //xxx 计算棋盘的行数
        int i = items.size() / 3 + 1;
        glSelf.setRowCount(i);
        glSelf.setColumnCount(3);
        //xxx 补全最后一行的空缺空间
        if (items.size() == 1) {
            //xxx 补上两个项
            items.add(new MusicInfo());
            items.add(new MusicInfo());
        } else if (items.size() == 2) {
            //xxx 补上一个项
            items.add(new MusicInfo());
        }
        int size = items.size();
        for (int i1 = 0; i1 < size; ++i1) {
            final int position = i1;
            final MusicInfo item = items.get(i1);
            MusicMoreItemView itemView = new MusicMoreItemView(getContext());
            if (!TextUtils.isEmpty(item.getSongName())) {
                itemView.setName(item.getSongName());
                // The first tile always gets image 0 and every other tile image 1, whatever the
                // entry contains.
                if(i1 == 0) {
                    itemView.setImage(0);
                }else {
                    itemView.setImage(1);
                }
                itemView.setBuffering(item.isBuffering());
                itemView.setId(View.generateViewId());
                itemView.setItemClickListener(new MusicMoreItemView.ItemClickListener() {
                    @Override
                    public void onClick() {
                        if(position == 0) {
                            MusicStatistics.reportStopEvent(MusicModule.getApplication());
                        }

                        //停上一次的
                        for (MusicInfo musicInfo1 : items) {
                            musicInfo1.setBuffering(false);
                        }
                        item.setBuffering(true);
                        //显示
                        showAidlSelfItems(items);
                        // Calls onClickOnlineMusic with the MusicInfo entry, where the
                        // DeviceFirmware grids call onClickOnlineList.
                        morePresenter.onClickOnlineMusic(items.get(position));
                        MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(), "", aidlItems.get(position).getSongName());
                    }
                });
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }

            int row = i1 / 3;
            GridLayout.Spec spec = GridLayout.spec(row, 1f);
            int col = i1 % 3;
            GridLayout.Spec spec1 = GridLayout.spec(col, 1f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(spec, spec1);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = 0;//xxx 配合权重是的所有 item 大小均分
            if (row == 0) {
                params.bottomMargin = DensityUtils.dp2px(getContext(), 10f);
            }
            if (col == 1) {
                params.leftMargin = DensityUtils.dp2px(getContext(), 10f);
                params.rightMargin = DensityUtils.dp2px(getContext(), 10f);
            }
            glSelf.addView(itemView, params);
            glSelf.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the presenter with this fragment as its view and stores it in morePresenter; an
     * override that does not set morePresenter leaves initView and the click handlers without a
     * presenter.
     */
    protected QplayRankMorePresenter createRankMorePresenter() {
        morePresenter = new QplayRankMorePresenter(this);
        return morePresenter;
    }

    @Override
    public void setInputText(String str) {
    }

    @Override
    public void setOutputText(String str) {
    }


    /**
     * Leaves the page on a lost connection whatever isByUser is, using the same slide animations
     * as the back button; nothing happens when the host is not a MusicActivity.
     */
    @Override
    public void onConnectLost(boolean isByUser) {
        Logger.d(TAG, "onConnectLost() called with: isByUser = [" + isByUser + "]");
        if (null != getHostActivity() && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).getFragmentContainer().goBack(R.anim.slide_right, R.anim.slide_left);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_voice})
    public void onViewClicked(View view) {
        // Back navigates and returns; with any other host it falls through to break and does
        // nothing. The voice icon closes the voice module only when one is registered.
        switch (view.getId()) {
            case R.id.iv_back:
                //点击了返回
                if (null != getHostActivity() && getHostActivity() instanceof MusicActivity) {
                    ((MusicActivity) getHostActivity()).getFragmentContainer().goBack(R.anim.slide_right, R.anim.slide_left);
                    return;
                }
                break;
            case R.id.iv_voice:
                if (ModuleRegistry.hasVoiceModule()) ModuleRegistry.getVoiceModule().close();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the animation, cancels a pending VoiceIconAnimator, releases the view bindings and
        // unregisters playerListener so it no longer redraws the removed grids.
        super.onDestroyView();
        if (null != voiceAnimation && DevicePerformance.isHighEnd()) {
            voiceAnimation.stop();
        }
        mVoiceIcon.removeCallbacks(voiceIconAnimator);
        unbinder.unbind();
        playerManager.removeListener(playerListener);
    }

    @Override
    public void onPause() {
        // Paired with onResume: the animation stops while paused and restarts on resume, but only
        // once VoiceIconAnimator has created it.
        super.onPause();
        if (null != voiceAnimation && DevicePerformance.isHighEnd()) {
            voiceAnimation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != voiceAnimation && DevicePerformance.isHighEnd()) {
            voiceAnimation.start();
        }
    }

    @Override
    public void playWithNetworkCheck(final MusicNetworkDialog.NetworkDialogListener listener, MusicManager.PlaybackManager.PlaybackListener manager) {
        // Wraps the listener in one that forwards onCancel and onConfirm unchanged and hands it,
        // with the playback listener, to the host; the cast assumes a MusicActivity host, and
        // nothing happens when there is none.
        MusicActivity activity = (MusicActivity) getHostActivity();
        if (null != activity) {
            activity.playWithNetworkCheck(new MusicNetworkDialog.NetworkDialogListener() {

                @Override
                public void onCancel() {
                    listener.onCancel();
                }

                @Override
                public void onConfirm() {
                    listener.onConfirm();
                }
            }, manager);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key navigates back when hosted by MusicActivity, and the return value still comes
        // from the superclass.
        if (null != getHostActivity() && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).getFragmentContainer().goBack(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads anim_silence_small into the icon and, on high-end devices, keeps its drawable in
     * voiceAnimation and starts it; the cast requires that resource to be an AnimationDrawable.
     */
    private class VoiceIconAnimator implements Runnable {

        @Override
        public void run() {
            mVoiceIcon.setImageResource(R.drawable.anim_silence_small);
            if (null == mVoiceIcon.getDrawable() || !DevicePerformance.isHighEnd())
                return;
            voiceAnimation = (AnimationDrawable) mVoiceIcon.getDrawable();
            voiceAnimation.start();
        }
    }
}
