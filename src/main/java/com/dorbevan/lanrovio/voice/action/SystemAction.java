/*
 * Handles "system" requests from the router in the voice process and dispatches on the "type"
 * parameter to drive the DDS agent. The branches wake the assistant with a random reply, start or
 * stop dialogs, switch groups of wakeup words on or off, trigger intents or text input, upload
 * status and device data, and clear the contact vocabulary. The "register" and "unregister"
 * branches maintain the shared module map in DuiModules, keyed by the concatenation of pkg,
 * provider and action. Engine exceptions are only printed, and every path ends in a success
 * result.
 */
package com.dorbevan.lanrovio.voice.action;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.Agent;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.annotation.Action;
import com.dorbevan.lanrovio.voice.model.DuiDeviceUploader;
import com.dorbevan.lanrovio.voice.model.DuiStatusUploader;
import com.dorbevan.lanrovio.voice.module.ModuleDescriptor;
import com.dorbevan.lanrovio.voice.module.DuiModules;
import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统信息消息
 */
@Action(processName = "com.dorbevan.lite:voice", providerName = "voice")
public class SystemAction implements MaAction<String> {
    private static final String TAG = "SystemAction";
    /**
     * Time of the last accepted wakeup, shared by all instances because it is static; starting at
     * 0 lets the first wakeup through the 800 ms check.
     */
    private static long avatarClickTime = 0;

    /**
     * One of these replies is chosen at random and passed to avatarClick on each accepted wakeup.
     */
    private static final String[] WAKEUP_TTS = {"嗨", "我在", "来了", "在", "什么事", "啥事", "你说", "请吩咐", "肿么啦", "咋啦"};

    /**
     * Reports this action as asynchronous to the router for every request.
     */
    @Override public boolean isAsync(Context context, RouterRequest<String> request) {
        return true;
    }

    @Override public MaActionResult invoke(Context context, RouterRequest<String> request) {
        String type = request.getParams().get("type");
        AILog.d(TAG, "type:" + type + ",msg:" + request.toJsonString());
        ModuleDescriptor duiModule;
        String pkg;
        String provider;
        String action;
        String name;
        // Debounce: with a last wakeup at 1000 ms, a request at 1500 ms gives 500, which is not
        // over 800, so it returns at once; a request at 1801 ms passes. A gap of exactly 800 is
        // rejected.
        if (TextUtils.equals(type, "wakeup")) {
            try {
              long now = System.currentTimeMillis();
              boolean isAllowClick = now - avatarClickTime > 800;
              AILog.d(TAG, "allowAvatarClick:" + isAllowClick);
              if (!isAllowClick) {
                return new MaActionResult.Builder<>().SuccessResult();
              }

              // Any running dialog is stopped first, so the avatar click starts from an idle
              // agent.
              DDS.getInstance().getAgent().stopDialog();
              // Math.random() is below 1, so the index runs from 0 to length minus 1 and never
              // goes out of range.
              DDS.getInstance().getAgent().avatarClick(WAKEUP_TTS[(int) (Math.random() * WAKEUP_TTS.length)]);
              // Only set after both calls succeed; if they throw, the timestamp is unchanged and
              // the next request is not debounced.
              avatarClickTime = System.currentTimeMillis();
            } catch (DDSNotInitCompleteException e) {
              e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "start")) {
            try {
                DDS.getInstance().getAgent().startDialog();
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "end")) {
            try {
              DDS.getInstance().getAgent().stopDialog();
            } catch (DDSNotInitCompleteException e) {
              e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "register")) {
            // The key is pkg, provider and action joined with no separator, so registering the
            // same three values again replaces the earlier descriptor.
            duiModule = new ModuleDescriptor();
            pkg = request.getParams().get("pkg");
            provider = request.getParams().get("provider");
            action = request.getParams().get("action");
            name = pkg + provider + action;
            duiModule.setName(name);
            duiModule.setAction(action);
            duiModule.setProvider(provider);
            duiModule.setPkg(pkg);
            // Locks on the map object itself, so this update is serialised with any other block
            // that synchronises on that same map.
            synchronized (DuiModules.getDuiMessageModules()) {
                DuiModules.getDuiMessageModules().put(name, duiModule);
            }
        } else if (TextUtils.equals(type, "unregister")) {
            // The descriptor is filled in but not used here; only the rebuilt key is used, and
            // removing a key that is absent has no effect.
            duiModule = new ModuleDescriptor();
            pkg = request.getParams().get("pkg");
            provider = request.getParams().get("provider");
            action = request.getParams().get("action");
            name = pkg + provider + action;
            duiModule.setName(name);
            duiModule.setAction(action);
            duiModule.setProvider(provider);
            duiModule.setPkg(pkg);
            synchronized (DuiModules.getDuiMessageModules()) {
                DuiModules.getDuiMessageModules().remove(name);
            }
        } else if (TextUtils.equals(type, "trigger")) {
            String skill = request.getParams().get("skill");
            String task = request.getParams().get("task");
            String intent = request.getParams().get("intent");
            String slot = request.getParams().get("slot");
            // Without both skill and task, the intent text is published on the "input.text" topic
            // instead of being triggered as a skill intent.
            if (TextUtils.isEmpty(skill) || TextUtils.isEmpty(task)) {
                DDS.getInstance().getAgent().getBusClient().publish("input.text", intent);
            } else {
                try {
                  AILog.d("dds<==", "trigger [ skill:" + skill + ",task:" + task + ",:intent:" + intent + ",slot:" + slot + "]");
                  // The current dialog is ended before the intent is triggered.
                  DDS.getInstance().getAgent().stopDialog();
                  DDS.getInstance().getAgent().triggerIntent(skill, task, intent, slot);
                } catch (DDSNotInitCompleteException e) {
                  e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(type, "disable_wakeup_and_dialog")) {
            try {
              // Unlike the other branches, this one checks the agent and wakeup engine for null,
              // so it only disables wakeup when an engine exists.
              Agent ddsAgent = DDS.getInstance().getAgent();
              if (ddsAgent != null) {
                if(ddsAgent.getWakeupEngine() != null){
                  ddsAgent.getWakeupEngine().disableWakeup();
                }
                ddsAgent.stopDialog();
              }
            } catch (DDSNotInitCompleteException e) {
              e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "enable_wakeup_and_end_dialog")) {
            try {
              // There is no init check here; if the SDK is not ready, the exception skips every
              // remaining step and only its trace is printed.
              DDS.getInstance().getAgent().stopDialog();
              //唤醒使能
              DDS.getInstance().getAgent().getWakeupEngine().enableWakeup();
              //主唤醒词
              DDS.getInstance().getAgent().getWakeupEngine().enableMainWakeupWord();
              //指令唤醒词
              DDS.getInstance().getAgent().getWakeupEngine().enableCommandWakeupWord();
              //次唤醒词
              DDS.getInstance().getAgent().getWakeupEngine().enableMinorWakeupWord();
              DDS.getInstance().getAgent().getWakeupEngine().enableShortCutWakeupWord();
            } catch (DDSNotInitCompleteException e) {
              e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "enable_wakeup")) {
            try {
              // If init is not complete the branch does nothing, so a request that arrives early
              // is silently dropped.
              if(DDS.getInstance().isInitComplete()) {
                //唤醒使能
                DDS.getInstance().getAgent().getWakeupEngine().enableWakeup();
                //主唤醒词
                DDS.getInstance().getAgent().getWakeupEngine().enableMainWakeupWord();
                //指令唤醒词
                DDS.getInstance().getAgent().getWakeupEngine().enableCommandWakeupWord();
                //次唤醒词
                DDS.getInstance().getAgent().getWakeupEngine().enableMinorWakeupWord();
                // Re-enables the shortcut words too, so all four word groups end up on.
                DDS.getInstance().getAgent().getWakeupEngine().enableShortCutWakeupWord();
              }
            } catch (DDSNotInitCompleteException e) {
              e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "disable_wakeup")) {
            try {
              if(DDS.getInstance().isInitComplete()) {
                // Like enable_wakeup, this only acts after init is complete.
                DDS.getInstance().getAgent().getWakeupEngine().disableWakeup();
              }
            } catch (DDSNotInitCompleteException e) {
              e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "enable_shortcut_wakeup")) {
            try {
              // Puts the engine into shortcut-only mode: wakeup stays on with shortcut words,
              // while main, command and minor words are turned off.
              if(DDS.getInstance().isInitComplete()) {
                //唤醒使能
                DDS.getInstance().getAgent().getWakeupEngine().enableWakeup();
                //快捷唤醒词
                DDS.getInstance().getAgent().getWakeupEngine().enableShortCutWakeupWord();
                // Main wakeup words are switched off so that only shortcut words can wake the
                // assistant.
                DDS.getInstance().getAgent().getWakeupEngine().disableMainWakeupWord();
                //指令唤醒词
                DDS.getInstance().getAgent().getWakeupEngine().disableCommandWakeupWord();
                //次唤醒词
                DDS.getInstance().getAgent().getWakeupEngine().disableMinorWakeupWord();
              }
            } catch (DDSNotInitCompleteException e) {
              e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "status_upload")) {
            // The status, device and recovery fields are independent: each runs only when
            // non-empty, and a failure in one does not stop the others.
            String status = request.getParams().get("status");
            if (!TextUtils.isEmpty(status)) {
                DuiStatusUploader.getInstance().uploadJson(status);
                AILog.d("DuiStaticsStatus", "upload info:" + status);
            }
            String device = request.getParams().get("device");
            if (!TextUtils.isEmpty(device)) {
                try {
                  // Malformed device JSON is caught and printed, but the debug log below still
                  // records the raw text.
                  DuiDeviceUploader.getInstance().upload(new JSONObject(device));
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                AILog.d("DuiStaticsStatus", "upload device:" + device);
            }
            String skillRecovery = request.getParams().get("recovery");
            if (!TextUtils.isEmpty(skillRecovery)) {
              // The recovery payload is nested under a "skill" key, so a recovery of {"a":1} is
              // sent as {"skill":{"a":1}}.
              JSONObject json = new JSONObject();
              try {
                json.put("skill", new JSONObject(skillRecovery));
                DDS.getInstance().getAgent().updateDeviceInfo(json.toString());
                AILog.d("DuiStaticsStatus", "upload skill recovery:" + json.toString());
              } catch (Exception e) {
                e.printStackTrace();
                AILog.d("DuiStaticsStatus", "upload skill recovery exception:" + e);
              }
            }
        } else if (TextUtils.equals(type, "delete_contact")) {
            try {
                // Calls updateVocab for the contact vocabulary with null contents and a false
                // flag; failures only print the stack trace.
                DDS.getInstance().getAgent().updateVocab("sys.联系人", null, false);
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }
        }

        // Unknown types, missing types and failed engine calls all reach this point, so the caller
        // always gets success.
        return new MaActionResult.Builder<>().SuccessResult();
    }

    /**
     * Returns the fixed name "system" for this action.
     */
    @Override public String getName() {
        return "system";
    }
}
