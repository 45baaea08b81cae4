/*
 * Reports whether an active network is available, using the context held by the AiBaseManager
 * singleton.
 */
package com.dorbevan.aibase.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorbevan.aibase.AiBaseManager;

/**
 * 网络联接判断
 */
public class NetworkUtil {
    /**
     * 判断当前网络是否可用
     *
     * @return 当前网络可用 , true</p>当前网络不可用 , false
     */
    public static boolean isNetworkAvailable() {
        Context context = AiBaseManager.getInstance().getContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives null info and so false; true needs an active network that also
        // reports itself available.
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }

}
