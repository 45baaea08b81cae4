package com.dorbevan.aibase.view;

import android.content.Context;

import com.dorbevan.aibase.toast.ToastUtil;

/**
 * ToastUtil under the names some callers use.
 */
public class ToastUtils {

    public static void init(boolean cancelWhenShowToast, Context context) {
        ToastUtil.init(cancelWhenShowToast, context);
    }

    public static void showShortToast(CharSequence msg) {
        ToastUtil.show(msg);
    }

    public static void showShortToast(int resId) {
        ToastUtil.show(resId);
    }

    /** Long toast from any thread. */
    public static void showLongToastSafe(int resId) {
        ToastUtil.postLong(resId);
    }
}
