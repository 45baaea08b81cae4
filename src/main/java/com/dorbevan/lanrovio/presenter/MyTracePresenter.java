/*
 * Loads pages of trace history for the signed-in account and opens a single trace's detail page.
 * loadTraces requests the page after lastEndSessionId using the stored account token, and its
 * callbacks update the attached view. A lastEndSessionId of 1 marks the first page: with data it
 * refreshes navigation history, and when empty or failing it sets refreshing instead of load-more.
 * goToDetail pushes MyTraceDetailFragment onto MyTraceActivity's container, carrying the session
 * id and the trace info.
 */
package com.dorbevan.lanrovio.presenter;

import android.text.TextUtils;

import com.dorbevan.account.track.TraceDataUtil;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.ailbs.bean.trace.TraceInfo;
import com.dorbevan.lanrovio.MyTraceActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.TraceListContract;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.page.MyTraceDetailFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.util.List;

/**
 * Description: 历史足迹Presenter
 */

public class MyTracePresenter extends BasePresenter<TraceListContract.View2> implements TraceListContract.Model {

    /**
     * 进入详情页面
     */
    public void goToDetail(String sessionId, TraceInfo traceInfo) {
        Logger.d("MyTracePresenter", "go2Detail() called with: sessionId = [" + sessionId + "], traceInfo = [" + traceInfo + "]");
        // A null or empty session id shows a toast instead of navigating.
        if (TextUtils.isEmpty(sessionId)) {
            ToastUtil.show("\u8bf7\u7a0d\u540e\u518d\u8bd5");
        } else {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("sessionId", sessionId);
            bundle.putObject("trace_info", traceInfo);
            // Requires an attached view hosted by MyTraceActivity; otherwise a
            // NullPointerException or ClassCastException is thrown.
            MyTraceActivity activity = (MyTraceActivity) getAttachedView().getActivity();
            activity.getFragmentContainer().pushFragment(MyTraceDetailFragment.class, bundle, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
        }
    }

    /**
     * 加载轨迹
     */
    public void loadTraces(final int lastEndSessionId, final int pageSize, boolean isFirst) {
                    // The callback can arrive after the view detaches, so each branch below checks
                    // getAttachedView before using it.
                    TraceDataUtil.getTraceInfo(MmkvAccountPreferences.getInstance().getToken(),
                            lastEndSessionId, pageSize, new TraceDataUtil.TraceListCallback() {
                                @Override
                                public void onSuccess(List<TraceInfo> traceInfos, boolean isCache) {
                                    Logger.d("MyTracePresenter", "requestContent onSuccess: ");

                                    if (traceInfos != null && traceInfos.size() > 0) {
                                        // The history update runs before the view check, so it
                                        // still happens when the view has already gone.
                                        if (lastEndSessionId == 1) {
                                            TraceDataUtil.updateNaviHistory(NaviApplication.getMaApplication());
                                        }
                                        if (getAttachedView() == null) {
                                            return;
                                        }
                                        // The third argument is true for every page after the
                                        // first, and isCache is passed through from the data
                                        // source unchanged.
                                        getAttachedView().showTraces(traceInfos,isCache, lastEndSessionId != 1);
                                        // A full page, e.g. 20 results for a pageSize of 20,
                                        // passes false to setLoadMore; a short page such as 7
                                        // results passes true.
                                        if (traceInfos.size() >= pageSize) {
                                            getAttachedView().setLoadMore(false);
                                        } else {
                                            getAttachedView().setLoadMore(true);
                                        }
                                    } else {
                                        // On a null or empty result, the first page sets
                                        // refreshing, while later pages pass true to setLoadMore.
                                        if (getAttachedView() == null) {
                                            return;
                                        }
                                        if (lastEndSessionId == 1) {
                                            getAttachedView().setRefreshing(true);
                                        } else {
                                            getAttachedView().setLoadMore(true);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    Logger.e("MyTracePresenter", "requestContent onError() called with: errorCode = [" + errorCode + "]");

                                    if (getAttachedView() != null) {
                                        // After a failure, the first page sets refreshing and a
                                        // later page calls showLoadingErrorView.
                                        if (lastEndSessionId == 1) {
                                            getAttachedView().setRefreshing(true);
                                        } else {
                                            getAttachedView().showLoadingErrorView();
                                        }
                                    }
                                }
                            });
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}
