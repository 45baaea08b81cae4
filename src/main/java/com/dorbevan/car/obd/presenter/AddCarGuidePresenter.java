/*
 * Presenter for the add-car guide: gotoAddCar closes the guide and opens AddCarActivity, while
 * start and end do nothing.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dorbevan.car.obd.activity.AddCarActivity;
import com.dorbevan.lanrovio.base.AIBasePresenter;

public class AddCarGuidePresenter extends AIBasePresenter<AddCarGuideContract.ICarView> implements AddCarGuideContract.ICarPresenter {
    private static final String TAG = "AddCarGuidePresenter";
    private Activity mContext;

    public AddCarGuidePresenter(Activity context) {
        this.mContext = context;
    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }

    @Override
    public void gotoAddCar(String device) {
        Intent intent = new Intent(mContext, AddCarActivity.class);
        // finish only schedules the close, so the next line still launches from this activity and
        // the guide leaves the back stack.
        mContext.finish();
        mContext.startActivity(intent);
    }



}
