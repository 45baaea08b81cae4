/*
 * Serves DataRepertory to other processes through a binder: clients send bundles, read the latest
 * bundle for a filter and register remote DataCallback objects. Each remote callback gets one
 * CallbackWrapper. The wrapper is stored with the base service under the callback's binder and is
 * also added to the repertory's list for its filter. It forwards delivered bundles over the binder
 * and removes itself from both places when the client dies or unregisters.
 */
package com.dorbevan.aicore.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.aicore.R;
import com.dorbevan.callback.BundleCallback;

public class DataRepertoryService extends BaseRemoteService {

    private static final String TAG = "DataRepertoryService";

    /**
     * The wrapper is found by binder, and removal from DataRepertory uses the filter stored in it
     * at registration, so the wrapper always leaves the list it was added to.
     */
    private void unregisterCallback(String filter, DataCallback cb) {
        IBinder iBinder = cb.asBinder();
        BaseRemoteService.BinderCallback entry = getBinderCallback(iBinder);
        // Entries for this binder that are not a CallbackWrapper are left in place.
        if (entry != null && entry instanceof CallbackWrapper) {
            DataRepertory.getInstance().removeFilterCallback(((CallbackWrapper) entry).filter, (CallbackWrapper) entry);
            super.removeBinderCallback(iBinder, entry);
        }
    }

    private BaseRemoteService.BinderCallback registerCallback(String filter, DataCallback cb) {
        IBinder iBinder = cb.asBinder();

        BaseRemoteService.BinderCallback entry = getBinderCallback(iBinder);
        // Only the first registration of a binder creates a wrapper. Registering the same callback
        // again, even with another filter, returns the existing entry and keeps its original
        // filter.
        if (entry == null) {
            entry = new CallbackWrapper(filter, cb);
            super.addBinderCallback(iBinder, entry);
            // The wrapper goes into the repertory, not the raw remote callback, so that dispatch
            // delivers through onBundleReceived.
            DataRepertory.getInstance().addFilterCallback(filter, (CallbackWrapper) entry);
        }

        return entry;
    }

    private final class CallbackWrapper implements BaseRemoteService.BinderCallback, BundleCallback {

        private String filter;
        private DataCallback callback;

        public CallbackWrapper(String filter, DataCallback cb) {
            this.callback = cb;
            this.filter = filter;
        }

        @Override
        public void binderDied() {
            Logger.log(TAG, "binderDied", LogLevel.RELEASE);
            if (callback != null) {
                // Removes the wrapper from both the base service and the filter list, so later
                // dispatches no longer try the dead binder.
                unregisterCallback(filter, callback);
            }
        }

        @Override
        public void onBundleReceived(String filter, Bundle data) {
            Logger.log(TAG, "callback filter:" + filter + " ,data:" + data, LogLevel.RELEASE);
            // A RemoteException from a client that has gone away is printed and swallowed, so it
            // doesn't propagate into the dispatch pipeline that calls this on the main thread.
            try {
                callback.onDataReceived(filter, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private class DataRepertoryStub extends IDataRepertory.Stub {

        @Override
        public void send(String filter, Bundle data, boolean notify) {
            Logger.log(TAG, "send filter:" + filter + " ,data:" + data + " ,notify: " + notify);
            // Returns at once; saving and delivery happen asynchronously inside DataRepertory.
            DataRepertory.getInstance().dispatch(filter, data, notify);
        }

        @Override
        public void register(String filter, DataCallback cb) {
            Logger.log(TAG, "register filter:" + filter + " ,callback:" + cb, LogLevel.RELEASE);
            registerCallback(filter, cb);
        }

        @Override
        public void unregister(String filter, DataCallback cb) {
            Logger.log(TAG, "unregister filter:" + filter + " ,callback:" + cb, LogLevel.RELEASE);
            unregisterCallback(filter, cb);
        }

        @Override
        public Bundle getData(String filter) {
            return DataRepertory.getInstance().getBundle(filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(TAG, "onBind", LogLevel.RELEASE);
        // Each bind gets a new stub, but every stub works on the one DataRepertory instance and on
        // this service's callback registry.
        return new DataRepertoryStub();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "onCreate()", LogLevel.RELEASE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy()", LogLevel.RELEASE);
    }

    @Override
    public int getTitleRes() {
        return R.string.app_name;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }
}
