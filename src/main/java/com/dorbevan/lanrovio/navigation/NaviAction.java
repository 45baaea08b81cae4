/*
 * Routes each router request by its "type" param. For "command", "api" and "message", the key
 * named by the type and the "data" param go to the command observer or to the native API or DUI
 * message dispatcher. For "response", the request data updates the navi status module with music
 * info or music status. For "type.phone" and "onready", that module gets the route visibility or
 * the ready signal. Unknown types are ignored, and handle returns success in every case.
 */
package com.dorbevan.lanrovio.navigation;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.annotation.Action;
import com.dorbevan.lanrovio.navigation.command.DuiMessageDispatcher;
import com.dorbevan.lanrovio.navigation.command.NativeApiDispatcher;
import com.dorbevan.lanrovio.navigation.command.NaviCommandObserver;
import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;
import com.dorbevan.modules.ModuleRegistry;

/**
 * Registered as the "navi" action in the com.dorbevan.lite process. Every request is accepted, and
 * the "type" param picks the handler.
 */
@Action(processName = "com.dorbevan.lite", providerName = "navi")
public class NaviAction implements MaAction<Parcelable> {
    @Override
    public String getName() {
        return "navi";
    }

    @Override
    public boolean canHandle(Context context, RouterRequest<Parcelable> request) {
        return true;
    }

    @Override
    public MaActionResult handle(Context context, RouterRequest<Parcelable> request) {
        // The type can be null; TextUtils.equals(null, "command") is false, so a missing type
        // matches no branch and still returns success.
        final String type = request.getParams().get("type");
        Logger.i("NaviAction", "type:" + type + ",msg:" + request.getMessage());
        if (TextUtils.equals(type, "command")) {
            NaviCommandObserver.dispatchCommand(request.getParams()
                    .get("command"), request.getParams().get("data"));
        } else if (TextUtils.equals(type, "api")) {
            NativeApiDispatcher.dispatch(request.getParams().get("api"), request.getParams()
                    .get("data"));
        } else if (TextUtils.equals(type, "message")) {
            DuiMessageDispatcher.dispatch(request.getParams().get("message"), request
                    .getParams().get("data"));
        } else if (TextUtils.equals(type, "response")) {
            // Null data also takes this branch, so setPlayingMusic can receive a null MusicInfo;
            // data of any type other than MusicInfo or MusicStatus is ignored.
            if (request.getData() instanceof MusicInfo || request.getData() == null) {
                MusicInfo musicInfo = (MusicInfo) request.getData();
                String playing = request.getParams().get("playing");
                String exit = request.getParams().get("exit");
                // Boolean.valueOf(String) is true only for "true" in any case, so a missing
                // "playing" or "exit" param reads as false.
                ModuleRegistry.getNaviStatusModule().setPlayingMusic(musicInfo, Boolean.valueOf(
                        playing).booleanValue(), Boolean.valueOf(exit).booleanValue());
            } else if (request.getData() instanceof MusicStatus) {
                MusicStatus musicStatus = (MusicStatus) request.getData();
                ModuleRegistry.getNaviStatusModule().setMusicStatus(musicStatus);
            }

        } else if (TextUtils.equals(type, "type.phone")) {
            // When no navi status module is registered, this branch and the "onready" branch do
            // nothing.
            if (ModuleRegistry.hasNaviStatusModule()) {
                String start = request.getParams().get("data.phone.status");
                // A missing "data.phone.status" param parses to false, so setRouteVisible(false)
                // is called.
                ModuleRegistry.getNaviStatusModule().setRouteVisible(Boolean.valueOf(start)
                        .booleanValue());
            }
        } else if (TextUtils.equals(type, "onready")) {
            if (ModuleRegistry.hasNaviStatusModule()) {
                ModuleRegistry.getNaviStatusModule().onReady();
            }
        }
        return new MaActionResult.Builder<>().asSuccess();
    }
}
