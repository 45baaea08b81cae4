/*
 * Lazily created singleton that builds a new activity-status or banner request on each call. It
 * passes that request, with the caller's listener, to the inherited query methods, which parse the
 * reply, store the activity and limit flags, and report the outcome.
 */
package com.dorbevan.account.account.carinfo;

import android.content.Context;

import com.dorbevan.account.account.BaseActiveManager;
import com.dorbevan.account.banner.BannerUrlRequest;
import com.dorbevan.account.banner.HasActivityRequest;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.common.ResponseListener;

public class ActiveManager extends BaseActiveManager {

    private volatile static ActiveManager instance;

    private ActiveManager() {

    }

    /**
     * Uses the same double-checked locking as AccountManager: a volatile field plus a second check
     * inside the lock.
     */
    public static ActiveManager getInstance() {
        if (instance == null) {
            synchronized (ActiveManager.class) {
                if (instance == null) {
                    instance = new ActiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取是否存在活动
     */
    public void fetchHasActivity(Context context, ResponseListener<String> cb) {
        Logger.i("BaseActiveManager", "getHasActivity");
        HasActivityRequest request = new HasActivityRequest();
        super.queryHasActivity(context, request, cb);
    }

    /**
     * On success cb receives the banners array as JSON text, and on failure it receives the
     * rescode or the exception.
     */
    public void fetchBannerUrls(Context context, ResponseListener<String> cb) {
        Logger.i("BaseActiveManager", "getBannerUrls");
        BannerUrlRequest request = new BannerUrlRequest();
        super.queryBanner(context, request, cb);

    }
}
