/*
 * Gives contact sync its own names for two stored values, the last synced contacts MD5 and the
 * sync result, and passes each call straight to the inherited phone-contacts helpers of the base
 * preference provider.
 */
package com.dorbevan.basepref;

import android.content.Context;

/**
 * 联系人同步的MD5记录: 上次同步成功的MD5与本次待同步的MD5
 */
public class ContactsMd5Store {

    public static class BasePrefProvider extends com.dorbevan.basepref.BasePrefProvider {

        public static String getLastContactsMd5(Context context) {
            return getPhoneContactsMd5(context);
        }

        public static void setLastContactsMd5(Context context, String md5) {
            setPhoneContactsMd5(context, md5);
        }

        public static void setSyncResult(Context context, String result) {
            setContactsSyncStatus(context, result);
        }

        public static void putInt(Context context, String key, int value) {
            requireStore(context).putInt(key, value);
        }
    }
}
