/*
 * Keeps the connection state of each paired device in one shared list and tells registered
 * listeners of changes on the main thread. initDevices rebuilds the list from the given device
 * infos, carrying state, flags and connect time over from existing entries with an equal device
 * info, and keeps existing C2_LITE_HUD entries at the end. notifyStateChange and refreshState
 * replace the entry for a device and then call onStateChanged or onStateRefreshed on each live
 * listener, directly on the main thread or by posting from any other thread. Listeners are held
 * weakly, so one no longer referenced elsewhere can be collected and is then skipped.
 */
package com.dorbevan.btmodule.manager.impl;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceStateManager {
    /**
     * Read without a lock by getInstance; volatile makes the constructed manager visible to every
     * thread.
     */
    private static volatile DeviceStateManager instance;
    /**
     * initDevices refills this list in place while holding its lock; loops over it hold the same lock.
     */
    private final Vector<DeviceState> deviceStates = new Vector<>();
    //保证监听线程同步
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 弱引用，否则会导致内存泄露
     */
    private CopyOnWriteArrayList<WeakReference<StateListener>> listeners = new CopyOnWriteArrayList<>();

    private DeviceStateManager() {

    }

    /**
     * 单类模式
     */
    public static DeviceStateManager getInstance() {
        if (instance == null) {
            synchronized (DeviceStateManager.class) {
                if (instance == null) {
                    instance = new DeviceStateManager();
                }
            }
        }
        return instance;
    }

    public void initDevices(List<BaseDeviceInfo> deviceInfos) {
        Logger.info("DeviceStateManager", "====init====");
        synchronized (deviceStates) {
            // Must run before deviceStates is cleared, or the local entries are lost.
            List<DeviceState> localDeviceStates = getLocalDeviceStates();
            // toDeviceStates locks deviceStates again; Java monitors are reentrant, so this does
            // not block, and it reads the old entries before they are cleared.
            List<DeviceState> newStates = toDeviceStates(deviceInfos);
            deviceStates.clear();
            deviceStates.addAll(newStates);
            // For example, with A CONNECTED and a HUD entry H in the list, initDevices([A, B])
            // gives A CONNECTED, B IDLE, then H.
            deviceStates.addAll(localDeviceStates);
        }
    }

    /**
     * Private and called from initDevices while it holds the deviceStates lock, so no other thread
     * changes the list during this loop; entries without device info are skipped.
     */
    private List<DeviceState> getLocalDeviceStates() {
        List<DeviceState> localLists = new ArrayList<>();
        for (DeviceState deviceState : deviceStates) {
            if (null != deviceState.getDeviceInfo()
                    && deviceState.getDeviceInfo().getEquipModel() == EquipModel.C2_LITE_HUD) {
                localLists.add(deviceState);
            }
        }
        Logger.debug("DeviceStateManager", "transferLocalDeviceList " + localLists);
        return localLists;
    }

    /**
     * 查询某个设备的状态
     */
    public DeviceState.State getState(BaseDeviceInfo deviceInfo) {
        // Returns the state of the first entry whose device info equals the argument; a device not
        // in the list reports IDLE rather than null.
        synchronized (deviceStates) {
            for (DeviceState d : deviceStates) {
                if (Objects.equals(deviceInfo, d.getDeviceInfo())) {
                    return d.state;
                }
            }
        }
        return DeviceState.State.IDLE;
    }

    /**
     * 获取配对列表管理的所有设备
     */
    public List<DeviceState> getDeviceStates() {
        // Vector.toArray is synchronized, so the copy is consistent; the list is fixed-size over
        // that copy, so later changes to the manager do not show in it and add or remove on it
        // throw UnsupportedOperationException.
        return Arrays.asList(deviceStates.toArray(new DeviceState[0]));
    }

    /**
     * 获取配对列表管理的所有设备（带有状态）BaseDeviceInfo --> DeviceState
     */
    public List<DeviceState> toDeviceStates(List<BaseDeviceInfo> deviceInfos) {
        // Builds new DeviceState objects instead of reusing entries; the five-argument constructor
        // keeps the copied connectedTime instead of recomputing it. A device with no match starts
        // IDLE, not new, not pinned, with connectedTime 0. A null list throws
        // NullPointerException.
        List<DeviceState> list = new ArrayList<>();
        for (BaseDeviceInfo baseDeviceInfo : deviceInfos) {
            DeviceState.State state = DeviceState.State.IDLE;
            boolean hasNew = false;
            boolean pinned = false;
            long connectedTime = 0L;
            // Locks once per device, so between two devices the list can change unless the caller,
            // as initDevices does, already holds the lock.
            synchronized (deviceStates) {
                for (DeviceState deviceState : deviceStates) {
                    if (Objects.equals(baseDeviceInfo, deviceState.getDeviceInfo())) {
                        state = deviceState.state;
                        hasNew = deviceState.hasNew;
                        pinned = deviceState.pinned;
                        connectedTime = deviceState.connectedTime;
                        break;
                    }
                }
            }
            list.add(new DeviceState(baseDeviceInfo, state, hasNew, pinned, connectedTime));
        }
        Logger.verbose("DeviceStateManager", "trans2DeviceState = " + list);
        return list;
    }


    /**
     * 注册状态监听器
     * <p>
     * 负责在注册时去掉重复的
     */
    public void registerListener(StateListener listener) {
        // A null listener is ignored; duplicates are matched by identity on the referent, not by
        // equals.
        if (listener == null) {
            return;
        }
        for (WeakReference<StateListener> wl : listeners) {
            if (wl.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
        Logger.debug("DeviceStateManager", "registerStateChange " + listener);
    }


    /**
     * 取消注册状态监听器
     */
    public void unregisterListener(StateListener listener) {
        if (listener == null) {
            return;
        }
        // Removing inside the loop is allowed because CopyOnWriteArrayList iterates a snapshot;
        // only the first reference to this listener is removed.
        for (WeakReference<StateListener> wl : listeners) {
            if (wl.get() == listener) {
                listeners.remove(wl);
                Logger.debug("DeviceStateManager", "unregisterStateChange " + listener);
                return;
            }
        }
    }


    /**
     * 当前设备状态更改时
     */
    public void notifyStateChange(final DeviceState deviceState) {
        Logger.debug("DeviceStateManager", "notifyStateChange, deviceState = [" + deviceState + "]");
        // DeviceState.equals compares device info only, so remove drops the old entry for this
        // device (false if there was none) and add appends the new object; list [A, B] updated
        // with A' becomes [B, A']. Both steps share one lock so readers never see the device
        // missing. A state without device info skips the list but still reaches listeners.
        if (null != deviceState.getDeviceInfo()) {
            boolean isSuccess;
            boolean addResult;
            synchronized (deviceStates) {
                isSuccess = deviceStates.remove(deviceState);
                addResult = deviceStates.add(deviceState);
            }
            Logger.debug("DeviceStateManager", "removeRet:" + isSuccess + ", addRet:" + addResult);
        }

        // On the main thread listeners run before this returns; from any other thread they run
        // later, after the list has already been updated.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (final WeakReference<StateListener> wl : listeners) {
                // References whose listener has been collected stay in the list and are skipped
                // here.
                if (wl.get() != null) {
                    wl.get().onStateChanged(deviceState);
                }
            }
        } else {
            //确保监听器在主线程执行
            mainHandler.post(() -> {
                for (final WeakReference<StateListener> wl : listeners) {
                    if (wl.get() != null) {
                        wl.get().onStateChanged(deviceState);
                    }
                }
            });
        }
    }


    /**
     * Updates the list exactly as notifyStateChange does, but listeners get onStateRefreshed with
     * no argument.
     */
    public void refreshState(DeviceState deviceState) {
        Logger.debug("DeviceStateManager", "refreshState, deviceState = [" + deviceState + "]");
        if (null != deviceState.getDeviceInfo()) {
            boolean isSuccess;
            boolean addResult;
            synchronized (deviceStates) {
                isSuccess = deviceStates.remove(deviceState);
                addResult = deviceStates.add(deviceState);
            }
            Logger.debug("DeviceStateManager", "removeRet:" + isSuccess + ", addRet:" + addResult);
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (final WeakReference<StateListener> wl : listeners) {
                if (wl.get() != null) {
                    wl.get().onStateRefreshed();
                }
            }
        } else {
            //refresh listener 也应该在主线程执行
            mainHandler.post(() -> {
                for (final WeakReference<StateListener> wl : listeners) {
                    if (wl.get() != null) {
                        wl.get().onStateRefreshed();
                    }
                }
            });

        }

    }


    /**
     * 设备状态实体
     * <p>
     * 目前有idle,connected,connecting，closed
     */
    public static class DeviceState implements Comparable {
        private State state;
        private BaseDeviceInfo deviceInfo;
        private boolean hasNew = false;
        private boolean pinned = false;
        /**
         * Set to the current time in milliseconds when the two- or three-argument constructor
         * builds a CONNECTED state, 0 otherwise; the five-argument constructor takes it as given.
         */
        private long connectedTime = 0L;

        public enum State {
            IDLE,
            CONNECTED,
            CLOSED,
            CONNECTING
        }

        @Override
        public int compareTo(@NonNull Object o) {
            // Orders by connectedTime ascending, so a never-connected entry (0) sorts before one
            // connected at 5000; an argument that is not a DeviceState throws ClassCastException.
            return compareConnectedTime(((DeviceState) o));
        }

        public DeviceState(BaseDeviceInfo deviceInfo, State state) {
            this.deviceInfo = deviceInfo;
            this.state = state;
            updateConnectedTime();
        }

        public DeviceState(BaseDeviceInfo deviceInfo, State state, boolean hasNew) {
            this.deviceInfo = deviceInfo;
            this.hasNew = hasNew;
            this.state = state;
            updateConnectedTime();
        }

        public DeviceState(BaseDeviceInfo deviceInfo, State state, boolean hasNew, boolean pinned, long connectedTime) {
            this.deviceInfo = deviceInfo;
            this.hasNew = hasNew;
            this.state = state;
            this.connectedTime = connectedTime;
            this.pinned = pinned;
        }

        public int compareConnectedTime(@NonNull DeviceState another) {
            return Long.compare(this.connectedTime, another.connectedTime);
        }

        public boolean isNew() {
            return hasNew;
        }

        /**
         * Returns the same hasNew flag as isNew.
         */
        public boolean isUpdated() {
            return hasNew;
        }

        /**
         * Only CONNECTED gets a timestamp; IDLE, CLOSED and CONNECTING reset it to 0.
         */
        void updateConnectedTime() {
            connectedTime = (state == State.CONNECTED) ? System.currentTimeMillis() : 0L;
        }

        public BaseDeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        public State getState() {
            return state;
        }

        @Override
        public boolean equals(Object o) {
            // Ignores state and flags, which lets the list's remove replace a device's entry.
            // Vector.remove calls equals on its argument, and the manager removes only when that
            // argument's device info is non-null, so this dereference has a value there.
            if (this == o) return true;
            return o instanceof DeviceState && deviceInfo.equals(((DeviceState) o).deviceInfo);
        }

        @Override
        public String toString() {
            // A state without device info prints as "null".
            if (null == deviceInfo) {
                return "null";
            }
            return "{" +
                    "name=" + deviceInfo.getDeviceName() +
                    ", equipModel=" + deviceInfo.getEquipModel() +
                    ", state=" + state +
                    ", hasNew=" + hasNew +
                    "}";
        }

    }


    /**
     * The manager delivers both callbacks on the main thread.
     */
    public interface StateListener {
        void onStateChanged(DeviceState deviceState);

        void onStateRefreshed();
    }

}
