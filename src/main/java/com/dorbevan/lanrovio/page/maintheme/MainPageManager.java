/*
 * Chooses and mounts the main page into a container, then forwards awake or asleep state to it.
 * init picks the static fragment when DevicePerformance.isLowEnd() or RomChecker.isMix3() is true
 * and otherwise takes the showCocosPage path. The static path wraps the host callback in a
 * null-checking adapter before committing the fragment transaction. setActive later switches the
 * page between its awake and sleeping images, so it only has an effect after init has placed a
 * static page.
 */
package com.dorbevan.lanrovio.page.maintheme;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.util.RomChecker;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;

public class MainPageManager {

    private Context context;
    /**
     * May be null; every forwarding method in the adapter built by showStaticPage checks it before
     * calling.
     */
    private MainPageCallback callback;

    /**
     * Stays null until showStaticPage runs, so setActive must tolerate its absence.
     */
    private MainStaticPageFragment page;

    public MainPageManager(final Context context, final MainPageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void init(final FragmentManager manager, final int containerId) {
        // commit() only schedules the fragment work, so the logged cost covers the choice and the
        // transaction, not the page's own view creation.
        long startTime = System.currentTimeMillis();
        if (DevicePerformance.isLowEnd() || RomChecker.isMix3()) {
            showStaticPage(manager, containerId);
        } else {
            showCocosPage(manager, containerId);
        }
        Logger.i("MainThemeAdapter", "initCocos2dx end, cost:" + (System.currentTimeMillis() - startTime));
    }

    public void onResume() {
        Logger.d("MainThemeAdapter", "onResume");
        resumePage();
    }

    public void onStop() {
        Logger.d("MainThemeAdapter", "onStop");
        stopPage();
    }

    public void onPause() {

    }

    public void onDestroy() {
        Logger.d("MainThemeAdapter", "onDestroy");
    }

    public void release() {
    }

    public void reset() {
    }

    /**
     * Both branches are null-guarded because page is only set on the static path; with a static
     * page, true shows the awake images and false the sleeping ones.
     */
    public void setActive(boolean active) {
        if (active) {
            if (page != null) {
                page.showActive();
            }
        } else {
            if (page != null) {
                page.showInActive();
            }
        }
    }

    public void setFullScreen(final boolean fullScreen) {
    }

    public void setMuted(boolean muted) {
    }

    private synchronized void resumePage() {
    }

    private synchronized void stopPage() {
    }

    private void showStaticPage(final FragmentManager manager, final int containerId) {
        page = new MainStaticPageFragment();
        page.setCallback(new MainPageCallback() {

            @Override
            public boolean onUserClick() {
                if (callback != null) {
                    // Returns the host's answer, or false when no host callback was given.
                    return callback.onUserClick();
                }
                return false;
            }

            @Override
            public void onPageCreated() {
                if (callback != null) {
                    callback.onPageCreated();
                }
            }

            @Override
            public void onPageResumed() {
                if (callback != null) {
                    callback.onPageResumed();
                }
            }

            @Override
            public void onPageStopped() {
                if (callback != null) {
                    callback.onPageStopped();
                }
            }
        });

        if (null != page) {
            // replace removes any fragment already in containerId, so a repeated init leaves only
            // the newest page in the container.
            manager.beginTransaction().replace(containerId, page).commit();
        }
    }

    private void showCocosPage(final FragmentManager manager, final int containerId) {
    }
}
