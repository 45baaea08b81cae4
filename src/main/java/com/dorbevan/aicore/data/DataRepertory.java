/*
 * Keeps the latest Bundle for each filter key in process memory and hands new bundles to the
 * callbacks registered for that key. dispatch stores the bundle on an I/O thread and then calls
 * each chosen callback on the main thread, while getBundle reads the stored value directly. Each
 * map is guarded by locking on the map object itself. The per-filter callback list is copied under
 * that lock before delivery, so registrations made during delivery don't disturb it.
 */
package com.dorbevan.aicore.data;

import android.os.Bundle;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.callback.BundleCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DataRepertory {

    private static final String TAG = "DataRepertory";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DataRepertory instance;

    private final ArrayList<BundleCallback> callbacks = new ArrayList<>();
    private LinkedHashMap<String, Bundle> bundles = new LinkedHashMap<>();
    private LinkedHashMap<String, ArrayList<BundleCallback>> filterCallbacks = new LinkedHashMap<>();

    public static DataRepertory getInstance() {
        if (instance == null) {
            synchronized (DataRepertory.class) {
                if (instance == null) {
                    instance = new DataRepertory();
                }
            }
        }
        return instance;
    }

    private DataRepertory() {
        bundles.clear();
    }

    /**
     * save the bundle data and dispatch it to the registered callbacks.
     *
     * @param filter the filter key
     * @param notify whether the registered callbacks are notified
     */
    public void dispatch(final String filter, final Bundle data, boolean notify) {

        // dispatch returns before the bundle is saved, because saving runs on an I/O thread, so
        // getBundle called right after it may still return the previous value.
        Observable.create(new ObservableOnSubscribe<Bundle>() {
            @Override
            public void subscribe(ObservableEmitter<Bundle> emitter) {
                // Saving comes before emission, so by the time a callback runs, getBundle for this
                // filter returns this bundle or a newer one.
                DataRepertory.this.saveBundle(filter, data);
                emitter.onNext(data);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Function<Bundle, ObservableSource<BundleCallback>>() {
                    @Override
                    public ObservableSource<BundleCallback> apply(Bundle bundle) {
                        ArrayList<BundleCallback> list;
                        synchronized (filterCallbacks) {
                            // A filter that has ever had a callback keeps its list even after
                            // every removal, so it gets that possibly empty list instead of the
                            // callbacks list.
                            list = filterCallbacks.get(filter);
                            if (list != null) {
                                list = new ArrayList<>(list);
                            }
                        }
                        if (list != null) {
                            return Observable.fromIterable(list);
                        } else {
                            return Observable.fromIterable(callbacks);
                        }
                    }
                }).filter(new Predicate<BundleCallback>() {
            @Override
            public boolean test(BundleCallback cb) {
                // With notify false the bundle is still saved, but no callback is called.
                return notify;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BundleCallback>() {
            @Override
            public void accept(BundleCallback cb) {
                if (cb != null) {
                    // Every callback gets the same Bundle instance that was saved.
                    cb.onBundleReceived(filter, data);
                }
            }
        });
    }

    /**
     * Nothing prevents duplicates: a callback added twice is called twice per dispatch.
     */
    public void addFilterCallback(String filter, BundleCallback callback) {
        ArrayList<BundleCallback> list;
        synchronized (filterCallbacks) {
            if (filterCallbacks.containsKey(filter)) {
                list = filterCallbacks.get(filter);
            } else list = new ArrayList<>();

            list.add(callback);
            filterCallbacks.put(filter, list);
        }
    }

    public void removeFilterCallback(String filter, BundleCallback callback) {
        synchronized (filterCallbacks) {
            if (filterCallbacks.containsKey(filter)) {
                ArrayList<BundleCallback> list = filterCallbacks.get(filter);
                // ArrayList.remove drops only the first matching entry, and the list stays in the
                // map even when it becomes empty.
                list.remove(callback);
                filterCallbacks.put(filter, list);
            }
        }
    }

    /**
     * @param filter retrive the bundle data by filter key.
     * @return the saved bundle, or null.
     */
    public Bundle getBundle(String filter) {
        Bundle bundle;
        synchronized (bundles) {
            bundle = bundles.get(filter);
        }
        Logger.log(TAG, "get: " + filter + "->" + bundle);
        return bundle;
    }

    /**
     * save the bundle by filter key for retriving.
     */
    private void saveBundle(String filter, Bundle bundle) {
        putBundle(filter, bundle);
    }

    private void putBundle(String filter, Bundle bundle) {
        Logger.log(TAG, "set: " + filter + "->" + bundle);
        synchronized (bundles) {
            bundles.put(filter, bundle);
        }
    }
}
