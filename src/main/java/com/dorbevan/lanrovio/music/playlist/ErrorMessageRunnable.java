/*
 * Runs on the main looper for a voice-sourced playback error. It turns the error code held by its
 * PlayErrorHandler into a reaction on the manager, which it reaches through the handler's
 * listener.
 */
package com.dorbevan.lanrovio.music.playlist;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.modules.AppConfig;

class ErrorMessageRunnable implements Runnable {
    final PlayErrorHandler errorHandler;

    ErrorMessageRunnable(PlayErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        // Codes -400, 105, 109, 112 and 113 each act and then break, so each of them also reaches
        // onError(-1) below. Code -2 reports -2 and returns, and any other code goes straight to
        // onError(-1).
        switch(this.errorHandler.errorCode) {
            case -400:
                // Passes the current music to access$4800, turns debug off, then stops playback
                // with true.
                MusicPlayListManager.access$4800(this.errorHandler.listener.manager, this.errorHandler.listener.manager.getCurrentMusic());
                AppConfig.setDebugEnabled(false);
                this.errorHandler.listener.manager.stopMusic(true);
                Logger.log("MusicPlayListManager", "closeMusic...");
                break;
            case 105:
                MusicPlayListManager.access$7400(this.errorHandler.listener.manager, "没找到");
                break;
            case 109:
                MusicPlayListManager.access$7400(this.errorHandler.listener.manager, "没有这首歌的版权，不开心");
                break;
            case 112:
                MusicPlayListManager.access$7400(this.errorHandler.listener.manager, "这首歌需要登录");
                break;
            case 113:
                MusicPlayListManager.access$7400(this.errorHandler.listener.manager, "这是付费内容，需要前往QQ音乐购买");
                break;
            default:
                if (this.errorHandler.errorCode == -2) {
                    this.errorHandler.listener.onError(-2);
                    return;
                }
        }
        this.errorHandler.listener.onError(-1);
    }
}
