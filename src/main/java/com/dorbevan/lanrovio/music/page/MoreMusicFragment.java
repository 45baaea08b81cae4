/*
 * Shows one category's list of tracks or albums, handed in by the previous page, and lets the user
 * load more pages or start playback. update stores the category and the list from the incoming
 * bundle, and onViewCreated then builds the list view around that same list, so update has to run
 * before the view is created. Item taps and load-more requests go to the presenter. The presenter
 * answers through showNextPageMusic, stopRefreshing, showNetWorkDialog or showCurrentAlbumMusic. A
 * delayed task starts a small animation on the voice icon, and pause, resume and view teardown
 * stop or restart it.
 */
package com.dorbevan.lanrovio.music.page;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.view.ToastUtils;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.MoreMusicAdapter;
import com.dorbevan.lanrovio.music.common.MusicConfig;
import com.dorbevan.lanrovio.music.listener.DialogActivityActionManager;
import com.dorbevan.lanrovio.music.presenter.MoreMusicContract;
import com.dorbevan.lanrovio.music.presenter.MoreMusicPresenter;
import com.dorbevan.lanrovio.music.utils.NoLastItemDividerItemDecoration;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.PullLoadMoreRecyclerView;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;

import java.util.List;

public class MoreMusicFragment extends BasePresenterFragment<MoreMusicContract.IMoreMusicView, MoreMusicPresenter> implements
        MoreMusicContract.IMoreMusicView {

    /**
     * Bundle key for the category number. Categories 0 and 2 are handled as lists of MusicInfo,
     * and any other value as a list of AlbumInfo.
     */
    public static final String CATEGORY_SOURCE = "categorySource";
    /**
     * Bundle key for the list shown on entry; the same list object later receives each appended
     * page.
     */
    public static final String MUSIC_INFO_LIST = "musicInfos";
    private static final String TAG = "MoreMusicFragment";

    @BindView(R.id.tv_category_title)
    TextView tvCategoryTitle;

    @BindView(R.id.recyclerView)
    PullLoadMoreRecyclerView mRecyclerView;

    @BindView(R.id.iv_voice)
    MaterialImageView mVoiceIcon;

    Unbinder unbinder;

    /**
     * Highest page already on screen; it starts at 1 because the list passed in counts as the
     * first page.
     */
    private int pageIndex = 1;
    private int categorySource;
    private List musicInfos;
    /**
     * True when load-more should not be offered; update sets it only for category 0.
     */
    private boolean isNoMore = false;
    private SilenceRunnable silenceRunnbale;
    /**
     * Non-null only once the silence animation has started, which is why pause, resume and
     * teardown check it first.
     */
    private AnimationDrawable animationDrawable;
    private MoreMusicAdapter adapter;

    /**
     * Kept from createPresenter so the click and load-more listeners can reach the presenter.
     */
    private MoreMusicPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(),R.layout.fragment_more_music,null);
        // The returned Unbinder is released in onDestroyView, after which the bound view fields
        // are cleared.
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Reads categorySource, musicInfos and isNoMore as filled in by update, so the adapter is
     * built around the incoming list.
     */
    private void initView() {
        // The title comes from the category map; a category with no entry there gives a null
        // title.
        tvCategoryTitle.setText(MusicConfig.Category.categoryMap.get(categorySource));
        mRecyclerView.setLinearLayout();
        adapter = new MoreMusicAdapter(getActivity(), musicInfos,categorySource,isNoMore);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pull-down refresh stays off; only pushing past the end of the list loads more, and only
        // while more pages may exist.
        mRecyclerView.setPullRefreshEnable(false);

        mRecyclerView.setPushRefreshEnable(!isNoMore);
        NoLastItemDividerItemDecoration items = new NoLastItemDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        items.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_music_local_divider));
        mRecyclerView.addItemDecoration(items);
        adapter.setOnItemClickListener(new MoreMusicAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The position indexes musicInfos, the list the adapter was built with. Category 0
                // plays a chart by its ctype, category 2 plays recommended content by its id, and
                // any other category loads the tapped album.
                if (categorySource == 0){
                    MusicInfo info = (MusicInfo) musicInfos.get(position);
                    mPresenter.getTotalTabTopMusic( info.getCtype());
                }else if (categorySource == 2){
                    MusicInfo info = (MusicInfo) musicInfos.get(position);
                    mPresenter.getTotalRecmmendContentMusic( info.getId());
                } else{
                    AlbumInfo info = (AlbumInfo) musicInfos.get(position);
                    AILog.d(TAG,"albumId:" + info.getAlbumId() + ",name:" + info.getAlbumName());
                    mPresenter.loadCurrentAlbumMusic(info);
                }

            }
        });

        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after pageIndex, so the first load-more asks for page 2, with 10 items per page.
                // pageIndex moves forward only when a page arrives.
                mPresenter.loadNextPageMusic(categorySource,pageIndex + 1,10);
            }
        });

        // The voice icon switches to the silence animation 1500 ms after setup; onDestroyView
        // removes this callback so it cannot run against an unbound icon.
        silenceRunnbale = new SilenceRunnable();
        mVoiceIcon.postDelayed(silenceRunnbale,1500);
    }

    @Override
    protected void update(NodeFragmentBundle nodeFragmentBundle) {
        super.update(nodeFragmentBundle);
        //获取上个界面传输参数
        categorySource = (int) nodeFragmentBundle.getInt(CATEGORY_SOURCE);
        // A newly handed-in list starts paging again after its first page.
        pageIndex = 1;
        musicInfos = (List) nodeFragmentBundle.get(MUSIC_INFO_LIST);
        // Category 0 never has further pages, because the presenter answers its load-more with
        // code 2 at once, so push-loading is switched off from the start.
        if (categorySource == 0){
            isNoMore = true;
        }else {
            isNoMore = false;
        }

        AILog.d(TAG,musicInfos.toString());

    }

    @Override
    public void setInputText(String text) {
    }

    @Override
    public void setOutputText(String text) {
    }

    /**
     * The presenter passed in here is ignored; the fragment uses the one it built in
     * createPresenter.
     */
    @Override
    public void setPresenter(MoreMusicContract.IMoreMusicPresenter presenter) {

    }

    @Override
    protected MoreMusicPresenter createPresenter() {
        // Built with this fragment as its view, so every presenter callback comes back here.
        mPresenter = new MoreMusicPresenter(this);
        return mPresenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animation is stopped and the pending silence task removed before unbinding, since
        // unbind clears mVoiceIcon.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        mVoiceIcon.removeCallbacks(silenceRunnbale);
        unbinder.unbind();
    }


    @OnClick({R.id.iv_back, R.id.iv_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Pops this page off the host's fragment container with slide animations; nothing
                // happens when the host is not a MusicActivity.
                if (getAttachActivity() != null && getAttachActivity() instanceof MusicActivity) {
                    MusicActivity activity = (MusicActivity) getAttachActivity();
                    // 回退到上一个Fragment
                    activity.getFragmentContainer().popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
                }
                break;
            case R.id.iv_voice:
                // Sends a wakeup request to the voice provider through the local router; any
                // exception is printed and the click then does nothing more.
                try {
                    LocalRouter.getInstance(MusicApplicationLogic.getApplication()).rxRoute(MusicApplicationLogic.getApplication(),
                            RouterRequestUtil.obtain(MusicApplicationLogic.getApplication())
                                    .domain("com.dorbevan.lite:voice")
                                    .provider("voice")
                                    .action("system")
                                    .data("type", "wakeup"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void showNextPageMusic(int category, List infos) {
        // Moves pageIndex forward so the next load-more asks one page further; for example, when
        // page 2 arrives pageIndex goes from 1 to 2 and the next request is for page 3.
        pageIndex++;
        musicInfos.addAll(infos);
        adapter.notifyDataSetChanged();
        // Code 1 matches no case in stopRefreshing, so it only ends the loading indicator.
        stopRefreshing(1);
    }

    @Override
    public void showCurrentAlbumMusic(List list) {
        // Hands the loaded list straight to the presenter, which opens the play-list page.
        mPresenter.goPlayListPage(list);
    }

    @Override
    public void showNetWorkDialog(final MusicNetworkDialog.OnMusicNetWorkListener listener, final DialogActivityActionManager.OnDialogActivityActionListener dialogActivity) {
        MusicActivity activity = (MusicActivity) getAttachActivity();
        // The dialog belongs to the host activity; when the fragment is detached no dialog appears
        // and neither listener is called.
        if (activity != null){
            activity.showNetworkDialog(new MusicNetworkDialog.OnMusicNetWorkListener() {
                @Override
                public void onCancel() {
                    listener.onCancel();
                }

                @Override
                public void onConfirm() {
                    listener.onConfirm();
                }
            },dialogActivity);
        }
    }

    /**
     * 结束加载状态
     *
     * @param errorCode 2 没有更多数据 3 网络错误
     */
    @Override
    public void stopRefreshing(int errorCode) {
        if (mRecyclerView != null) {
            // Ending the loading indicator waits 300 ms, so the check inside covers the view being
            // unbound during that wait.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }
            }, 300);
            switch (errorCode) {
                // No more data: push-loading is disabled and the adapter shows its end item, so no
                // further page requests are made.
                case 2:
                    mRecyclerView.setPushRefreshEnable(false);
                    adapter.showNoMoreItem();
                    break;
                // Network error: only a toast is shown, and push-loading stays on so the user can
                // retry.
                case 3:
                    ToastUtils.showShortToast("网络不给力，请稍后再试");
                    break;
                default:

                    break;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops this page like the back button, then still passes the key to the base
        // class and returns its answer.
        if (getAttachActivity() != null && getAttachActivity() instanceof MusicActivity) {
            MusicActivity activity = (MusicActivity) getAttachActivity();
            // 回退到上一个Fragment
            activity.getFragmentContainer().popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The silence animation runs only while the page is resumed.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }


    /**
     * Replaces the voice icon image with the silence animation and starts it; the cast expects
     * that drawable to be an AnimationDrawable.
     */
    private class SilenceRunnable implements Runnable {
        @Override
        public void run() {

            mVoiceIcon.setImageResource(R.drawable.anim_silence_small);
            if (mVoiceIcon.getDrawable() != null) {
                animationDrawable = (AnimationDrawable) mVoiceIcon.getDrawable();
                animationDrawable.start();
            }
        }
    }
}
