/*
 * Key-value store backed by a ContentProvider, with every type saved as a string. Each read and
 * write goes through the app context's ContentResolver against
 * DataContract.DataColumns.CONTENT_URI, matching rows on the name column and reading or writing
 * the value column. Writes go through upsertValue and removals through deleteKey, and each reports
 * whether stored data actually changed. Only on a change, and only when notification is requested,
 * does broadcastKeyChanged send an in-package broadcast. The receiver registered in the
 * constructor turns each such broadcast into onKeyChanged calls, so listeners hear of changes made
 * by any instance in the package, not just this one.
 */
package com.dorbevan.aibase.data.preference;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.provider.DataContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentProviderPreferences implements SharedPreferenceApi {
    /**
     * Static, so all instances share one context and the most recently constructed instance sets
     * it; broadcastKeyChanged still checks it for null.
     */
    private static Context appContext;

    /**
     * Passes each received key to every current listener; the key is null if the broadcast carried
     * no key extra.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (OnKeyChangedListener listener : listeners) {
                listener.onKeyChanged(intent.getStringExtra("key"));
            }
        }
    };
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while onReceive is iterating,
     * without a ConcurrentModificationException.
     */
    private List<SharedPreferenceApi.OnKeyChangedListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Registers on the application context so the receiver is not tied to a short-lived caller.
     * From Android 13 an export flag is required, and RECEIVER_NOT_EXPORTED stops other apps from
     * delivering this action.
     */
    public ContentProviderPreferences(Context context) {
        appContext = context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorbevan.action.sharedsp.status");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public String readString(String key, String defaultValue) {
        String value = queryValue(key);
        // queryValue returns null both for a missing row and for a failed query, so either case
        // yields defaultValue.
        return (value == null ? defaultValue : value);
    }

    @Override
    public void putString(String key, String value) {
        // Plain puts in this class broadcast by default, unlike MmkvPreferences, whose plain puts
        // pass false.
        putStringAndNotify(key, value, true);
    }

    @Override
    public void putStringAndNotify(String key, String value, boolean withNotifyAll) {
        boolean changed = upsertValue(key, value);
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    @Override
    public int readInt(String key, int defaultValue) {
        String value = queryValue(key);
        if (value == null) {
            return defaultValue;
        }
        // A stored value that is not a valid int, e.g. "abc" or "3.5", logs the exception and
        // falls back to defaultValue.
        int result = defaultValue;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void putInt(String key, int value) {
        putIntAndNotify(key, value, true);
    }

    @Override
    public void putIntAndNotify(String key, int value, boolean withNotifyAll) {
        boolean changed = upsertValue(key, String.valueOf(value));
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    @Override
    public long readLong(String key, long defaultValue) {
        String value = queryValue(key);
        if (value == null) {
            return defaultValue;
        }
        long result = defaultValue;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void putLong(String key, long value) {
        putLongAndNotify(key, value, true);
    }

    public void putLongAndNotify(String key, long value, boolean withNotifyAll) {
        boolean changed = upsertValue(key, String.valueOf(value));
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    @Override
    public float readFloat(String key, float defaultValue) {
        String value = queryValue(key);
        if (value == null) {
            return defaultValue;
        }
        float result = defaultValue;
        try {
            result = Float.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void putFloat(String key, float value) {
        putFloatAndNotify(key, value, true);
    }

    public void putFloatAndNotify(String key, float value, boolean withNotifyAll) {
        boolean changed = upsertValue(key, String.valueOf(value));
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    @Override
    public boolean readBoolean(String key, boolean defaultValue) {
        String value = queryValue(key);
        // Boolean.valueOf is true only for "true" in any letter case, so a stored "1" or "yes"
        // reads as false, not as defaultValue.
        return (value == null) ? defaultValue : Boolean.valueOf(value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        putBooleanAndNotify(key, value, true);
    }

    @Override public void putBooleanAndNotify(String key, boolean value, boolean withNotifyAll) {
        boolean changed = upsertValue(key, String.valueOf(value));
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    /**
     * Treats a change mark as a deletion: the key's row is removed, and the change is broadcast
     * only if a row existed.
     */
    @Override public void markKeyChanged(String key) {
        removeAndNotify(key, true);
    }

    @Override
    public void removeAndNotify(String key, boolean withNotifyAll) {
        boolean changed = deleteKey(key);
        if (changed && withNotifyAll) {
            broadcastKeyChanged(key);
        }
    }

    /**
     * 查询所有键值对
     */
    public Map<String, String> getAll() {
        return queryAll();
    }

    @Override
    public void addOnKeyChangedListener(OnKeyChangedListener listener) {
        // The contains check keeps a listener from being registered twice and so notified twice
        // per broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeOnKeyChangedListener(OnKeyChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Looks up the current row for key first. If the row holds the same text, nothing is written
     * and false is returned, so callers skip the broadcast; if the text differs, the row is
     * updated; if no row is found, one is inserted. Example: with "1" stored, putting "1" returns
     * false and putting "2" updates and returns true. Any exception during the lookup or the write
     * returns false. After an update or insert, changed stays true whatever count or uri the
     * provider returns.
     */
    private boolean upsertValue(String key, String value) {
        boolean changed = true;
        Cursor cursor;
        String logMessage;
        try {
            ContentValues values = new ContentValues();
            values.put("name", key);
            values.put("value", value);

            ContentResolver resolver = appContext.getContentResolver();

            String selection = "name = ? ";
            String[] args = new String[1];
            args[0] = key;
            if ((cursor = resolver.query(DataContract.DataColumns.CONTENT_URI, new String[] {
                "value"
            }, selection, args , null)) != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndexOrThrow("value");
                String queryValue = cursor.getString(columnIndex);
                // TextUtils.equals treats two nulls as equal, so a null stored value compared with
                // a null new value counts as unchanged.
                if (!TextUtils.equals(value, queryValue)) {
                    int result = resolver.update(DataContract.DataColumns.CONTENT_URI, values, selection, args);
                    logMessage = "update (" + key + "->" + value + ") exec result:" + result;
                } else {
                    changed = false;
                    logMessage = null;
                }
            } else {
                Uri uri = resolver.insert(DataContract.DataColumns.CONTENT_URI, values);
                logMessage = "insert (" + key + "->" + value + ") exec result:" + uri;
            }
        } catch (Exception e) {
            Logger.e("MPSharedPreference", "insert (" + key + "->" + value + ") exception:", e);
            return false;
        }
        // the write is done at this point, a failure below keeps the result
        try {
            if (logMessage != null) {
                Logger.d("MPSharedPreference", logMessage);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.e("MPSharedPreference", "insert (" + key + "->" + value + ") exception:", e);
        }
        return changed;
    }

    /**
     * Returns the value column of the first matching row only, or null when there is no row or any
     * exception is thrown.
     */
    private String queryValue(String key) {
        String value = null;
        try {
            ContentResolver resolver = appContext.getContentResolver();
            Cursor cursor = null;
            String selection = "name = ? ";
            String[] args = new String[1];
            args[0] = key;
            if ((cursor = resolver.query(DataContract.DataColumns.CONTENT_URI, new String[] {
                "value"
            }, selection, args , null)) != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndexOrThrow("value");
                value = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }
            Logger.d("MPSharedPreference", "query (" + key + ") exec result:"  + value);
        } catch (Exception e) {
            Logger.e("MPSharedPreference", "query (" + key + ") exception:", e);
        }
        return value;
    }

    /**
     * Reads every row into a map, and a later row with the same name overwrites an earlier one. On
     * failure it returns whatever was collected so far, possibly an empty map.
     */
    private Map<String, String> queryAll() {
        Map<String, String> all = new HashMap<>();
        try {
            ContentResolver resolver = appContext.getContentResolver();
            Cursor cursor = resolver.query(DataContract.DataColumns.CONTENT_URI, new String[] {
                "name",
                "value"
            }, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String key = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                    all.put(key, value);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            Logger.d("MPSharedPreference", "query all exec result:" + all);
        } catch (Exception e) {
            Logger.e("MPSharedPreference", "query all exception:", e);
        }
        return all;
    }

    private boolean deleteKey(String key) {
        try {
            ContentResolver resolver = appContext.getContentResolver();
            String selection = "name = ? ";
            String[] args = new String[1];
            args[0] = key;
            int result = resolver.delete(DataContract.DataColumns.CONTENT_URI, selection, args);
            Logger.d("MPSharedPreference", "delete (" + key + ") exec result:" + result);
            // True only when at least one row was deleted, so removing an absent key sends no
            // broadcast.
            return result > 0;
        } catch (Exception e) {
            Logger.e("MPSharedPreference", "delete (" + key + ") exception:", e);
        }
        return false;
    }

    /**
     * setPackage limits delivery to receivers in this app's package. Both this class and
     * MmkvPreferences register for this action, so every instance of either class receives the
     * broadcast.
     */
    private void broadcastKeyChanged(String key) {
        Logger.d("MPSharedPreference", "sendBroadcast key:" + key + ((appContext == null) ? " Context is NULl" : ""));
        if (appContext != null) {
            Intent intent = new Intent("com.dorbevan.action.sharedsp.status");
            intent.putExtra("key", key);
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent);
        }
    }
}
