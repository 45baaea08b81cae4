/*
 * Lets the user enter a car's VIN and engine number, pick a displacement and engine type on a
 * picker screen, and send them to AddCarPresenter on save. The picker choice is kept in three
 * fields that survive a cancelled pick. The presenter's two callbacks open and close a progress
 * dialog around each request.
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
import com.dorbevan.car.obd.presenter.AddCarPresenter;
import com.dorbevan.car.obd.presenter.ObdCallbacks;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ProgressDialogHelper;

/**
 * 添加车辆: VIN, engine number, and displacement with engine type from CarEngineTypeDialogActivity,
 * registered through AddCarPresenter. The "carVIN" extra fills in a VIN read from the car.
 */
public class AddCarActivity extends AIBaseActivity implements ObdCallbacks.ConnectListener {
    /**
     * Views filled by ButterKnife.bind in onCreate; they are null before that and again after
     * unbind in onDestroy.
     */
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
    private AddCarPresenter presenter;
    private ProgressDialogHelper progressDialog = new ProgressDialogHelper();
    /**
     * Empty until a picker result arrives, and sent empty if the user saves without picking.
     */
    private String carPl = "";
    private String carLx = "";
    /**
     * The row last chosen in the picker, sent back so the picker reopens on that row; 0 before any
     * choice.
     */
    private int carIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        presenter = new AddCarPresenter(this, this);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        // Binding must come before the title and VIN lines below, which use the bound views.
        unbinder = ButterKnife.bind(this);
        presenter.attachView(this);
        setStatusBar();
        tvObdTitle.setText("添加车辆");
        tvDeleteCar.setVisibility(View.GONE);
        // A missing or empty extra leaves the VIN field blank for typing.
        String vin = getIntent().getStringExtra("carVIN");
        if (!TextUtils.isEmpty(vin)) {
            etCarVin.setText(vin);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any progress dialog still showing is closed before the presenter detaches and the views
        // are unbound.
        progressDialog.dismissProgress();
        presenter.detachView();
        unbinder.unbind();
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_obd_back) {
            finish();
        } else if (id == R.id.iv_clear_vin) {
            etCarVin.setText("");
        } else if (id == R.id.iv_clear_engine) {
            etCarEngine.setText("");
        } else if (id == R.id.cl_select_car_pl) {
            Intent intent = new Intent(this, CarEngineTypeDialogActivity.class);
            intent.putExtra("carIndex", carIndex);
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1);
        } else if (id == R.id.btn_save_car) {
            // The displacement goes out as PL and the engine type as LX.
            presenter.addCar(etCarVin.getText().toString().trim().toUpperCase(), carPl, carLx,
                    etCarEngine.getText().toString().trim());
        }
    }

    /**
     * The picker returns carPl (for example "2.0"), carLx ("0" naturally aspirated, "1" turbo) and
     * its row; cancelling returns an empty carPl and keeps the earlier choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: the picker returns carPl "2.0", carLx "1" and carIndex 3, so the label reads
        // "2.0  涡轮增压" and the next pick opens on row 3; any carLx other than "1", null included,
        // shows 自然吸气.
        if (requestCode == 1 && data != null && !TextUtils.isEmpty(data.getStringExtra("carPl"))) {
            carPl = data.getStringExtra("carPl");
            carLx = data.getStringExtra("carLx");
            carIndex = data.getIntExtra("carIndex", 0);
            tvCarSelectPl.setText(carPl + ("1".equals(carLx) ? "  涡轮增压" : "  自然吸气"));
        }
    }

    /**
     * AddCarPresenter calls onError("") before each request and onComplete after it.
     */
    @Override
    public void onError(String msg) {
        // The text goes into the progress dialog; no error is shown as such.
        progressDialog.showProgress(this, msg);
    }

    @Override
    public void onComplete() {
        progressDialog.dismissProgress();
    }
}
