/*
 * Reacts to a playback error stored in PlayErrorHandler.errorCode and reports the result through
 * the handler's listener.onError. Code -400 publishes the play state, stops music and reports -1.
 * Code -2 is passed on unchanged as -2. Every other code reports -1, after showing a toast for
 * codes 105, 109, 112 and 113.
 */
package com.dorbevan.lanrovio.music.playlist;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.modules.AppConfig;

class ErrorTask implements Runnable {
    final PlayErrorHandler errorHandler;

    ErrorTask(PlayErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        // 播放错误处理
        if (errorHandler.errorCode == -400) {
            errorHandler.listener.manager.notifyPlayState(errorHandler.listener.manager.getCurrentMusic());
            AppConfig.setDebugEnabled(false);
            errorHandler.listener.manager.stopMusic(true);
            Logger.d("MusicPlayListManager", "closeMusic...");
            errorHandler.listener.onError(-1);
        } else if (errorHandler.errorCode == -2) {
            errorHandler.listener.onError(-2);
        } else {
            String errorMsg = "";
            // Codes not listed here leave errorMsg empty, so no toast is shown, but onError(-1) is
            // still called.
            switch (errorHandler.errorCode) {
                case 105:
                    errorMsg = "没找到";
                    break;
                case 109:
                    errorMsg = "没有这首歌的版权，不开心";
                    break;
                case 112:
                    errorMsg = "这首歌需要登录";
                    break;
                case 113:
                    errorMsg = "这是付费内容，需要前往QQ音乐购买";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.show(errorMsg);
            }
            errorHandler.listener.onError(-1);
        }
    }
}
