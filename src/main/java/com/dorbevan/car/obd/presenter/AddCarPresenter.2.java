package com.dorbevan.car.obd.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dorbevan.car.obd.activity.AddCarActivity;
import com.dorbevan.lanrovio.base.BasePresenter;

/**
 * 添加车辆
 */
public class AddCarPresenter extends BasePresenter<Object> {
    private Activity activity;

    public AddCarPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the current activity before opening AddCarActivity, so pressing back there does not
     * return to this screen.
     */
    public void onVinRead(String cvin){
        Intent intent = new Intent(activity, AddCarActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}
