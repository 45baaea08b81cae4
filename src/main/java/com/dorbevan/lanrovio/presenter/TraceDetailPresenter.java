/*
 * Fetches one recorded trip's details with the stored account token and a caller-supplied string,
 * then hands the values to the view. Success with data updates three view fields. A null result or
 * a failure only shows a retry toast, so whatever the view displayed before stays.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.account.track.TraceDataUtil;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.ailbs.bean.trace.TraceDetailInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.TraceDetailContract;

/**
 * 轨迹详情数据加载 Presenter
 */
public class TraceDetailPresenter extends BasePresenter<TraceDetailContract.View2>
        implements TraceDetailContract.Model {

    /**
     * The string is passed to TraceDataUtil unchanged, together with the current token.
     */
    public void loadTraceDetail(String data) {
        TraceDataUtil.getTraceDetail(MmkvAccountPreferences.getInstance().getToken(),
                data, new TraceDataUtil.TraceDetailCallback() {
                    @Override
                    public void onSuccess(TraceDetailInfo data) {
                        Logger.i("MyTraceDetailPresenter", "onSuccess: ");
                        if (data != null) {
                            if (getView() != null) {
                                // The maximum speed goes to showTraceError and the over-speed
                                // count to showTraceName, each as a plain decimal string, for
                                // example 72 becomes "72".
                                getView().showTraceError(String.format("%d", data.getMaxSpeed()));
                                getView().showTraceName(String.format("%d", data.getOverSpeedTimes()));
                                getView().showTraceDetail(data);
                            }
                        } else {
                            // An empty result is handled like a failure but with no error code.
                            ToastUtil.show("请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        Logger.w("MyTraceDetailPresenter",
                                "requestData onError() called with: errorCode = [" + errorCode + "]");
                        // The error code is appended so the toast shows, for example, "请稍后再试 500".
                        ToastUtil.show("请稍后再试 " + errorCode);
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
