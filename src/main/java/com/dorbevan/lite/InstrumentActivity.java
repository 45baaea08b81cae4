/*
 * Activity that, when destroyed, first notifies an optional destroy listener and then runs the
 * inherited teardown.
 */
package com.dorbevan.lite;

import com.dorbevan.lanrovio.MainActivityNew;

public class InstrumentActivity extends MainActivityNew {
    private OnActivityDestroyListener destroyListener;

    @Override
    protected void onDestroy() {
        if (destroyListener != null) {
            destroyListener.onActivityDestroy();
        }
        super.onDestroy();
    }
}
