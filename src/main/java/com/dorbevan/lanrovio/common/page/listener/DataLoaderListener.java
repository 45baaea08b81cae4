/*
 * Single callback that tells a listener a data load has finished.
 */
package com.dorbevan.lanrovio.common.page.listener;

public interface DataLoaderListener {

    void onDataLoaded();
}
