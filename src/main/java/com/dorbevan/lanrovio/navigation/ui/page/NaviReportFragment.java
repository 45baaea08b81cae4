/*
 * Shows the end-of-navigation summary: start and end times and places, travel time, distance and
 * over-speed count, all read from the NaviStatisticsInfo that the received bundle holds under the
 * key endinfo. The close label carries a number passed in through onStepChanged, and the view
 * starts it at 5. Both the close button and the back key call the presenter's onTimeout.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.R2;
import com.dorbevan.lanrovio.navigation.presenter.NaviCallbacks;
import com.dorbevan.lanrovio.navigation.presenter.NaviReportPresenterImpl;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.text.SimpleDateFormat;

public class NaviReportFragment extends BasePresenterFragment<NaviCallbacks.StepListener, NaviReportPresenterImpl> implements
        NaviCallbacks.StepListener {

    @BindView(R2.id.tv_title)
    TextView tv_title;
    @BindView(R2.id.tv_close)
    TextView tv_close;
    @BindView(R2.id.tv_time)
    TextView tv_time;
    @BindView(R2.id.tv_dist)
    TextView tv_dist;
    @BindView(R2.id.tv_overspeed)
    TextView tv_overspeed;
    @BindView(R2.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R2.id.tv_start_name)
    TextView tv_start_name;
    @BindView(R2.id.tv_end_time)
    TextView tv_end_time;
    @BindView(R2.id.tv_end_name)
    TextView tv_end_name;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    public NaviReportFragment() {
    }

    @Override
    protected NaviReportPresenterImpl createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fragment_navi_report, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Index 5 gives 6, which is capped to 5, so the close label starts at its largest value.
        onStepChanged(5);
        tv_title.setText(R.string.navi_end);
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle data) {
        super.onBundleReceived(data);
        fillReport(data);
    }

    /**
     * The bundle must hold a NaviStatisticsInfo under endinfo; the cast and the calls that follow
     * have no null check.
     */
    private void fillReport(NodeFragmentBundle data) {
        NaviStatisticsInfo info = (NaviStatisticsInfo) data.get("endinfo");
        String startTime = formatTime(info.getStartTimestamp());
        tv_start_time.setText(startTime);
        // A missing start POI or an empty name shows the generic location string instead; the end
        // place is handled the same way below.
        if (info.getStartPoi() == null || TextUtils.isEmpty(info.getStartPoi().getName())) {
            tv_start_name.setText(getString(R.string.navi_location));
        } else {
            tv_start_name.setText(info.getStartPoi().getName());
        }
        String endTime = formatTime(info.getEndTimestamp());
        tv_end_time.setText(endTime);
        if (info.getEndPoi() == null || TextUtils.isEmpty(info.getEndPoi().getName())) {
            tv_end_name.setText(getString(R.string.navi_location));
        } else {
            tv_end_name.setText(info.getEndPoi().getName());
        }
        // The use time is cast to int before formatting, so any part beyond int precision is lost.
        String costTime = DistanceFormatter.format((int) info.getUseTime());
        tv_time.setText(costTime);
        String usedDis = DistanceFormatter.format(info.getUseDistance());
        tv_dist.setText(usedDis);
        // The count is followed directly by the localized unit string, with no space added.
        String overTime = String.valueOf(info.getOverSpeedCount()) + getString(R.string.count);
        tv_overspeed.setText(overTime);
    }

    /**
     * A new formatter is built on each call; HH:mm gives a 24-hour time such as 14:05 in the
     * default time zone.
     */
    private String formatTime(long timestamp) {
        return new SimpleDateFormat("HH:mm").format(timestamp);
    }

    @OnClick({R2.id.tv_close})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_close) {
            if (presenter != null) {
                presenter.onTimeout();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void setInputText(String text) {
    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void setPresenter(NaviCallbacks.RouteCallback presenter) {
        attachPresenter(presenter);
    }

    public void attachPresenter(NaviCallbacks.RouteCallback presenter) {
        // The cast throws ClassCastException for any presenter that is not a
        // NaviReportPresenterImpl.
        this.presenter = (NaviReportPresenterImpl) presenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the close button, the key still goes on to the base class, which decides the
        // return value.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (presenter != null) {
                presenter.onTimeout();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStepChanged(int index) {
        // Shows index + 1 capped at 5: index 0 shows 1 and index 4 or more shows 5. Skipped while
        // the view is not bound.
        if (tv_close != null) {
            int nev = index + 1;
            if (nev > 5){
                nev = 5;
            }
            tv_close.setText(String.format(getContext().getString(R.string.navi_report_close_confirm), nev));
        }
    }
}
