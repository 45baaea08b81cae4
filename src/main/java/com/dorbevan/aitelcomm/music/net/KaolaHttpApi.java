/*
 * Handles request timeouts for TimeoutHttpRequest: when the timer fires, it logs the keyword and
 * reports success with a null result, so callers must treat null as "no answer".
 */
package com.dorbevan.aitelcomm.music.net;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.fm.MusicRequest.ResultCallback;

public class KaolaHttpApi extends TimeoutHttpRequest{

    @Override
    public void onTimeout(String key, ResultCallback resultCallback) {
        Logger.d("KaolaHttpAPI", "timeout, keyword＝" + key, LogLevel.RELEASE);
        resultCallback.onSuccess(null);
    }
}
