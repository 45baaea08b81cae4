/*
 * Contract for a view data model: refresh, reset, and expose its root View.
 */
package com.dorbevan.mirror.viewsdm;

import android.view.View;

public interface IDataManager {

    void update();

    void reset();

    View getRootView();
}
