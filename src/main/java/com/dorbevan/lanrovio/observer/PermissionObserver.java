/*
 * Keeps one lazily created shared instance that hands out RxJava observers for RxPermissions
 * permission streams. Each observer stores its subscription in its own field and also in the
 * shared mDisposable, so that field holds the most recently subscribed observer's subscription.
 * Observers only log what they receive, and each disposes its own subscription once its stream
 * errors or completes.
 */
package com.dorbevan.lanrovio.observer;

import com.dorbevan.aibase.common.AILog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * PermissionObserver
 */
public class PermissionObserver {
    private static final String TAG = "PermissionObserver";
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that reads a
     * non-null reference also sees a fully built object.
     */
    private static volatile PermissionObserver singleton=null;
    private Disposable mDisposable;

    private PermissionObserver() {
    }

    public static PermissionObserver getInstance(){
        if (singleton == null) {
            synchronized (PermissionObserver.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (singleton == null) {
                    singleton = new PermissionObserver();
                }
            }
        }
        return singleton;
    }


    /**
     * Each observer returned here disposes the subscription it received itself.
     */
    public Observer<Permission> getPermissionObserver(final RxPermissions rxPermissions,
                                                             final int permissionCount,
                                                             final Permission permission) {
        return new Observer<Permission>() {
            private Disposable mSubscription;

            @Override public void onSubscribe(Disposable d) {
                AILog.d(TAG,"onSubscribe");
                mDisposable = d;
                mSubscription = d;
            }

            @Override public void onNext(Permission permission) {
                AILog.d(TAG,"onNext");
            }

            @Override public void onError(Throwable e) {
                AILog.d(TAG,"onError");
                AILog.d(TAG,"onError");
                e.printStackTrace();
                mSubscription.dispose();
            }

            @Override public void onComplete() {
                AILog.d(TAG,"onComplete");
                AILog.d(TAG,"onComplete");
                mSubscription.dispose();
            }
        };

    }




}
