package com.dorbevan.aibase.listener;

import android.os.Parcelable;

/**
 * 支持序列化接口。
 */
public interface ParcelableConvertListener<T> extends Parcelable {}
