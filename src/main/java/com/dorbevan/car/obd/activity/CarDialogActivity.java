/*
 * Presents up to five car names from the "carList" intent extra as tappable rows and reports the
 * choice as the activity result. A row's result code is its index in the list, 0 to 4. Tapping
 * ll_window, pressing back, or arriving with no list all leave through exitWithAnimation, which
 * returns result code 6. Every exit calls finish() and then overridePendingTransition with the
 * same bottom-slide pair. Views must be bound before the list is read and shown.
 */
package com.dorbevan.car.obd.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.car.R;

import java.util.List;

import skin.support.utils.StatusBarUtils;

public class CarDialogActivity extends Activity {

    private Unbinder unbinder;
    /**
     * Names from the launching intent; index i is shown in row i+1.
     */
    private List<String> carList;
    @BindView(R.id.cl_car1)
    ConstraintLayout clCar1;
    @BindView(R.id.cl_car2)
    ConstraintLayout clCar2;
    @BindView(R.id.cl_car3)
    ConstraintLayout clCar3;
    @BindView(R.id.cl_car4)
    ConstraintLayout clCar4;
    @BindView(R.id.cl_car5)
    ConstraintLayout clCar5;
    @BindView(R.id.tv_car1)
    TextView tvCar1;
    @BindView(R.id.tv_car2)
    TextView tvCar2;
    @BindView(R.id.tv_car3)
    TextView tvCar3;
    @BindView(R.id.tv_car4)
    TextView tvCar4;
    @BindView(R.id.tv_car5)
    TextView tvCar5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_car_name);
        setupStatusBar();
        unbinder = ButterKnife.bind(this);
        // A missing extra yields null, which is handled below the same way as an empty list.
        carList = getIntent().getStringArrayListExtra("carList");
        if(carList!= null && carList.size()>0){
            showCarList();
        }else {
            // finish() does not stop this method, so the toast and the log line below still run
            // afterwards.
            exitWithAnimation();
            ToastUtil.show("无法切换车辆");
        }
        Logger.log("CarDialogActivity", "mCarInfoList:"+carList);
    }

    /**
     * On API 23 and up the status bar gets the foreground colour with dark icons; the compat call
     * runs on all versions.
     */
    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    private void exitWithAnimation(){
        // Result 6 is the code shared by back, a tap on ll_window and an empty list.
        setResult(6);
        finish();
        // Called after finish() so the slide animations apply to this closing transition.
        overridePendingTransition(R.anim.page_slide_in_bottom,R.anim.page_slide_out_bottom);
    }

    private void showCarList(){
        // All rows start hidden, so rows beyond the list's size stay hidden.
        clCar1.setVisibility(View.GONE);
        clCar2.setVisibility(View.GONE);
        clCar3.setVisibility(View.GONE);
        clCar4.setVisibility(View.GONE);
        clCar5.setVisibility(View.GONE);
        if(carList != null) {
            // A row needs both enough entries and a non-null name, and a null entry hides only its
            // own row. For example, ["A", null, "C"] shows rows 1 and 3, and row 3 still maps to
            // result 2. Entries after the fifth are never shown.
            if (carList.size() >= 1 && carList.get(0)!=null) {
                tvCar1.setText(carList.get(0));
                clCar1.setVisibility(View.VISIBLE);
            }
            if (carList.size() >= 2 && carList.get(1)!=null) {
                tvCar2.setText(carList.get(1));
                clCar2.setVisibility(View.VISIBLE);
            }
            if (carList.size() >= 3 && carList.get(2)!=null) {
                tvCar3.setText(carList.get(2));
                clCar3.setVisibility(View.VISIBLE);
            }
            if (carList.size() >= 4 && carList.get(3)!=null) {
                tvCar4.setText(carList.get(3));
                clCar4.setVisibility(View.VISIBLE);
            }
            if (carList.size() >= 5 && carList.get(4)!=null) {
                tvCar5.setText(carList.get(4));
                clCar5.setVisibility(View.VISIBLE);
            }
        }

    }

    @OnClick({R.id.ll_window, R.id.cl_car1, R.id.cl_car2, R.id.cl_car3, R.id.cl_car4, R.id.cl_car5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_car1:
                // The result code is the row's list index, so row 1 gives 0.
                setResult(0);
                finish();
                overridePendingTransition(R.anim.page_slide_in_bottom,R.anim.page_slide_out_bottom);
                break;
            case R.id.cl_car2:
                setResult(1);
                finish();
                overridePendingTransition(R.anim.page_slide_in_bottom,R.anim.page_slide_out_bottom);
                break;
            case R.id.cl_car3:
                setResult(2);
                finish();
                overridePendingTransition(R.anim.page_slide_in_bottom,R.anim.page_slide_out_bottom);
                break;
            case R.id.cl_car4:
                setResult(3);
                finish();
                overridePendingTransition(R.anim.page_slide_in_bottom,R.anim.page_slide_out_bottom);
                break;
            case R.id.cl_car5:
                setResult(4);
                finish();
                overridePendingTransition(R.anim.page_slide_in_bottom,R.anim.page_slide_out_bottom);
                break;
            case R.id.ll_window:
                exitWithAnimation();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back here makes it return result 6 with the slide animation instead of the
        // default close without a set result.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            exitWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
