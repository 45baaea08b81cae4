/*
 * Router action for the traffic provider in the "com.dorbevan.lite" process. It reads a "type"
 * parameter from each request and sends it on to a handler. Commands and native APIs go to the DUI
 * observers. Music responses and readiness go to the registered traffic module through
 * AppModuleDelegate. Every request gets a success result, whatever its type.
 */
package com.dorbevan.lanrovio.traffic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.annotation.Action;
import com.dorbevan.lanrovio.traffic.dui.DuiCommandObserver;
import com.dorbevan.lanrovio.traffic.dui.DuiNativeApiObserver;
import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;
import com.dorbevan.module.AppModuleDelegate;

/**
 * Runs in the "com.dorbevan.lite" process under the "traffic" provider.
 */
@Action(processName = "com.dorbevan.lite", providerName = "traffic")
public class TrafficAction implements MaAction {
    private static final String TAG = "MusicAction";

    @Override
    public boolean isAsync(Context context, RouterRequest routerRequest) {
        // Returns true for every request, so the router handles all of them as asynchronous.
        return true;
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest routerRequest) {
        Log.d(TAG, "msg=" + routerRequest.toJsonString());
        // Each parameter is cast to String, so a value of another type throws ClassCastException.
        // A missing or unknown type matches no branch and still succeeds.
        String type = (String) routerRequest.getParams().get("type");
        if (TextUtils.equals(type, "command")) {
            String command = (String) routerRequest.getParams().get("command");
            String data = (String) routerRequest.getParams().get("data");
            DuiCommandObserver.onCommand(command, data);
        } else if (TextUtils.equals(type, "api")) {
            String api = (String) routerRequest.getParams().get("api");
            String data = (String) routerRequest.getParams().get("data");
            DuiNativeApiObserver.onNativeApi(api, data);
        } else if (TextUtils.equals(type, "message")) {
            String message = (String) routerRequest.getParams().get("message");
            String messageData = (String) routerRequest.getParams().get("data");

        } else if (TextUtils.equals(type, "response")) {
            // A null request object also takes this branch, so updateMusicInfo can receive a null
            // MusicInfo.
            if (routerRequest.getRequestObject() instanceof MusicInfo
                    || routerRequest.getRequestObject() == null) {
                MusicInfo musicInfo = (MusicInfo) routerRequest.getRequestObject();
                String isPlaying = (String) routerRequest.getParams().get("playing");
                String isExit = (String) routerRequest.getParams().get("exit");
                // Boolean.valueOf(String) is true only for "true", ignoring case; a missing
                // "playing" or "exit" value becomes false.
                AppModuleDelegate.getTrafficModule().updateMusicInfo(musicInfo, Boolean.valueOf(isPlaying), Boolean.valueOf(isExit));

            } else if (routerRequest.getRequestObject() instanceof MusicStatus) {
                MusicStatus musicStatus = (MusicStatus) routerRequest.getRequestObject();
                AppModuleDelegate.getTrafficModule().updateMusicStatus(musicStatus);
            }

        } else if (TextUtils.equals(type, "onready")) {
            // Skips the update when no traffic module is registered, for example before
            // TrafficPresenter.start has run.
            if (AppModuleDelegate.hasTrafficModule()) {
                AppModuleDelegate.getTrafficModule().updateMusicOnReady();

            }
        }

        // Success is returned even when no branch ran or the handler did nothing.
        return new MaActionResult.Builder<>().SuccessResult();
    }

    @Override
    public String getName() {
        // Matches the providerName in the @Action annotation.
        return "traffic";
    }
}
