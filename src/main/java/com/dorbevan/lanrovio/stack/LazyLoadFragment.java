/*
 * Defers loadData until the activity is created and the fragment is visible to the user. It then
 * runs loadData once, or each time a ready event arrives while forceReload is set.
 */
package com.dorbevan.lanrovio.stack;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class LazyLoadFragment extends NodeFragment {

    /**
     * View是否已经创建
     */
    private boolean activityCreated = false;
    /**
     * 当前fragment/view是否可见
     */
    private boolean userVisible = false;
    /**
     * 数据是否已经加载
     */
    private boolean dataLoaded = false;

    /**
     * Public and never cleared here; while true, every visibility or activity-created event that
     * finds the fragment ready reloads.
     */
    public boolean forceReload = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        loadIfReady();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        loadIfReady();
    }

    public void loadIfReady() {
        // Because | binds tighter than &&, this reads as created and visible and (forceReload or
        // not yet loaded). Example: created and visible with dataLoaded true and forceReload
        // false, so nothing loads.
        if (activityCreated && userVisible && forceReload | !dataLoaded) {
            loadData();
            dataLoaded = true;
        }
    }

    protected abstract void loadData();
}
