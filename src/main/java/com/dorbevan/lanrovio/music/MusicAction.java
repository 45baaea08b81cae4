/*
 * Dispatches router requests sent to the "music" provider in the com.dorbevan.lite process,
 * choosing a handler by the request's "type" parameter. Command, native API and DUI message types
 * go to their observers, phone-state updates pause or resume playback, "type.destory" releases the
 * playlist manager, and any other type goes to the module message observer.
 */
package com.dorbevan.lanrovio.music;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.annotation.Action;
import com.dorbevan.lanrovio.music.command.DuiCommandObserver;
import com.dorbevan.lanrovio.music.command.DuiMessageObserver;
import com.dorbevan.lanrovio.music.command.DuiNativeApiObserver;
import com.dorbevan.lanrovio.music.message.ModuleMessageObserver;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.macore.RouterAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;

@Action(processName = "com.dorbevan.lite", providerName = "music")
public class MusicAction implements RouterAction<Parcelable> {

    @Override
    public boolean canHandle(Context context, RouterRequest<Parcelable> rt) {
        // Every request is accepted; all routing happens in execute.
        return true;
    }

    @Override
    public String getName() {
        return "music";
    }

    @Override
    public MaActionResult execute(Context context, RouterRequest<Parcelable> rt) {
        Logger.info("MusicAction", "msg=" + rt.getMessage());
        // A missing type is null; TextUtils.equals matches no branch then, so the request ends in
        // the final else.
        String type = rt.getParams().get("type");
        if (TextUtils.equals(type, "command")) {
            DuiCommandObserver.handleCommand(rt.getParams().get("command"),
                    rt.getParams().get("data"));
        } else if (TextUtils.equals(type, "api")) {
            DuiNativeApiObserver.handleNativeApi(rt.getParams().get("api"),
                    rt.getParams().get("data"));
        } else if (TextUtils.equals(type, "message")) {
            DuiMessageObserver.handleMessage(rt.getParams().get("message"),
                    rt.getParams().get("data"));

        } else if (TextUtils.equals(type, "type.phone")) {
            String phoneStatus = rt.getParams().get("data.phone.status");
            // Boolean.valueOf is true only for "true" in any case; null or any other text resumes
            // playback.
            if (Boolean.valueOf(phoneStatus)) {
                MusicPlayListManager.getInstance().pauseMusicByPhone();
            } else {
                MusicPlayListManager.getInstance().resumeMusicByPhone(false);
            }
            Logger.info("MusicAction",
                    "phoneStatus:" + phoneStatus + ",hasMusicMoudle:" + com.dorbevan.modules.ModuleRegistry
                    .hasMusicModule());
        } else if (TextUtils.equals(type, "type.destory")) {
            MusicPlayListManager.getInstance().release();
        } else {
            // Unrecognised types, null included, are forwarded with their data.
            ModuleMessageObserver.onMessage(type, rt.getParams().get("data"));
        }
        // Success is reported whatever the branch and whether the handler did anything.
        return new MaActionResult.Builder<>().asSuccess();

    }

}
