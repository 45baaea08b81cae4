/*
 * Receives custom commands from the dialog widget and records which domain was active for upload
 * statistics. It then notifies AgentManager of that domain as an event and dispatches state 2, and
 * forwards the command and its data through LocalRouter to the one target fixed at construction.
 * If any of the three target fields is empty, nothing is recorded or forwarded.
 */
package com.dorbevan.lanrovio.voice.agent;

import android.text.TextUtils;
import android.util.Log;

import com.quavador.dui.dsk.duiwidget.CommandObserver;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.service.VoiceModule;
import com.dorbevan.lanrovio.voice.uploader.ProductUploader;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

import java.util.Arrays;

public class CommandHandler implements CommandObserver {

    /**
     * packageName, provider and action name the single router target (domain, provider, action)
     * that every accepted command goes to; they are set once in the constructor.
     */
    private String packageName;
    private String provider;
    private String action;

    public CommandHandler(String packageName, String provider, String action) {
        this.packageName = packageName;
        this.provider = provider;
        this.action = action;
    }


    /**
     * 收到自定义指令时，记录统计状态并通过路由转发给对应模块.
     */
    @Override
    public void onCall(String command, String data) {
        Log.d("DuiCommand", "command==>" + command + ", data==>" + data);
        // This check runs before any statistics update, so a handler built with a missing target
        // field drops every command, leaving only the error log.
        if ((TextUtils.isEmpty(packageName)) || TextUtils.isEmpty(provider) || TextUtils.isEmpty(action)) {
            Log.e("DuiCommand", "empty exit()");
            return;
        }

        // Only these two navi init commands clear navi4what, storing the text "null"; other
        // commands leave it as it was.
        if ("com.dorbevan.navi.ini".equals(command) || "com.dorbevan.navi.jump.ini".equals(command)) {
            ProductUploader.getInstance().updateKeyValue("navi4what", "null", false, true);
        }
        // The third dot-separated token is taken as the domain. "com.dorbevan.navi.ini" gives [com,
        // dorbevan, navi, ini], so active becomes "navi". A command with three or fewer parts records
        // "null" instead.
        String[] tokens = command.split("\\.");
        if (tokens.length > 3) {
            ProductUploader.getInstance().updateKeyValue("active", tokens[2], true);
            // Only commands with a domain token notify AgentManager of an event; the else branch
            // records "null" but dispatches no event.
            AgentManager.getInstance().dispatchEvent(tokens[2]);
            Logger.log("DuiStaticsStatus", "active:" + tokens[2]);
        } else {
            ProductUploader.getInstance().updateKeyValue("active", "null", true);
            Log.e("DuiCommand", "onCall: no domain:" + Arrays.toString(tokens));
            Logger.log("DuiStaticsStatus", "active:null");
        }

        // State 2 is dispatched for every accepted command, with or without a domain, and before
        // routing, so listeners see it even if the route call throws.
        AgentManager.getInstance().dispatchState(2);
        // Routing failures are caught and printed here, so they do not reach the widget that
        // called onCall.
        try {
            LocalRouter.getInstance(VoiceModule.getApplication())
                    .route(VoiceModule.getApplication(),
                            RouterRequestBuilder.obtain(VoiceModule.getApplication())
                                    .domain(packageName)
                                    .provider(provider)
                                    .putData("type", "command")
                                    .putData("command", command)
                                    .putData("data", data)
                                    .action(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
