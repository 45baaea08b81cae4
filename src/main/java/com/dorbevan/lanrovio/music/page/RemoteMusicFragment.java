/*
 * Shows a screen with a list and a swipe-to-refresh container, and asks its presenter to load data
 * every time the fragment resumes. The base class gets a RemoteMusicPresenter from
 * createPresenter, and onResume casts the inherited presenter field back to that type before
 * calling loadData.
 */
package com.dorbevan.lanrovio.music.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.more.RemoteMusicContract;
import com.dorbevan.lanrovio.music.more.RemoteMusicPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;

public class RemoteMusicFragment extends BasePresenterFragment implements RemoteMusicContract.RemoteMusicView {

    @BindView(R.id.recycler_view_remote)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefresh;
    Unbinder binding;

    /**
     * Returns a new presenter built with this view; buildPresenter must keep returning a
     * RemoteMusicPresenter, or the cast in onResume fails.
     */
    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        View contentView = View.inflate(getActivity(), R.layout.fragment_music_remote, null);
        binding = ButterKnife.bind(this, contentView);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Loads on every resume, not only the first, so returning to this screen reloads; presenter is
     * the base class field filled from createPresenter.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((RemoteMusicPresenter) presenter).loadData();
    }

    @Override
    public void setPresenter(RemoteMusicContract.RemoteMusicPresenter presenter) {
        attachPresenter(presenter);
    }

    protected RemoteMusicPresenter buildPresenter() {
        return new RemoteMusicPresenter(this);
    }

    public void attachPresenter(RemoteMusicContract.RemoteMusicPresenter presenter) {

    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    /**
     * Unbinding nulls both bound views, so nothing may touch them after this point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

}
