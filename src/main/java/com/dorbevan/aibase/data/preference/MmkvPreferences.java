/*
 * Key-value store on a multi-process MMKV instance with ID common_mmkv, using the same change
 * notification as ContentProviderPreferences. Writes first check whether the stored value differs,
 * and only a real change with notification requested triggers an in-package broadcast. The
 * constructor's receiver turns that broadcast into listener calls. Every access goes through
 * getOrCreateMmkv, which creates the MMKV handle if it is missing and, for a limited number of
 * calls, checks that its backing file is still valid and reinitialises it if not.
 */
package com.dorbevan.aibase.data.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.Logger;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MmkvPreferences implements SharedPreferenceApi {
    /**
     * Static and shared by all instances; the most recent constructor call sets it, and
     * reinitialisation in getOrCreateMmkv uses it.
     */
    private static Context appContext;

    /**
     * volatile so the double-checked creation in getOrCreateMmkv publishes the handle to other
     * threads.
     */
    private volatile MMKV mmkv;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (OnKeyChangedListener listener : listeners) {
                listener.onKeyChanged(intent.getStringExtra("key"));
            }
        }
    };
    private List<SharedPreferenceApi.OnKeyChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Counts file-validity checks. The check runs while the count is 0 through 5, so at most six
     * checks happen per instance; after that the handle is returned unchecked.
     */
    private int validationCount = 0;

    public MmkvPreferences(Context context) {
        // Falls back to the application from Utils.getApp() when the caller passes no context, or
        // one without an application context.
        appContext = (context == null || context.getApplicationContext() == null) ? Utils.getApp() : context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorbevan.action.sharedsp.status");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, intentFilter);
        }
        initMmkv(appContext);
    }

    private void initMmkv(Context context) {
        try {
            // MULTI_PROCESS_MODE lets several processes of the app open the same common_mmkv
            // store.
            mmkv = MMKV.mmkvWithID("common_mmkv", MMKV.MULTI_PROCESS_MODE);
            Logger.d("MMKVSharedPreference", "init mmkv");
        } catch (IllegalStateException ex) {
            MMKV.initialize(context);
            mmkv = MMKV.mmkvWithID("common_mmkv", MMKV.MULTI_PROCESS_MODE);
            Logger.d("MMKVSharedPreference", "retry init mmkv");
        }
    }

    private MMKV getOrCreateMmkv() {
        if (mmkv == null) {
            synchronized (this) {
                if (mmkv == null) {
                    mmkv = MMKV.mmkvWithID("common_mmkv", MMKV.MULTI_PROCESS_MODE);
                    Logger.d("MMKVSharedPreference", "getOrCreateMMKV create mmkv");
                }
            }
        } else {
            // Only the first six calls with an existing handle check the file. The check and any
            // reinitialisation run under the lock so two threads do not reopen the file at once.
            if (validationCount <= 5) {
                synchronized (this) {
                    if (!MMKV.isFileValid(mmkv.mmapID())) {
                        Logger.w("MMKVSharedPreference", "mmkv file invalid, common_mmkv, re-init. " + (appContext == null ? "context = null" : ""));
                        if (appContext != null) {
                            initMmkv(appContext);
                        }
                    }
                    validationCount++;
                }
            }
        }
        return mmkv;
    }

    @Override public String readString(String key, String defaultValue) {
        return getOrCreateMmkv().getString(key, defaultValue);
    }

    @Override public void putString(String key, String value) {
        // Plain puts in this class do not broadcast; callers that want listeners notified must
        // call the AndNotify variant with true.
        putStringAndNotify(key, value, false);
    }

    @Override public void putStringAndNotify(String key, String value, boolean withNotifyAll) {
        boolean changed = putStringIfChanged(key, value);
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    @Override public int readInt(String key, int defaultValue) {
        return getOrCreateMmkv().decodeInt(key, defaultValue);
    }

    @Override public void putInt(String key, int value) {
        putIntAndNotify(key, value, false);
    }

    @Override public void putIntAndNotify(String key, int value, boolean withNotifyAll) {
        boolean changed = putIntIfChanged(key, value);
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    @Override public long readLong(String key, long defaultValue) {
        return getOrCreateMmkv().decodeLong(key, defaultValue);
    }

    @Override public void putLong(String key, long value) {
        putLongAndNotify(key, value, false);
    }

    public void putLongAndNotify(String key, long value, boolean withNotifyAll) {
        boolean changed = putLongIfChanged(key, value);
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    @Override public float readFloat(String key, float defaultValue) {
        return getOrCreateMmkv().decodeFloat(key, defaultValue);
    }

    @Override public void putFloat(String key, float value) {
        putFloatAndNotify(key, value, false);
    }

    public void putFloatAndNotify(String key, float value, boolean withNotifyAll) {
        boolean changed = putFloatIfChanged(key, value);
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    @Override public boolean readBoolean(String key, boolean defaultValue) {
        return getOrCreateMmkv().getBoolean(key, defaultValue);
    }

    @Override public void putBoolean(String key, boolean value) {
        putBooleanAndNotify(key, value, false);
    }

    @Override public void putBooleanAndNotify(String key, boolean value, boolean withNotifyAll) {
        boolean changed = putBooleanIfChanged(key, value);
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    @Override
    public void markKeyChanged(String key) {
        removeAndNotify(key, true);
    }

    @Override
    public void removeAndNotify(String key, boolean withNotifyAll) {
        boolean changed = removeKey(key);
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    @Override
    public void addOnKeyChangedListener(SharedPreferenceApi.OnKeyChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeOnKeyChangedListener(SharedPreferenceApi.OnKeyChangedListener listener) {
        listeners.remove(listener);
    }

    private boolean putStringIfChanged(String key, String value) {
        // null is stored as an empty string, so after putString(key, null), readString returns ""
        // rather than the default.
        if (value == null) {
            value = "";
        }
        if (!getOrCreateMmkv().containsKey(key) || !value.equals(getOrCreateMmkv().getString(key, null))) {
            // FIXME 保存成功与否没有返回
            getOrCreateMmkv().encode(key, value);
            return true;
        }
        return false;
    }

    private boolean putIntIfChanged(String key, int value) {
        // containsKey is checked first so that a value equal to the getInt fallback is still
        // written and reported as changed, e.g. storing -1 under an absent key.
        if (!getOrCreateMmkv().containsKey(key) || value != getOrCreateMmkv().getInt(key, -1)) {
            // FIXME 保存成功与否没有返回
            getOrCreateMmkv().encode(key, value);
            return true;
        }
        return false;
    }

    private boolean putBooleanIfChanged(String key, boolean value) {
        if (!getOrCreateMmkv().containsKey(key) || value != getOrCreateMmkv().getBoolean(key, false)) {
            // FIXME 保存成功与否没有返回
            getOrCreateMmkv().encode(key, value);
            return true;
        }
        return false;
    }

    private boolean putLongIfChanged(String key, long value) {
        if (!getOrCreateMmkv().containsKey(key) || value != getOrCreateMmkv().getLong(key, -1)) {
            // FIXME 保存成功与否没有返回
            getOrCreateMmkv().encode(key, value);
            return true;
        }
        return false;
    }

    private boolean putFloatIfChanged(String key, float value) {
        // Floats are compared with exact !=; NaN never equals itself, so storing NaN is always
        // reported as changed.
        if (!getOrCreateMmkv().containsKey(key) || value != getOrCreateMmkv().getFloat(key, -1)) {
            // FIXME 保存成功与否没有返回
            getOrCreateMmkv().encode(key, value);
            return true;
        }
        return false;
    }

    /**
     * Always reports a change, so removeAndNotify with true, and therefore markKeyChanged,
     * broadcasts even when the key was absent.
     */
    private boolean removeKey(String key) {
        // FIXME 删除成功与否没有返回
        getOrCreateMmkv().remove(key);
        return true;
    }

    /**
     * Uses the same action as ContentProviderPreferences, so receivers of both classes in this
     * package get broadcasts from either.
     */
    private void broadcastKeyChanged(String key) {
        Logger.d("MMKVSharedPreference", "sendBroadcast key:" + key + ((appContext == null) ? " Context is NULL" : ""));
        if (appContext != null) {
            Intent intent = new Intent("com.dorbevan.action.sharedsp.status");
            intent.putExtra("key", key);
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent);
        }
    }
}
