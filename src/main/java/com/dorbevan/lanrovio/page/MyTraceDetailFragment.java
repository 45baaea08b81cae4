/*
 * Shows one recorded trip: a summary card filled from a TraceInfo passed in the fragment bundle,
 * and the trip's route drawn on a TraceMapView once details arrive. onBundleReceived stores the
 * session ID and the TraceInfo. onViewCreated fills the summary and creates the map from that
 * TraceInfo, then asks TraceDetailPresenter for details by session ID when the network is up, or
 * shows a toast instead. The presenter answers through the TraceDetailContract.View2 callbacks.
 * showTraceDetail clears the old overlay on the main thread and draws the new route with padding
 * sized to the start icon. Map lifecycle calls follow the fragment's resume, pause and view
 * destruction, and back navigation pops the fragment from a MyTraceActivity host.
 */
package com.dorbevan.lanrovio.page;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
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

import com.dorbevan.account.track.TraceDataUtil;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.ailbs.bean.trace.TraceDetailInfo;
import com.dorbevan.ailbs.bean.trace.TraceInfo;
import com.dorbevan.lanrovio.MyTraceActivity;
import com.dorbevan.lanrovio.presenter.TraceDetailPresenter;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.navigation.ui.map.trace.TraceMapView;
import com.dorbevan.lanrovio.route.overlay.TraceOverlayOptions;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.contract.TraceDetailContract;

import java.text.DecimalFormat;

public class MyTraceDetailFragment extends BasePresenterFragment implements TraceDetailContract.View2 {

    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.iv_line)
    ImageView ivLine;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_number_average)
    TextView tvNumberAverage;
    @BindView(R.id.tv_number_speed)
    TextView tvNumberSpeed;
    @BindView(R.id.tv_number_time)
    TextView tvNumberTime;
    @BindView(R.id.tv_number_overspeed)
    TextView tvNumberOverspeed;
    @BindView(R.id.cl_card)
    ConstraintLayout clCard;
    @BindView(R.id.trace_view)
    TraceMapView traceMapView;

    @BindView(R.id.tv_content_average)
    TextView tvContentAverage;
    @BindView(R.id.tv_content_speed)
    TextView tvContentSpeed;
    @BindView(R.id.tv_content_time)
    TextView tvContentTime;
    @BindView(R.id.tv_content_overspeed)
    TextView tvContentOverspeed;
    Unbinder unbinder;

    /**
     * Stays empty when the bundle has no "sessionId"; loadTraceDetail then shows a toast instead
     * of requesting data.
     */
    private String sessionId = "";
    /**
     * Stays null without "trace_info"; fillSummary then leaves the card as inflated, and the map
     * is never created.
     */
    private TraceInfo traceInfo = null;

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void setPresenter(TraceDetailContract.Model presenter) {
        bindPresenter(presenter);
    }


    @Override
    protected BasePresenter createPresenter() {
        // newTraceDetailPresenter also assigns the presenter field as a side effect.
        return newTraceDetailPresenter();
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
        // Only keys present in the bundle overwrite the defaults, so a missing key keeps the
        // earlier value.
        if (bundle != null) {
            if (bundle.containsKey("sessionId")) {
                sessionId = bundle.getString("sessionId");
            }
            if (bundle.containsKey("trace_info")) {
                traceInfo = (TraceInfo) bundle.getSerializable("trace_info");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.layout_fragment_my_trace_detail, null);
        view.setClickable(true);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The summary runs first because it is where the map gets created; both steps read the
        // fields set in onBundleReceived.
        fillSummary();
        loadTraceDetail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Map cleanup has to come before unbind, because unbind sets traceMapView to null.
        traceMapView.setVisibility(View.INVISIBLE);
        traceMapView.clearMarker();
        traceMapView.release();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume to the map view; onPause below does the same for pause.
        traceMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        traceMapView.onPause();
    }

    private void fillSummary() {
        if (traceInfo != null) {
            // Converts meters to kilometers with one decimal: 12340 m becomes "12.3", and 40 m
            // becomes "0.0", which is shown as "0".
            float totalKm = traceInfo.getMeters() / 1000.0f;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");//格式化小数
            String km = decimalFormat.format(totalKm);//返回的是String类型
            String format = TextUtils.equals("0.0", km) ? "0" : km;

            tvTotal.setText(String.format("%s", format));
            // Assumes the TraceInfo has non-null start and end points.
            tvStart.setText(traceInfo.getStartPoint().getName());
            tvEnd.setText(traceInfo.getEndPoint().getName());
            // TraceDataUtil derives the average speed from distance and use time, while the time
            // label takes the TraceInfo's own formatted string.
            tvNumberAverage.setText(TraceDataUtil.getAverageSpeed(traceInfo.getMeters(), traceInfo.getUseTime()));
            tvNumberTime.setText(traceInfo.getUseTimeDemo());

            drawTrace();
        }
    }


    private void drawTrace() {
        // Called only from fillSummary, so the map is created only when a TraceInfo was passed in.
        traceMapView.create(null, null, null);
        configureMap();
    }

    private void configureMap() {
        traceMapView.getMap().setMapCustomEnable(false);
        // Turns off the custom map style and sets map type 1 before any route is drawn.
        traceMapView.getMap().setMapType(1);
    }

    private void loadTraceDetail() {
        String msg = "";
        // There are three outcomes: no session ID gives a retry-later toast, an available network
        // sends the request and returns without a toast, and no network gives a poor-network
        // toast.
        if (TextUtils.isEmpty(sessionId)) {
            msg = "稍后再试";
        } else if (NetworkUtil.isNetworkAvailable()) {
            ((TraceDetailPresenter) presenter).loadTraceDetail(sessionId);
            return;
        } else {
            msg = "网络不给力";
        }

        ToastUtil.show(msg);
    }


    @Override
    public void showTraceDetail(TraceDetailInfo traceDetailInfo) {
        Logger.d("MyTraceDetailFragment", "updateTraceMapView: ");
        // traceMapView is null after unbind, so a response that arrives after the view is
        // destroyed is dropped.
        if (traceMapView != null) {
            updateTraceMapView(traceDetailInfo);
        }
    }

    @Override
    public void showTraceError(String error) {
        if (tvNumberSpeed != null) {
            // Shows the error text in the speed field with a km/h suffix, so "60" becomes
            // "60km/h".
            tvNumberSpeed.setText(String.format("%skm/h", error));
        }
    }

    @Override
    public void showTraceName(String endName) {
        if (tvNumberOverspeed != null) {
            // Writes the end name into the overspeed number field.
            tvNumberOverspeed.setText(endName);
        }
    }

    /**
     * 更新地图轨迹
     */
    public void updateTraceMapView(final TraceDetailInfo traceDetailInfo) {
        // Runs on the main thread. The old route overlay and markers are removed first so
        // repeated updates do not stack.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the runnable runs later, possibly after the view has been
                // unbound.
                if (traceMapView != null) {
                    traceMapView.removeRouteTrafficOverlay();
                    traceMapView.clearMarker();
                }

                // Passes -1 as the color; drawTraceLines still returns early when the info or its
                // trace list is null.
                drawTraceLines(traceDetailInfo, -1);
            }
        });
    }

    private void drawTraceLines(TraceDetailInfo traceDetailInfo, int color) {
        Logger.d("MyTraceDetailFragment", "drawTraceLines: ");
        // Without trace points nothing is drawn, and the map stays cleared.
        if (traceDetailInfo == null || traceDetailInfo.getTraces() == null) {
            return;
        }

        if (traceMapView != null) {
            TraceOverlayOptions traceOptions = new TraceOverlayOptions();
            traceOptions.setType(0);
            traceOptions.setTraceDetailInfo(traceDetailInfo);
            traceOptions.setColor(color);

            traceOptions.setAnimated(false);

            Drawable startDrawable = getResources().getDrawable(R.drawable.ic_nav_start);

            // keep the start marker icon inside the visible map area
            traceOptions.setPaddingLeft(startDrawable.getIntrinsicWidth());
            traceOptions.setPaddingRight(startDrawable.getIntrinsicWidth());
            // Top and bottom padding always add up to twice the icon height, split unevenly by
            // integer division: a 40 px icon gives 60 top and 20 bottom, and a 41 px icon gives 61
            // and 21.
            traceOptions.setPaddingTop(startDrawable.getIntrinsicHeight() + startDrawable.getIntrinsicHeight() / 2);
            traceOptions.setPaddingBottom(startDrawable.getIntrinsicHeight() - startDrawable.getIntrinsicHeight() / 2);
            traceMapView.showTraceOverlay(traceOptions);
        }
    }

    protected TraceDetailPresenter newTraceDetailPresenter() {
        // The cast in loadTraceDetail relies on this field holding a TraceDetailPresenter.
        presenter = new TraceDetailPresenter();
        return (TraceDetailPresenter) presenter;
    }

    /**
     * The body is empty, so setPresenter leaves in place the presenter chosen by
     * newTraceDetailPresenter.
     */
    public void bindPresenter(TraceDetailContract.Model presenter) {
    }

    @OnClick(com.dorbevan.car.R.id.iv_back)
    public void onViewClicked() {
        // Only a MyTraceActivity host pops this fragment, with slide animations; under other hosts
        // the click does nothing.
        if (getHostActivity() != null && getHostActivity() instanceof MyTraceActivity) {
            ((MyTraceActivity) getHostActivity()).getFragmentContainer().popBackStack(R.anim.slide_right, R.anim.slide_left);
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode,KeyEvent event) {
        // Makes the same pop as the back button, for every key code, and then lets the base class
        // handle the event.
        if (getHostActivity() != null && getHostActivity() instanceof MyTraceActivity) {
            ((MyTraceActivity) getHostActivity()).getFragmentContainer().popBackStack(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onFragmentKeyDown(keyCode,event);
    }
}
