/*
 * Shows the user's trace records as a paged list in a pull-to-refresh, load-more recycler view,
 * switching between a loading, load-error, network-error, "need open" and list view. Refresh and
 * load-more gestures post runnables on a main-thread Handler that ask MyTracePresenter for batches
 * of 9. The contract methods showTraces and setLoadMore fill the shared traceInfos list and post
 * ShowDataRunnable to reveal the list and set the footer. The page counter is shared: refresh and
 * the retry buttons reset it to 1, load-more pre-increments it, and stopRefreshing with code 3
 * steps it back. Whether the list may show is read from the BasePrefProvider.isNaviMyTrace
 * preference on resume and visibility by ShowNeedOpenRunnable, which keeps a pendingRefresh flag
 * so enabling the preference later triggers a reload.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.ailbs.bean.trace.TraceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MyTraceActivity;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.adapter.MyTraceListAdapter;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.TraceListContract;
import com.dorbevan.lanrovio.presenter.MyTracePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;

import java.util.ArrayList;
import java.util.List;

public class MyTraceFragment extends BasePresenterFragment implements TraceListContract.View2 {
    private static final String TAG = "MyTraceFragment";
    /**
     * Assigned by MyTraceFragment_ViewBinding when ButterKnife.bind runs in onCreateView and reset
     * to null on unbind, which is why the show methods null-check it.
     */
    @BindView(R.id.rv_content)
    PullLoadMoreRecyclerWithHeaderView mRecyclerView;
    private MyTraceListAdapter adapter;
    /**
     * 1-based page index passed to loadTraces; set to 1 by refresh and retry, incremented by
     * LoadMoreRunnable, and decremented (never below 1) by stopRefreshing code 3.
     */
    private int page = 1;
    /**
     * Runnables posted here run on the main thread, so view changes happen there whichever thread
     * calls showTraces, setLoadMore or setRefreshing.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True once the last page is reached; ShowDataRunnable turns it into footer code 2, which
     * disables load-more, and false into code 1.
     */
    private boolean isNoMore = false;
    /**
     * The same list object is handed to the adapter's constructor and is only cleared and refilled
     * in place, never replaced.
     */
    private List<TraceInfo> traceInfos = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * One instance of each runnable is kept so that removeCallbacks in onDestroyView and
     * refreshIfLoggedIn can find and cancel the queued copy by identity.
     */
    private RefreshRunnable refreshRunnable = new RefreshRunnable();
    private LoadMoreRunnable loadMoreRunnable = new LoadMoreRunnable();
    private ShowDataRunnable showDataRunnable = new ShowDataRunnable();
    private ShowNeedOpenRunnable showNeedOpenRunnable = new ShowNeedOpenRunnable();
    /**
     * Set when the need-open view is shown; the next ShowNeedOpenRunnable run that finds the
     * preference on performs one refresh and clears it.
     */
    private boolean pendingRefresh = false;
    private View loadingView;
    private View loadErrorView;
    private TextView loadErrorRefreshView;
    private View netErrorView;
    private TextView netErrorRefreshView;
    private View needOpenView;
    /**
     * Last value given to setRefreshing; when true the need-open view is shown even if the
     * preference is on.
     */
    private boolean isForce;

    @Override
    public void setPresenter(TraceListContract.Model presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createTracePresenter();
    }

    /**
     * Stores the new presenter in the inherited presenter field; every later cast of presenter to
     * MyTracePresenter relies on this.
     */
    protected MyTracePresenter createTracePresenter() {
        presenter = new MyTracePresenter();
        return (MyTracePresenter) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied.
        View rootView = View.inflate(getContext(), R.layout.layout_fragment_my_trace, null);
        // Must run before initViews, which uses mRecyclerView set by this binding.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // With the preference off nothing is loaded here; loading waits until ShowNeedOpenRunnable
        // finds it on with pendingRefresh set.
        if (BasePrefProvider.isNaviMyTrace(StartupTaskRunner.getApplication())) {
            refreshIfLoggedIn();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Queued runnables are cancelled before unbinding so none of them runs against views that
        // are being torn down.
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(loadMoreRunnable);
        handler.removeCallbacks(showDataRunnable);
        handler.removeCallbacks(showNeedOpenRunnable);
        handler.removeCallbacks(null);
        unbinder.unbind();
    }

    private void initViews(View rootView) {
        loadingView = rootView.findViewById(R.id.loading_view);
        loadErrorView = rootView.findViewById(R.id.load_error_view);
        loadErrorRefreshView = (TextView) loadErrorView.findViewById(R.id.tv_load_error_refresh);
        netErrorView = rootView.findViewById(R.id.net_error_view);
        needOpenView = rootView.findViewById(R.id.need_open_view);
        netErrorRefreshView = (TextView) netErrorView.findViewById(R.id.tv_net_error_refresh);

        // Retry restarts at page 1 with the current isNoMore; unlike RefreshRunnable it neither
        // shows the loading view nor checks the network.
        loadErrorRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    page = 1;
                    ((MyTracePresenter) presenter).loadTraces(page, 9,
                            isNoMore);
                }
            }
        });

        netErrorRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    page = 1;
                    ((MyTracePresenter) presenter).loadTraces(page, 9,
                            isNoMore);
                }
            }
        });
        adapter = new MyTraceListAdapter(getContext(), traceInfos, false);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Load-more starts enabled; stopRefreshing later turns it off for code 2 and back on for
        // codes 1 and 3.
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setOnPullLoadMoreListener(
                new PullLoadMoreRecyclerWithHeaderView.OnPullLoadMoreListener() {

                    @Override
                    public void onRefresh() {
                        // The refresh request runs 200 ms after the gesture, on the main thread
                        // through the handler.
                        handler.postDelayed(refreshRunnable, 200);
                    }

                    @Override
                    public void onLoadMore() {
                        handler.postDelayed(loadMoreRunnable, 200);
                    }
                });
        // position indexes traceInfos directly, so the adapter's item order must match this list;
        // the session id and the whole record go to goToDetail.
        adapter.setOnItemClickListener(new MyTraceListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Logger.d(TAG, "onClick: ");
                ((MyTracePresenter) presenter).goToDetail(traceInfos.get(position).getSessionId(),
                        traceInfos.get(position));
            }
        });
    }

    /**
     * Checks only network availability. Removing before posting keeps this path from queueing a
     * second refresh while one is still pending.
     */
    private void refreshIfLoggedIn() {
        if (NetworkUtil.isNetworkAvailable()) {
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        } else {
            showLoadingNetErrorView();
        }
    }

    @Override
    public void setRefreshing(boolean b) {
        Logger.d(TAG, "showNeedOpen: isForce = " + b);
        isForce = b;
        if (NetworkUtil.isNetworkAvailable()) {
            handler.post(showNeedOpenRunnable);
        }
    }

    @Override
    public void setUserVisibleHint(boolean b) {
        super.setUserVisibleHint(b);
        Logger.d(TAG, "setUserVisibleHint() called with: isVisibleToUser = [" + b + "]");
        // This can be called before the view exists, so mRecyclerView may still be null;
        // pull-to-refresh is allowed only while the preference is on.
        if (b && mRecyclerView != null) {
            setRefreshing(false);
            mRecyclerView.setPullRefreshEnable(BasePrefProvider.isNaviMyTrace(getContext()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the preference on every resume, so a change to it is picked up then.
        setRefreshing(false);
        mRecyclerView.setPullRefreshEnable(BasePrefProvider.isNaviMyTrace(getContext()));
    }

    @Override
    public void showTraces(List<TraceInfo> data, boolean isNoMore, boolean isAppend) {
        Logger.d(TAG, "showData: ");
        // Null data is ignored and the views are left unchanged.
        if (data != null) {
            // A non-append call replaces the list. Example: months A, A, B are flagged as first at
            // indexes 0 and 2.
            if (!isAppend) {
                traceInfos.clear();
                traceInfos.addAll(markMonthFirst(data));
                this.isNoMore = isNoMore;
                handler.post(showDataRunnable);
            } else {
                // An empty appended page returns without posting ShowDataRunnable, so isNoMore and
                // the footer keep their previous state.
                if (data.size() <= 0) {
                    return;
                }
                traceInfos.addAll(data);
                // Rerunning over the whole list flags the first appended item when its month
                // differs from the last existing one; flags that are already set are never
                // cleared.
                markMonthFirst(traceInfos);
                this.isNoMore = isNoMore;
                handler.post(showDataRunnable);
            }
        }
    }

    @Override
    public void setLoadMore(boolean b) {
        Logger.d(TAG, "setIsNoMore() called with: b = [" + b + "]");
        // Reposts the shared runnable so the footer and load-more state follow the new flag.
        isNoMore = b;
        handler.post(showDataRunnable);
    }

    public void showLoadingView(boolean animate) {
        Logger.d(TAG, "showLoadingView: ");
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadErrorView != null) {
            loadErrorView.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (needOpenView != null) {
            needOpenView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingErrorView() {
        Logger.d(TAG, "showLoadingErrorView: ");
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (loadErrorView != null) {
            loadErrorView.setVisibility(View.VISIBLE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (needOpenView != null) {
            needOpenView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other show methods, this leaves needOpenView's visibility as it is.
     */
    public void showLoadingNetErrorView() {
        Logger.d(TAG, "showLoadingNetErrorView: ");
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (loadErrorView != null) {
            loadErrorView.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Code 1 means more pages exist and code 2 means none, which disables load-more; code 3 is a
     * failure. Other codes do nothing. Example: a failed load-more for page 3 sets page to 2, so
     * the next load-more asks for page 3 again.
     */
    public void stopRefreshing(int errorCode) {
        Logger.d(TAG, "stopRefreshing() called with: errorCode = [" + errorCode + "]");
        if (mRecyclerView == null) {
            return;
        }
        switch (errorCode) {
        case 1:
            adapter.setFooterText("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
            mRecyclerView.setPushRefreshEnable(true);
            break;
        case 2:
            adapter.setFooterText("\u6ca1\u6709\u66f4\u591a\u4e86");
            mRecyclerView.setPushRefreshEnable(false);
            break;
        case 3:
            adapter.setFooterText("\u52a0\u8f7d\u5931\u8d25\uff0c\u4e0a\u62c9\u91cd\u8bd5");
            if (page > 1) {
                page--;
            }
            mRecyclerView.setPushRefreshEnable(true);
            ToastUtil.show("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            break;
        default:
            break;
        }
    }

    public void bindPresenter(TraceListContract.Model presenter) {

    }

    /**
     * Marks index 0 and every item whose month differs from the item before it, skipping pairs
     * with a null entry. Flags are only ever set to true, and the same list is returned.
     */
    public List<TraceInfo> markMonthFirst(List<TraceInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            if (i == 0 && list.get(0) != null) {
                Logger.d(TAG, "getMonthInfoList: by first");
                list.get(0).setFirst(true);
            } else if (i > 0 && list.get(i - 1) != null && list.get(i) != null && !TextUtils.equals(
                    list.get(i - 1).getMonth(), list.get(i).getMonth())) {
                Logger.d(TAG, "getMonthInfoList: isFirst by others");
                list.get(i).setFirst(true);
            }
        }
        return list;
    }

    /**
     * The two ids are checked independently; any other id does nothing.
     */
    @OnClick({ R.id.iv_close, R.id.iv_set }) public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            closePage();
        }
        if (id == R.id.iv_set) {
            openSettings();
        }
    }

    /**
     * The host is cast to MyTraceActivity without a check; settings slides in from the right.
     */
    private void openSettings() {
        ((MyTraceActivity) getActivity()).getFragmentContainer()
                .showFragment(MyTraceSetFragment.class, null,
                        R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Any key code closes the page when hosted in MyTraceActivity, and the result from super
        // is still returned.
        if (getHostActivity() != null && (getHostActivity() instanceof MyTraceActivity)) {
            closePage();
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    /**
     * The transition is overridden right after finish so the close uses the slide animations.
     */
    public void closePage() {
        if (getHostActivity() != null) {
            getHostActivity().finish();
            getHostActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    private class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            // Network is rechecked when the runnable runs, because it runs later than the gesture
            // or post that queued it.
            if (NetworkUtil.isNetworkAvailable()) {
                showLoadingView(false);
                page = 1;
                ((MyTracePresenter) presenter).loadTraces(page, 9,
                        true);
            } else {
                showLoadingNetErrorView();
            }
        }
    }

    private class LoadMoreRunnable implements Runnable {

        /**
         * No network check is made here, unlike RefreshRunnable; the footer shows its loading text
         * until ShowDataRunnable or stopRefreshing replaces it.
         */
        @Override
        public void run() {
            // Advances page before the request. A failed load (code 3) steps it back for retry.
            adapter.setFooterText("\u52a0\u8f7d\u4e2d...");
            ((MyTracePresenter) presenter).loadTraces(++page, 9,
                    true);
        }
    }

    private class ShowDataRunnable implements Runnable {

        @Override
        public void run() {
            // Applies the footer and load-more state before making the list visible and hiding
            // every other state view.
            stopRefreshing(isNoMore ? 2 : 1);
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setPullLoadMoreCompleted();
                mRecyclerView.setHasMore(!isNoMore);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (loadErrorView != null) {
                loadErrorView.setVisibility(View.GONE);
            }
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }
            if (needOpenView != null) {
                needOpenView.setVisibility(View.GONE);
            }
        }
    }

    private class ShowNeedOpenRunnable implements Runnable {

        @Override
        public void run() {
            // Reads isForce into a local once, so the decision below uses a single value.
            boolean isForce1 = isForce;
            boolean isOpen = BasePrefProvider.isNaviMyTrace(getContext());
            Logger.d(TAG, "ShowNeedOpenRunnable run: mIsForce = " + isForce + ",isOpen = "
                    + isOpen);
            loadingView.setVisibility(View.GONE);
            // The need-open view shows when forced or when the preference is off. The
            // non-short-circuit | still evaluates both sides, with the same result as ||.
            if (isForce1 | (!isOpen)) {
                pendingRefresh = true;

                if (netErrorView != null) {
                    netErrorView.setVisibility(View.GONE);
                }
                if (loadErrorView != null) {
                    loadErrorView.setVisibility(View.GONE);
                }
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                if (needOpenView != null) {
                    needOpenView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                // Example: the preference is off on resume, so need-open shows and pendingRefresh
                // becomes true; after it is switched on, the next run shows the list and reloads
                // page 1 once.
                if (pendingRefresh) {
                    refreshIfLoggedIn();
                    pendingRefresh = false;
                }
            }
        }
    }
}
