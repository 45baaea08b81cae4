/*
 * Listener through which QplayProvider reports SDK events to the app: readiness, errors,
 * connection and play-state changes, playlist and search results, covers, lyrics and system
 * messages.
 */
package com.dorbevan.aitelcomm.qplay.callback;

import android.graphics.Bitmap;

import com.tencent.qplayauto.device.QPlayAutoArguments;

public interface MusicNotifier {
    void onReady();

    void onError(int errorcode, String msg);

    void onCoverRequest(Bitmap bitmap, BitmapCallback callback);

    /**
     * Receives the result together with the callback registered for that request ID.
     */
    void onPlayListResult(QPlayAutoArguments.ResponsePlayList result, PlayListCallback callback);

    void onSearchResult(QPlayAutoArguments.ResponseSearch response, SearchCallback callback);

    //服务器端返回错误码
    void onErrorCode(int errorcode);  //服务器端返回的错误码

    void onMessage(String message);

    void onLyricResult(String lyric, TextCallback callback);

    // 接收到手机端播放状态的标识符
    void onFlagChanged(boolean b);

    void onConnectedChanged(boolean isConnected);
}
