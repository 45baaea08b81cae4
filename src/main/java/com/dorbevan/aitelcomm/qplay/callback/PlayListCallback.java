/*
 * Per-request listener stored by QplayProvider under its request ID; errors are delivered to it
 * directly.
 */
package com.dorbevan.aitelcomm.qplay.callback;

import com.tencent.qplayauto.device.QPlayAutoArguments;

public interface PlayListCallback {

    void onPlayListResult(QPlayAutoArguments.ResponsePlayList response);

    void onError(int errorCode, String msg);
}
