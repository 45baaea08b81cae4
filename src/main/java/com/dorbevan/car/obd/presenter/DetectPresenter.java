/*
 * Starts an OBD detection run through ObdHelper and relays its callbacks to the view. An anonymous
 * listener forwards init errors, init progress and the final result. It aborts the run when the
 * VIN read from the car differs from the VIN passed in. stopDetect can also be called directly to
 * end the run.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;

import com.honeywell.obd.api.callback.DetectionListening;
import com.honeywell.obd.bean.CarData;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.obd.callback.ObdHelper;

public class DetectPresenter extends BasePresenter<DetectContract.View2> {
    private DetectContract.View2 view;

    public DetectPresenter(DetectContract.View2 view) {
        this.view = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onViewAttached() {

    }

    public void startDetect(Activity activity, CarData carData,final String localVin){
        Logger.i("DetectPresenter","startDetect");
        //启动检测
        ObdHelper.getInstance().startDetection(activity, carData, new DetectionListening() {

            // Holds the last ignition-heat flag reported; it is false until ignitionHeat is
            // called, and it is sent with every progress update.
            boolean ignitionHeat;

            /**
             * 匹配VIN码
             *
             * @param cvin 读取到的VIN码
             */
            @Override
            public void vin(String cvin) {
                Logger.i("DetectPresenter", "VIN===" + cvin);
                // "NO DATA" counts as a match, so a car that reports no VIN keeps running; a local
                // "A" with a read "B" stops detection and reports 262.
                if (!cvin.equals(localVin) && !cvin.equals("NO DATA")) {
                    //若vin码不相同则退出检测
                    Logger.i("DetectPresenter","VIN code not same : local vin ==" + localVin + "read vin == " +cvin );
                    // Stopping is requested before the error reaches the view, so the view learns
                    // of the mismatch only after stopDetection has been called.
                    stopDetect();
                    view.onInitError(262);
                }
            }

            /**
             * 点火是否加热
             *
             * @param b true加热，false不加热
             */
            @Override
            public void ignitionHeat(boolean b) {
                ignitionHeat = b;
            }

            /**
             * 诊断仪需要做温度检测异常回调
             */
            @Override
            public void temperature() {

            }

            /**
             * 诊断仪初始化失败异常回调
             */
            @Override
            public void initError(int errCode) {
                view.onInitError(errCode);
            }

            /**
             * 诊断仪初始化进度回调
             */
            @Override
            public void initProgress(int progress) {
                view.onInitProgress(progress, ignitionHeat);
            }

            /**
             * 检测结束回调
             */
            @Override
            public void detectionOver(String result) {
                Logger.i("DetectPresenter","detectionOver");
                view.onDetectionOver(result);
            }
        });
    }

    public void stopDetect(){
        Logger.i("DetectPresenter","stopDetect");
        ObdHelper.getInstance().stopDetection();
    }
}
