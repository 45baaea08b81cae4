/*
 * Per-request search listener stored under its request ID; errors are delivered to it directly.
 */
package com.dorbevan.aitelcomm.qplay.callback;

import com.tencent.qplayauto.device.QPlayAutoArguments;

public interface SearchCallback {

    void onSearchResult(QPlayAutoArguments.ResponseSearch response);

    void onError(int errorCode, String msg);
}
