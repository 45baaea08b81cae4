/*
 * Lets the user pick one car from the strings passed in the carList extra and reports the pick as
 * the result code. onCreate shows the picker only when the list is non-empty, preselecting the
 * entry equal to the current OBD key from ObdHelper. Picking finishes with the list position as
 * result code and no data. Cancel, tapping ll_window and back all go through closeDialog, which
 * finishes with -1.
 */
package com.dorbevan.car.obd.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.widget.pickerview.OptionsPickerView;
import com.dorbevan.obd.callback.ObdHelper;

import java.util.ArrayList;

import skin.support.utils.StatusBarUtils;

/**
 * 选择车型
 */

public class CarInfoDialogActivity extends Activity{
    private Unbinder unbinder;

    private ArrayList<String> carList;
    private String currentCar = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_car_type);
        unbinder = ButterKnife.bind(this);
        initStatusBar();
        carList = getIntent().getStringArrayListExtra("carList");
        // With a missing or empty list no picker appears, and the activity stays open until
        // ll_window or back closes it.
        if (carList != null && carList.size() > 0) {
            currentCar = ObdHelper.getInstance().getCurrentObdKey();
            showPicker();
        }
    }

    protected void initStatusBar() {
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
        unbinder.unbind();
    }


    /**
     * 弹出选择车型选择器
     */
    public void showPicker() {
        Logger.debug("CarInfoDialogActivity", "showPickerView");
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView<>(this);
        pvOptions.setOnCancelListener(new OptionsPickerView.OnCancelListener() {
            @Override
            public void onCancel() {
                closeDialog();


            }
        });

        // Only the labels are shortened; shortenAll keeps order and count, so picker positions
        // still index carList.
        ArrayList<String> carOptions = shortenAll(carList);

        pvOptions.setPicker(carOptions);
        pvOptions.setCancelText("取消");
        pvOptions.setSubmitText("确定");
        pvOptions.setCyclic(false);
        //设置默认选中的项目
        int cIndex=0;
        pvOptions.setSelectOptions(cIndex);
        // There is no break, so if several entries equal currentCar the last one is preselected;
        // with no match, position 0 stays.
        for (int i = 0; i < carList.size(); i++) {
            if (currentCar.equals(carList.get(i))) {
                cIndex = i;
                pvOptions.setSelectOptions(cIndex);
            }
        }

        pvOptions.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                Logger.debug("CarInfoDialogActivity", "options1 =" + options1
                        + "option2 =" + option2 + "options3 =" + options3);
                // The result code is the position in carList, 0 or more, so it cannot clash with
                // the -1 that closeDialog sets.
                setResult(options1);
                finish();
                overridePendingTransition(R.anim.page_slide_in_bottom, R.anim.page_slide_out_bottom);
            }
        });
        pvOptions.show();
    }

    public ArrayList<String> shortenAll(ArrayList<String> detailAddress) {
        ArrayList<String> shortenAddressList = new ArrayList<>();
        for (String address : detailAddress) {
            String shortenAddress = truncate(address);
            shortenAddressList.add(shortenAddress);
        }
        return shortenAddressList;
    }

    /**
     * 超过19个字符时只保留前16个字符并加省略号
     */
    private String truncate(String address) {
        StringBuilder sb = new StringBuilder();
        // A 25-character text becomes its first 16 characters plus "...", 19 in all; text of 19
        // characters or fewer is returned unchanged. A null entry would throw NullPointerException
        // here.
        if (address.length() > 19) {
            return sb.append(address.substring(0, 16)).append("...").toString();
        }
        return address;
    }

    void closeDialog() {
        setResult(-1);
        finish();
        overridePendingTransition(R.anim.page_slide_in_bottom, R.anim.page_slide_out_bottom);
    }

    @OnClick({R.id.ll_window})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.ll_window) {
            closeDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Sets -1 before the default back handling; otherwise the activity would finish with the
        // default result code 0, which equals the first car's position.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
        }
        return super.onKeyDown(keyCode, event);

    }

}
