/*
 * Shows a picker of engine displacements 0.1 to 15.9, each listed twice as natural aspiration and
 * turbo, and returns the pick to the calling activity. onCreate reads the position to preselect
 * from the carIndex extra. showPicker then builds the options, filling displacements, which the
 * selection listener later reads by index. Picking finishes with the position as result code and
 * with carLx, carPl and carIndex extras. Cancelling the picker or tapping ll_window finishes with
 * code 0 and empty carLx and carPl.
 */
package com.dorbevan.car.obd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.widget.pickerview.OptionsPickerView;

import java.math.BigDecimal;
import java.util.ArrayList;

import skin.support.utils.StatusBarUtils;

/**
 * 选择车型
 */

public class CarEngineTypeDialogActivity extends Activity{
    private Unbinder unbinder;
    private String[] displacements;             // 排量


    /**
     * Preselected position, read from the same carIndex key that a selection writes back.
     */
    int selectedIndex = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_car_type);
        // ButterKnife.bind finds CarEngineTypeDialogActivity_ViewBinding, which attaches the
        // ll_window click; the returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        initStatusBar();
        Intent intent = getIntent();
        if (intent != null) {
            selectedIndex = intent.getIntExtra("carIndex", 0);
        }
        showPicker();
    }

    protected void initStatusBar() {
        // The status bar colour and the light-status-bar flag need API 23, so older versions get
        // only the compat call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor((getResources().getColor(R.color.background_default_foreground)));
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
        // Removes the ll_window click listener; unbinder is always set in onCreate before this
        // runs.
        unbinder.unbind();
    }


    /**
     * 弹出选择车型选择器
     */
    public void showPicker() {
        Logger.debug("CarEngineTypeDialogActivity", "showPickerView");
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView<>(this);
        pvOptions.setOnCancelListener(new OptionsPickerView.OnCancelListener() {
            @Override
            public void onCancel() {
                Intent intent = new Intent();
                intent.putExtra("carLx", "");
                intent.putExtra("carPl", "");
                setResult(0, intent);
                finish();
                overridePendingTransition(R.anim.page_slide_in_bottom, R.anim.page_slide_out_bottom);

            }
        });

        ArrayList<String> carOptions = buildCarOptions();

        pvOptions.setPicker(carOptions);
        pvOptions.setCancelText("取消");
        pvOptions.setSubmitText("确定");
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(selectedIndex);
        pvOptions.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                Logger.debug("CarEngineTypeDialogActivity", "options1 =" + options1
                        + "option2 =" + option2 + "options3 =" + options3);
                Intent intent = new Intent();
                // Both types map position p to slot p/2 + 1. For p = 4 (even), carLx is "0" and
                // index is (4+2)/2 = 3, giving "0.3". For p = 5 (odd), carLx is "1" and index is
                // (5+1)/2 = 3. Positions 0 to 317 give slots 1 to 159.
                int index = 0;
                // 每个排量对应两项：偶数位为自然吸气，奇数位为涡轮增压
                if ((options1+1)%2 == 1) {
                    intent.putExtra("carLx", "0");
                    index = (options1 + 2) / 2;
                    Logger.debug("CarEngineTypeDialogActivity", "index " + index);
                } else {
                    intent.putExtra("carLx", "1");
                    index = (options1+1)/2;

                }
                if (displacements != null) {
                    if (index >= 0 && index < displacements.length) {
                        intent.putExtra("carPl", displacements[index]);
                    } else {
                        intent.putExtra("carPl", displacements[0]);
                    }
                }
                intent.putExtra("carIndex", options1);
                // The result code is the chosen position, also repeated in the carIndex extra.
                setResult(options1, intent);
                finish();
                overridePendingTransition(R.anim.page_slide_in_bottom, R.anim.page_slide_out_bottom);
            }
        });
        pvOptions.show();
    }

    private ArrayList<String> buildCarOptions() {
        displacements = new String[160];
        for(double i=1.0;i < 160; i++) {
            displacements[(int)i] = formatValue(i/10.0);
        }

        ArrayList<String> carOptions = new ArrayList<>();
        // Each slot from 1 to 159 gives natural then turbo, 318 options in all; the listener's
        // even/odd decoding depends on this order.
        for(int i = 1; i < displacements.length; i++) {
            carOptions.add(displacements[i] + "  自然吸气");
            carOptions.add(displacements[i] + "  涡轮增压");
        }

        Logger.debug("CarEngineTypeDialogActivity", "carIndex ==" + selectedIndex);

        return carOptions;
    }

    private String formatValue(double value) {
        // Rounds to two places HALF_UP and converts back to double; String.valueOf prints the
        // shortest form, so 0.1 gives "0.1" and 2.0 gives "2.0".
        double v = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return String.valueOf(v);
    }


    @OnClick({R.id.ll_window})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.ll_window) {
            Intent intent = new Intent();
            intent.putExtra("carLx", "");
            intent.putExtra("carPl", "");
            setResult(0, intent);
            finish();
            overridePendingTransition(R.anim.page_slide_in_bottom, R.anim.page_slide_out_bottom);
        }
    }
}
