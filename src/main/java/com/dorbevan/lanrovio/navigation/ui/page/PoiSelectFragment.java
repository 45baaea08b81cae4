/*
 * Shows a presenter's POI search results as a paged selector, mirrors the same list, current page
 * and search text to a connected HUD through MirrorManager, and passes item picks, back presses
 * and search-text taps to the presenter. The connect callback is registered in onCreate and
 * removed in onDestroy, so it outlives any one view and checks the presenter and selector before
 * use. onCreateView binds the views, onViewCreated then runs initView, which builds the adapter
 * and shows page 0. Navigation mirroring is suppressed from view creation and each resume until
 * pause or view teardown.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanrovio.connection.ConnectCallback;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.common.page.PageCallbacks;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;
import com.dorbevan.lanrovio.navigation.presenter.PoiSelectContract;
import com.dorbevan.lanrovio.navigation.presenter.PoiSelectPresenter;
import com.dorbevan.lanrovio.navigation.ui.adapter.SelPageAdapter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.utils.AvatarAnimator;
import com.dorbevan.mirror.HudManager;
import com.dorbevan.modules.ModuleRegistry;

/**
 * Poi选择
 */

public class PoiSelectFragment extends BasePresenterFragment implements PoiSelectContract.View2 {

    private static final String TAG = "PoiSelectFragment";

    /**
     * Filled by ButterKnife.bind in onCreateView and cleared again by unbinder.unbind in
     * onDestroyView.
     */
    @BindView(R.id.selector)
    CommonSelectorView mSelectorView;

    @BindView(R.id.tv_search_poi_edit)
    TextView tvSearchName;

    @BindView(R.id.iv_mic)
    ImageView mVoiceIcon;
    /**
     * Created in initView, so the null checks in onResume, onPause, onDestroyView and
     * setAvatarState cover calls made before the view exists.
     */
    private AvatarAnimator voiceIconHelper;

    Unbinder unbinder;

    private SelPageAdapter pageAdapter;



    @Override
    public void setPresenter(PoiSelectContract.Presenter presenter) {
        // The cast in bindPresenter throws ClassCastException unless the presenter is a
        // PoiSelectPresenter, which every later cast in this class also assumes.
        this.bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected PoiSelectPresenter newPresenter(){
        // Returns null here, so createPresenter yields no presenter until a subclass overrides
        // this or setPresenter supplies one; every presenter use below is null-checked for that
        // case.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removed only in onDestroy, so this listener can fire while the view is torn down or not
        // yet created.
        HudManager.getInstance().addConnectCallback(connectionListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Kept on while this page shows; onPause and onDestroyView turn it off and onResume turns
        // it back on.
        MirrorManager.getInstance().setNaviSuppressed(true);

        View view = View.inflate(getActivity(), R.layout.fragment_poi_select, null);
        unbinder = ButterKnife.bind(this, view);
        ModuleRegistry.getVoiceModule().setShortcuts(ShortcutWordModel.getPoiSelect());
        return  view;
    }

    private ConnectCallback connectionListener = new ConnectCallback() {
        @Override
        public void onLinkReady() {

        }

        @Override
        public void onConnected(int linkId) {
            Logger.d(TAG,"onConnected with: linkId = " + linkId);
            // Either may be null when the link comes up before the view or presenter exists; the
            // state is then sent later by onPrepared or onResume.
            if (null == presenter || null == mSelectorView) {
                return;
            }
            // Resends the whole current state so a newly connected HUD shows the same list and
            // page as the phone.
            MirrorManager.getInstance().sendPoiList(
                    ((PoiSelectPresenter) presenter).getPois(),
                    mSelectorView.getCurrentItem(),
                    ((PoiSelectPresenter) presenter).getSearchText());
        }

        @Override
        public void onDisconnected() {
            // Losing the HUD link sends the HUD to its main page rather than leaving this list on
            // it.
            HudManager.getInstance().go2MainPage();
        }

        @Override
        public void onError(int errorCode, String hint) {

        }
    };

    private void initView() {

        if (null != presenter) {
            String text = ((PoiSelectPresenter) presenter).getSearchText();
            tvSearchName.setText(text);
        }

        mSelectorView.setVisibility(View.VISIBLE);

        pageAdapter = new SelPageAdapter(getActivity(), new PageCallbacks.PageDataListener() {
            @Override
            public void onPageData(int position, Object poiInfo) {
                if (null == presenter) {
                    return;
                }
                // Items that are not PoiInfo are ignored, as are all picks while there is no
                // presenter.
                if (poiInfo instanceof PoiInfo) {
                    PoiInfo info = (PoiInfo) poiInfo;
                    ((PoiSelectPresenter) presenter).chooseItem(position, info);
                    Logger.i(TAG,"poi select results onItemClick name:" + info.getName() + ",position:" + position);
                }
            }
        });
        mSelectorView.setAdapter(pageAdapter);

        mSelectorView.setOnPageUserScrollerListener(new PageCallbacks.PageCheckListener() {
            @Override
            public void onPageChecked(int page, boolean changed) {
                // A check without a page change only logs a warning and sends nothing to the
                // presenter or HUD.
                if (changed) {
                    if (null != presenter) {
                        int showPageNum = page;
                        // showPageNum is used only in the log below; for example page 0 logs as 1,
                        // the same one-based value passed to sendPage, while sendPoiList still
                        // gets the zero-based page.
                        if(page >= 0){
                            showPageNum++;
                        }
                        ((PoiSelectPresenter) presenter).sendPage(page+1);
                        MirrorManager.getInstance().sendPoiList(
                                ((PoiSelectPresenter) presenter).getPois(),
                                page,
                                ((PoiSelectPresenter) presenter).getSearchText());
                        Logger.i(TAG,"OnPageUser: " + showPageNum + " ,pageChanged: " + changed, LogLevel.RELEASE);
                    }
                } else {
                    Logger.w(TAG,"OnPageUser: " + page + " ,pageChanged: "
                            + changed, LogLevel.RELEASE);
                }
            }

        });
        mSelectorView.setVisibility(View.VISIBLE);

        // Must come after pageAdapter is assigned, because setPage uses the adapter without a null
        // check.
        this.setPage(0);
        voiceIconHelper = new AvatarAnimator(mVoiceIcon);

        Logger.i(TAG,"initView ...");
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    public void bindPresenter(PoiSelectContract.Presenter presenter) {
        // Stores into the field the base class reads, so a presenter set after initView is used by
        // later callbacks, though initView has already shown its search text.
        this.presenter = (PoiSelectPresenter) presenter;
    }

    @Override
    public void setInputText(final String text) {
        Logger.i(TAG,"voice input text:" + text);
        Activity activity = this.getHostActivity();
        if(null != activity){
            // runOnUiThread runs the block at once on the UI thread and queues it otherwise; with
            // no host activity the text is dropped.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ButterKnife's unbind sets this field to null, so text arriving after
                    // onDestroyView is ignored.
                    if(null != tvSearchName){
                        tvSearchName.setText(text);
                    }
                }
            });
        }
    }

    @Override
    public void setOutputText(final String text) {
        Logger.i(TAG,"voice output text:" + text);
    }

    @Override
    public void setPage(final int page) {
        Logger.i(TAG,"selectPage page:" + page);

        Activity activity = this.getHostActivity();
        if(null != activity){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(null != presenter){
                        // Refills the adapter from the presenter's current list on each call, so
                        // new results show when the presenter calls setPage again.
                        pageAdapter.setData(((PoiSelectPresenter) presenter).getPois(), 3, 4, new PageCallbacks.PageShownListener() {
                            @Override
                            public void onFirstPageShown() {

                            }
                        });

                        // The page index is zero-based here and in sendPoiList, matching what
                        // initView passes for the first page.
                        mSelectorView.showPageAnimated(page,true);
                        MirrorManager.getInstance().sendPoiList(
                                ((PoiSelectPresenter) presenter).getPois(),
                                page,
                                ((PoiSelectPresenter) presenter).getSearchText());
                    }
                }
            });

        }
    }

    @OnClick({R.id.iv_back, R.id.tv_search_poi_edit})
    public void onViewClicked(View view) {
        int id = view.getId();
        // The back icon and the hardware back key both end in onConfirm.
        if (id == R.id.iv_back) {
            if (null != presenter) {
                ((PoiSelectPresenter) presenter).onConfirm();
            }
        } else if (id == R.id.tv_search_poi_edit) {
            if (null != presenter) {
                ((PoiSelectPresenter) presenter).openDetail("navi_poi_result");
            }
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Resends the list to the HUD once the base class reports the page prepared, as long as
        // the presenter and bound selector exist.
        if (null == presenter || null == mSelectorView) {
            return;
        }
        MirrorManager.getInstance().sendPoiList(
                ((PoiSelectPresenter) presenter).getPois(),
                mSelectorView.getCurrentItem(),
                ((PoiSelectPresenter) presenter).getSearchText());
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && null != presenter){
            ((PoiSelectPresenter) presenter).onConfirm();
        }
        // Always returns true, so every key reaching this fragment is consumed, even with no
        // presenter or a key other than back.
        return true;

    }

    @Override
    public void onResume() {
        super.onResume();

        if(null != this.voiceIconHelper){
            voiceIconHelper.resume();
        }
        MirrorManager.getInstance().setNaviSuppressed(true);
        // Resending on resume restores the HUD list after another page has been mirrored in
        // between.
        if (null == presenter || null == mSelectorView) {
            return;
        }
        MirrorManager.getInstance().sendPoiList(
                ((PoiSelectPresenter) presenter).getPois(),
                mSelectorView.getCurrentItem(),
                ((PoiSelectPresenter) presenter).getSearchText());

    }

    @Override
    public void onPause() {
        super.onPause();

        if(null != this.voiceIconHelper){
            voiceIconHelper.pause();
        }
        MirrorManager.getInstance().setNaviSuppressed(false);
        // Reports screen capture as off, along with whether navigation is still running in the
        // background, once this page stops showing.
        MirrorManager.getInstance().sendMirrorScreenCapture(false, NaviManager.getInstance().isNaviInBackground());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


        // The animator is released before unbind so it stops using mVoiceIcon while the view is
        // still bound.
        MirrorManager.getInstance().setNaviSuppressed(false);
        if(null != this.voiceIconHelper){
            voiceIconHelper.release();
        }
        unbinder.unbind();
        ModuleRegistry.getVoiceModule().addShortcuts(ShortcutWordModel.getPoiSelect());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        HudManager.getInstance().removeConnectCallback(connectionListener);
    }

    @Override
    public void setAvatarState(String state) {
        // State changes arriving before initView has created the animator are dropped.
        if(null != voiceIconHelper) {
            voiceIconHelper.startAnimator(state);
        }
    }
}
