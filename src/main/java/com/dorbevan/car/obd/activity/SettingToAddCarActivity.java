/*
 * Shares the add-car layout but works in two modes, chosen by whether a CarInfo arrives in the
 * intent. Without one it registers a new car. With one it shows that car with a locked VIN and
 * offers update and delete. Picker choices for displacement and engine type are held in fields and
 * passed to SettingToAddCarPresenter, whose showMessage and dismissProgress callbacks drive a
 * progress dialog.
 */
package com.dorbevan.car.obd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.car.R;
import com.dorbevan.car.obd.presenter.ScanContract;
import com.dorbevan.car.obd.presenter.SettingToAddCarPresenter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ProgressDialogHelper;

/**
 * Adds a car from CarSettingActivity, or edits and deletes the car passed in the "carInfo" extra.
 */
public class SettingToAddCarActivity extends AIBaseActivity implements ScanContract.ScanView {
    MaterialImageView ivObdBack;
    TextView tvObdTitle;
    EditText etCarVin;
    EditText etCarEngine;
    TextView tvCarSelectPl;
    Button btnSaveCar;
    TextView tvDeleteCar;
    ImageView ivClearVin;
    ImageView ivClearEngine;
    private Unbinder unbinder;
    private SettingToAddCarPresenter presenter;
    private ProgressDialogHelper progressDialog = new ProgressDialogHelper();
    /**
     * Null means add mode; the save and delete branches of onViewClicked both depend on it.
     */
    private CarInfo carInfo;
    private String carPl = "";
    private String carLx = "";
    /**
     * Starts at 0 even in edit mode, so the first pick opens on row 0 whatever the stored
     * displacement is.
     */
    private int carIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        presenter = new SettingToAddCarPresenter(this, this);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        unbinder = ButterKnife.bind(this);
        presenter.attachView(this);
        setStatusBar();
        carInfo = getIntent().getParcelableExtra("carInfo");
        if (carInfo == null) {
            tvObdTitle.setText("添加车辆");
            tvDeleteCar.setVisibility(View.GONE);
        } else {
            // The VIN identifies the car on the server, so it cannot be changed here.
            tvObdTitle.setText("编辑车辆");
            etCarVin.setText(carInfo.getVin());
            // Disabling the field and hiding its clear button keep the VIN as it was loaded.
            etCarVin.setEnabled(false);
            ivClearVin.setVisibility(View.GONE);
            etCarEngine.setText(carInfo.getEngineNumber());
            // Null values become "" so the label and the update call never see null; for example,
            // pl "1.5" with engine type "0" shows "1.5  自然吸气", and an empty pl shows a blank
            // label.
            carPl = carInfo.getPl() == null ? "" : carInfo.getPl();
            carLx = carInfo.getEnginType() == null ? "" : carInfo.getEnginType();
            tvCarSelectPl.setText(carPl.isEmpty() ? "" : carPl + ("1".equals(carLx) ? "  涡轮增压" : "  自然吸气"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismissProgress();
        presenter.detachView();
        unbinder.unbind();
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // Read before the id check so that both save branches use the same trimmed value.
        String engineNumber = etCarEngine.getText().toString().trim();
        if (id == R.id.iv_obd_back) {
            finish();
        } else if (id == R.id.iv_clear_vin) {
            etCarVin.setText("");
        } else if (id == R.id.iv_clear_engine) {
            etCarEngine.setText("");
        } else if (id == R.id.cl_select_car_pl) {
            Intent intent = new Intent(this, CarEngineTypeDialogActivity.class);
            intent.putExtra("carIndex", carIndex);
            startActivityForResult(intent, 1);
        } else if (id == R.id.tv_delete_car) {
            // The delete row is hidden in add mode, so this runs only with carInfo set.
            presenter.removeCar(carInfo.getVin());
        } else if (id == R.id.btn_save_car && carInfo != null) {
            presenter.updateCar(carInfo.getVin(), carPl, carLx, engineNumber);
        } else if (id == R.id.btn_save_car) {
            // A new car sends the typed VIN trimmed and upper-cased; for example, " lsv123 "
            // becomes "LSV123".
            presenter.registerCar(etCarVin.getText().toString().trim().toUpperCase(), carPl, carLx, engineNumber);
        }
    }

    /**
     * Same picker results as in AddCarActivity; cancelling keeps the earlier choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null && !TextUtils.isEmpty(data.getStringExtra("carPl"))) {
            carPl = data.getStringExtra("carPl");
            carLx = data.getStringExtra("carLx");
            carIndex = data.getIntExtra("carIndex", 0);
            tvCarSelectPl.setText(carPl + ("1".equals(carLx) ? "  涡轮增压" : "  自然吸气"));
        }
    }

    /**
     * The presenter calls showMessage("") as a request starts and dismissProgress as it ends.
     */
    @Override
    public void showMessage(String message) {
        progressDialog.showProgress(this, message);
    }

    @Override
    public void dismissProgress() {
        progressDialog.dismissProgress();
    }
}
