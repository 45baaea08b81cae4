/*
 * Router action named "traffic" that accepts every request and dispatches on its "type" parameter.
 * "command" and "api" pass their name and data string to the DUI observers, "response" passes
 * music info or status to the registered traffic module, and "onready" refreshes that module only
 * if one is registered. Every path, an unknown or null type included, returns success.
 */
package com.dorbevan.lanrovio.traffic;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.annotation.Action;
import com.dorbevan.lanrovio.traffic.dui.DuiCommandObserver;
import com.dorbevan.lanrovio.traffic.dui.DuiNativeApiObserver;
import com.dorbevan.macore.RouterAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;
import com.dorbevan.modules.ModuleRegistry;

import android.content.Context;

@Action(processName = "com.dorbevan.lite", providerName = "traffic")
public class TrafficRouterAction implements RouterAction<Parcelable> {
    @Override
    public String getActionName() {
        return "traffic";
    }

    @Override
    public boolean canHandle(Context context, RouterRequest<Parcelable> request) {
        // Accepting every request means execute sees all requests routed to this action.
        return true;
    }

    @Override
    public MaActionResult execute(Context context, RouterRequest<Parcelable> request) {
        Log.d("MusicAction", "msg=" + request.getName());
        // A null or unknown type matches no branch and still returns success.
        String type = request.getParams().get("type");
        if (TextUtils.equals(type, "command")) {
            // command
            String command = request.getParams().get("command");
            String data = request.getParams().get("data");
            DuiCommandObserver.onCommand(command, data);
        } else if (TextUtils.equals(type, "api")) {
            // api
            String api = request.getParams().get("api");
            String data = request.getParams().get("data");
            DuiNativeApiObserver.onNativeApi(api, data);
        } else if (TextUtils.equals(type, "message")) {
            // message
            String action = request.getParams().get("message");
            String data = request.getParams().get("data");
        } else if (TextUtils.equals(type, "response")) {
            // Null data passes this test and is cast, so setTrafficMusic can receive a null info.
            // Boolean.valueOf gives true only for "true" in any letter case, so a missing
            // "playing" or "exit" becomes false, and "exit" fills the third argument.
            if (request.getData() instanceof MusicInfo || request.getData() == null) {
                MusicInfo info = (MusicInfo) request.getData();
                String playing = request.getParams().get("playing");
                String exit = request.getParams().get("exit");
                ModuleRegistry.getTrafficModule().setTrafficMusic(info, Boolean.valueOf(playing), Boolean.valueOf(exit));
            } else if (request.getData() instanceof MusicStatus) {
                MusicStatus status = (MusicStatus) request.getData();
                ModuleRegistry.getTrafficModule().setTrafficMusicStatus(status);
            }
        } else if (TextUtils.equals(type, "onready") && ModuleRegistry.hasTrafficModule()) {
            ModuleRegistry.getTrafficModule().refreshTraffic();
        }

        return new MaActionResult.Builder<>().asSuccess();
    }
}
