/*
 * Routes each router request by its "type" parameter. A "command" request passes its command and
 * data strings to CommandObserver2, and an "api" request passes its api and data strings to
 * NativeApiObserver2. A "response" request hands a MusicStatus payload to VoiceMessageManager.
 * Requests of any other type are dropped without error.
 */
package com.dorbevan.lanrovio;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.annotation.Action;
import com.dorbevan.lanrovio.command.CommandObserver2;
import com.dorbevan.lanrovio.command.NativeApiObserver2;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;

@Action(processName = "com.dorbevan.lite", providerName = "main")
public class CommonAction implements MaAction<Parcelable> {

    @Override
    public MaActionResult handle(Context context, RouterRequest<Parcelable> req) {
        Log.d("CommonAction", "msg=" + req.getMessage());
        // TextUtils.equals accepts null, so a request without "type" matches no branch and is
        // ignored.
        String type = req.getParams().get("type");
        if (TextUtils.equals(type, "command")) {
            CommandObserver2.dispatchCommand(req.getParams().get("command"), req.getParams().get("data"));
        } else if (TextUtils.equals(type, "response")) {
            // The instanceof check also rejects a null payload, so no cast fails here.
            if (req.getPayload() instanceof MusicStatus) {
                MusicStatus musicStatus = (MusicStatus) req.getPayload();
                VoiceMessageManager.getInstance().notifyMusicStatus(musicStatus);
            }
        } else if (TextUtils.equals(type, "api")) {
            NativeApiObserver2.handleNativeApi(req.getParams().get("api"), req.getParams().get("data"));
        }
        // Success is returned whatever branch ran, including when the request was ignored.
        return new MaActionResult.Builder<>().asSuccess();
    }

    @Override
    public boolean intercept(Context context, RouterRequest<Parcelable> req) {
        return false;
    }

    @Override
    public String getName() {
        return "common";
    }
}
