/*
 * Declares the callbacks a scan screen needs: show a message, close itself, and hide its progress
 * dialog.
 */
package com.dorbevan.car.obd.presenter;

public class ScanContract {

    public interface ScanView{

        void showMessage(String message);

        void finish();

        void dismissProgress();
    }
}
