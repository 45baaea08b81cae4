/*
 * Fans dialog messages from the voice agent out to every registered secondary module through
 * LocalRouter, after first mapping dialog lifecycle messages to AgentManager states. The module
 * map from ModuleRegistry stays locked while it is iterated, which guards the loop against other
 * code that synchronizes on the same map. sys.player.end is the exception: instead of going to the
 * modules, it is sent once to a fixed tts target. broadcastBytes does the same fan-out for binary
 * payloads carried in a Bundle.
 */
package com.dorbevan.lanrovio.voice.agent;

import android.os.Bundle;
import android.text.TextUtils;

import com.quavador.dui.dds.agent.MessageObserver;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.module.ModuleDescriptor;
import com.dorbevan.lanrovio.voice.module.ModuleRegistry;
import com.dorbevan.lanrovio.voice.service.VoiceModule;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher implements MessageObserver {

    @Override
    public void onMessage(String message, String data) {
        // Messages whose data contains 打电话 are logged without the data, keeping that payload out
        // of the Logger output; every other message logs both message and data.
        if (!TextUtils.isEmpty(data) && data.contains("打电话")) {
            Logger.log("DuiMessage-Voice", "msg==>" + message);
        } else {
            Logger.log("DuiMessage-Voice", "msg==>" + message + ", data==>" + data);
        }

        // The dialog state is dispatched before any module is routed, so AgentManager listeners
        // see the new state first.
        updateDialogState(message);
        // Holding the registry map's lock for the whole loop keeps its entry set stable during
        // iteration, but it also holds the lock across every route call.
        synchronized (ModuleRegistry.getSecondaryModules()) {
            Iterator<Map.Entry<String, ModuleDescriptor>> it = ModuleRegistry.getSecondaryModules().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ModuleDescriptor> entry = it.next();

                ModuleDescriptor descriptor = entry.getValue();
                // Same 打电话 check as above, repeated for each module so each module's log line also
                // omits the data.
                if (!TextUtils.isEmpty(data) && data.contains("打电话"))
                    Logger.log("DuiMessage-Voice", "onMessage moduleName==>" + descriptor.getName() +
                            ", pkg==>" + descriptor.getPkg() +
                            ",provider==>" + descriptor.getProvider() +
                            ",action==>" + descriptor.getAction() +
                            ",message==>" + message +
                            ",data==> remove local contacts");
                else
                    Logger.log("DuiMessage-Voice", "onMessage moduleName==>" + descriptor.getName() +
                            ", pkg==>" + descriptor.getPkg() +
                            ",provider==>" + descriptor.getProvider() +
                            ",action==>" + descriptor.getAction() +
                            ",message==>" + message +
                            ",data==>" + data);

                // sys.player.end is not routed to the modules; speakEnd is sent once after the loop.
                if (!TextUtils.equals(message, "sys.player.end")) {
                    // Each module is routed inside its own try, so one failing module does not
                    // stop delivery to the ones after it.
                    try {
                        LocalRouter.getInstance(VoiceModule.getApplication())
                                .route(VoiceModule.getApplication(),
                                        RouterRequestBuilder.obtain(VoiceModule.getApplication())
                                                .domain(descriptor.getPkg())
                                                .provider(descriptor.getProvider())
                                                .putData("type", "message")
                                                .putData("message", message)
                                                .putData("data", data)
                                                .action(descriptor.getAction()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // For sys.player.end, speakEnd is sent once to the fixed voice tts target, not to any
        // module's own target.
        if (TextUtils.equals(message, "sys.player.end")) {//tts end
            try {
                LocalRouter.getInstance(VoiceModule.getApplication())
                        .route(VoiceModule.getApplication(),
                                RouterRequestBuilder.obtain(VoiceModule.getApplication())
                                        .domain("com.dorbevan.lite:voice")
                                        .provider("voice")
                                        .putData("type", "speakEnd")
                                        .putData("end", data)
                                        .action("tts"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // sys.dialog.start data, already routed to modules above, is parsed as JSON only to log a
        // wake-up when reason is "wakeup.major". For example, {"reason":"wakeup.major"} logs it,
        // while any other reason changes nothing, and malformed JSON only prints a stack trace.
        if (TextUtils.equals(message, "sys.dialog.start")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String reason = jsonObject.optString("reason");
                if (TextUtils.equals(reason, "wakeup.major")) {
                    Logger.log("DuiMessage-Voice", "bee wakeup sucess!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends binary data to every secondary module under type "message", packed in a Bundle under
     * key "data" rather than as a string field. Unlike onMessage, it does no logging, no state
     * update and no sys.player.end special case.
     */
    public void broadcastBytes(String message, byte[] data) {
        synchronized (ModuleRegistry.getSecondaryModules()) {
            // One Bundle is built before the loop, and the same instance is passed to the request
            // builder for every module.
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            Iterator<Map.Entry<String, ModuleDescriptor>> it = ModuleRegistry.getSecondaryModules().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ModuleDescriptor> entry = it.next();

                ModuleDescriptor descriptor = entry.getValue();

                try {
                    LocalRouter.getInstance(VoiceModule.getApplication())
                            .route(VoiceModule.getApplication(),
                                    RouterRequestBuilder.obtain(VoiceModule.getApplication())
                                            .domain(descriptor.getPkg())
                                            .provider(descriptor.getProvider())
                                            .putData("type", "message")
                                            .putData("message", message)
                                            .putBundle(bundle)
                                            .action(descriptor.getAction()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps lifecycle messages to states: sys.dialog.start gives 1, context.widget.custom gives 2
     * and sys.dialog.end gives 3; any other message returns early, so no state is dispatched.
     */
    private void updateDialogState(String message) {
        int state = -1;
        if (TextUtils.equals(message, "sys.dialog.start")) {
            state = 1;
        } else if (TextUtils.equals(message, "sys.dialog.end")) {
            state = 3;
        } else if (TextUtils.equals(message, "context.widget.custom")) {
            state = 2;
            // context.widget.custom also dispatches the "wanmi" event before its state, the same
            // event-then-state order CommandHandler uses.
            AgentManager.getInstance().dispatchEvent("wanmi");
        } else {
            return;
        }
        AgentManager.getInstance().dispatchState(state);
    }
}
