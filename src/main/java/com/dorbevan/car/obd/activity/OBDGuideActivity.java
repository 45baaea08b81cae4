/*
 * Shows the OBD device guide and passes its actions to an ObdSelectPresenter. The main button
 * starts the car flow, the read-more link opens a help page in an in-app web view, and back closes
 * the screen. The presenter is created in createPresenter, attached in onCreate and detached in
 * onDestroy. A static weak reference to the newest instance lets other code close the guide
 * through finishGuide without keeping it alive.
 */
package com.dorbevan.car.obd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.car.R;
import com.dorbevan.car.obd.presenter.ObdSelectPresenter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.utils.AppNavigator;

import java.lang.ref.WeakReference;

import skin.support.utils.StatusBarUtils;

public class OBDGuideActivity extends AIBaseActivity {
    /**
     * Assigned only in createPresenter. onCreate calls attachView on it straight away, so
     * createPresenter must already have run at that point or the call fails with a
     * NullPointerException.
     */
    private ObdSelectPresenter guidePresenter;
    Unbinder unbinder;

    /**
     * Static so finishGuide can reach it without an instance, and weak so a destroyed guide can
     * still be garbage-collected. Each onCreate replaces it, so it always points to the most
     * recently created guide.
     */
    private static WeakReference<OBDGuideActivity> activityRef;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_obd_guide);
        unbinder = ButterKnife.bind(this);
        guidePresenter.attachView(this);
        initStatusBar();
        setupActivityRef();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached before the views are unbound. After this it can no longer call
        // back into this screen.
        guidePresenter.detachView();
        unbinder.unbind();
    }

    @Override
    protected void initStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    private void setupActivityRef(){
        activityRef = new WeakReference<>(this);
    }

    public static void finishGuide(){
        // Does nothing if no guide has been created yet or the last one has already been
        // collected.
        if(activityRef != null && activityRef.get() != null){
            activityRef.get().finish();
        }
    }

    @OnClick({R.id.btn_go_obd, R.id.iv_obd_back, R.id.tv_read_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_go_obd:
                guidePresenter.startCarFlow();
                break;
            case R.id.tv_read_more:
                AppNavigator.openWebView(getContext(), "汽车隐患预测仪", "https://www.vendor.example/help/getobd.html");
                break;
            case R.id.iv_obd_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer for request code 200 goes on to adding a car; cancelling does
        // nothing.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            guidePresenter.startAddCar();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        guidePresenter = new ObdSelectPresenter(this);
        return guidePresenter;
    }
}
