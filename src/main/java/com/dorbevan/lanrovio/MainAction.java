/*
 * Receives messages from the voice service through the router and fans them out to the app. invoke
 * acts only on requests whose "type" is "message", switches on the "message" name, and reads its
 * payload from "data", either as a JSON object or as a plain string. It then notifies
 * VoiceMessageManager listeners and sends router requests to the music provider and the voice
 * provider. It also toggles the AILifecycleHandler work flag and records the contacts upload
 * result in BasePrefProvider. Each request is handled synchronously and answered with a success
 * result.
 */
package com.dorbevan.lanrovio;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.annotation.Action;
import com.dorbevan.lanrovio.base.AILifecycleHandler;
import com.dorbevan.lanrovio.model.ModulesStatusSync;
import com.dorbevan.lanrovio.navigation.NaviApplicationLogic;
import com.dorbevan.lanrovio.phone.dui.DuiNativeApiObserver;
import com.dorbevan.lanrovio.phone.event.ContactsSyncSuccessEvent;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.common.Config;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.voice.CommandModel;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The processName and providerName here match the "pkg" and "provider" values this action sends
 * when it registers itself with the voice provider after a service restart.
 */
@Action(processName = "com.dorbevan.lite", providerName = "main")
public class MainAction implements MaAction<String> {

    private static final String TAG = "MainAction";

    @Override
    public MaActionResult invoke(Context context, RouterRequest<String> routerRequest) {
        // Requests of any other type, or messages with unknown names, fall through without effect
        // and still get a success result.
        String type = (String) routerRequest.getParams().get("type");
        AILog.d(TAG, "type:" + type + ",msg:" + routerRequest.toJsonString());
        if (TextUtils.equals(type, "message")) {
            String message = (String) routerRequest.getParams().get("message");
            if (TextUtils.equals(message, "sys.dialog.start")) {
                String data = (String) routerRequest.getParams().get("data");
                try {
                    // If the JSON cannot be parsed, the exception is only printed. The music pause
                    // and the work flag below still run, so listeners simply miss the start
                    // reason.
                    JSONObject object = new JSONObject(data);
                    String reason = object.optString("reason");
                    VoiceMessageManager.getInst().notifyDialogStart(reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs before the music pause request, so the task status is updated even if
                // routing fails.
                ModulesStatusSync.updateBackrunnigTask();
                //语音开始工作，通知音乐模块暂停播放
                try {
                    LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(
                            MainApplicationLogic.getApplication()
                            , RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                                    .domain("com.dorbevan.lite")
                                    .provider("music")
                                    .action("music")
                                    .data("type", "pause_song_dialog"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Work is enabled only after listeners and the music module have been told the
                // dialog started.
                AILifecycleHandler.enableWork(true);
            } else if (TextUtils.equals(message, "sys.dialog.end")) {
                // On dialog end the order is reversed: work is disabled first, then listeners are
                // notified with the numeric errId. optInt returns 0 when errId is missing.
                AILifecycleHandler.enableWork(false);
                String data = (String) routerRequest.getParams().get("data");
                try {
                    JSONObject object = new JSONObject(data);
                    int reason = object.optInt("errId");
                    VoiceMessageManager.getInst().notifyDialogEnd(reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //语音结束工作，通知音乐模块回复播放
                try {
                    LocalRouter.getInstance(NaviApplicationLogic.getApplication()).rxRoute(
                            MainApplicationLogic.getApplication()
                            , RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                                    .domain("com.dorbevan.lite")
                                    .provider("music")
                                    .action("music")
                                    .data("type", "resume_song_dialog"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Passes the literal string "null", not a null reference.
                ModulesStatusSync.updateBackrunnigTask("null");
            } else if (TextUtils.equals(message, "sys.dds.init")) {
                VoiceMessageManager.getInst().notifyDDSInit(true);
            } else if (TextUtils.equals(message, "sys.dialog.jump")) {
                String data = (String) routerRequest.getParams().get("data");
                VoiceMessageManager.getInst().notifyDialogJump(data);
                AILog.d(TAG, "notifyDialogJump data:" + data);
            } else if (TextUtils.equals(message, "context.input.text")) {
                String text = (String) routerRequest.getParams().get("data");
                VoiceMessageManager.getInst().notifyInput(text);
            } else if (TextUtils.equals(message, "context.output.text")) {
                String text = (String) routerRequest.getParams().get("data");
                VoiceMessageManager.getInst().notifyOutput(text);
            } else if (TextUtils.equals(message, "context.widget.list")) {
                String text = (String) routerRequest.getParams().get("data");
                VoiceMessageManager.getInst().notifyListWidget(text);
            } else if (TextUtils.equals(message, "msg.tts.callback")) {
                String text = (String) routerRequest.getParams().get("data");
                try {
                    JSONObject object = new JSONObject(text);
                    String ttsID = object.optString("ttsID");
                    String status = object.optString("status");
                    // Only "beginning" and "end" are acted on; any other status or a missing ttsID
                    // falls through silently, or passes an empty id.
                    if (TextUtils.equals(status, "beginning")) {
                        VoiceMessageManager.getInst().notifyBeginSpeak(ttsID);
                    } else if (TextUtils.equals(status, "end")) {
                        VoiceMessageManager.getInst().notifyEndSpeak(ttsID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(message, "sys.upload.result")) {
                String text = (String) routerRequest.getParams().get("data");
                try {
                    JSONObject object = new JSONObject(text);
                    // A missing "result" counts as a failure, so it takes the retry branch below.
                    boolean results = object.optBoolean("result", false);
                    String errorId = object.optString("errId");
                    String reqId = object.optString("reqId");

                    AILog.d(TAG, "results: " + results + ", errorId: " + errorId + ",reqId:" + reqId + ",uploadReqId:" + Config.VoiceModule.RPCAction.QUERY_CONTACTS_REQ_ID);
                    // Only the upload whose reqId equals the stored contacts request id is
                    // handled. Results for other uploads are logged and dropped.
                    if (Config.VoiceModule.RPCAction.QUERY_CONTACTS_REQ_ID.equals(reqId)) {
                        // The previous md5 is read before it can be overwritten below. An empty
                        // value marks a first sync, and only then is ContactsSyncSuccessEvent
                        // posted, carrying either success or failure.
                        String lastTimeMd5 = BasePrefProvider.getPhoneContactsMd5(MainApplicationLogic.getApplication());
                        BasePrefProvider.setContactsSyncStatus(context, results ? "success" : "fail");
                        if(TextUtils.isEmpty(lastTimeMd5)){
                            EventBus.getDefault().post(new ContactsSyncSuccessEvent(results, errorId));
                        }
                        if (results) {
                            // On success the temporary md5 becomes the stored one, and the pending
                            // sync timeout is cancelled.
                            BasePrefProvider.setPhoneContactsMd5(MainApplicationLogic.getApplication()
                                    , BasePrefProvider.getPhoneContactsTempMd5(MainApplicationLogic.getApplication()));
                            DuiNativeApiObserver.removeSyncContactTimeoutRunn();
                        }else{
                            // On failure the contacts sync query is issued again, and the stored
                            // md5 is left as it was.
                            DuiNativeApiObserver.onQuery("com.dorbevan.phone.sync.contacts","");
                        }
                        // The request id doubles as a start time in milliseconds. For example, id
                        // "1000" with the clock at 3500 logs 2500. If the id is not numeric, time
                        // stays 0 and the log shows the raw current time.
                        Long time = 0L;
                        try {
                            time = Long.parseLong(Config.VoiceModule.RPCAction.QUERY_CONTACTS_REQ_ID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AILog.e(TAG, "sync contacts results: " + results + ",time: " + (System.currentTimeMillis() - time) + ",last md5:" + lastTimeMd5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(message, "sys.service.restart")) {
                // Logged at RELEASE level.
                AILog.d(TAG, "get message dds service is restarted", LogLevel.RELEASE);
                // A restart is reported to listeners the same way as a first init.
                VoiceMessageManager.getInst().notifyDDSInit(true);
                // The voice provider is asked to route messages back to this "main" provider and
                // action, but only once the main activity exists.
                if (MainApplicationLogic.isMainActivityCreated()) {
                    try {
                        LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(
                                MainApplicationLogic.getApplication()
                                , RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                                        .domain("com.dorbevan.lite:voice")
                                        .provider("voice")
                                        .action("system")
                                        .data("type", "register")
                                        .data("pkg", "com.dorbevan.lite")
                                        .data("provider", "main")
                                        .data("action", "main"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Wakeup is turned back on only if at least one of the navigation, music,
                    // traffic or route modules is present and the app is in the foreground.
                    if ((AppModuleDelegate.hasNaviModule() || AppModuleDelegate.hasMusicModule() || AppModuleDelegate.hasTrafficModule() || AppModuleDelegate.hasRouteModule())
                            && AILifecycleHandler.isApplicationInForeground()) {
                        AppModuleDelegate.getVoiceModule().enableWakeup(true);
                    }
                    AILog.d(TAG, "MainActivity has created sucess...");
                } else {
                    AILog.d(TAG, "MainActivity not created...");
                }

                // The common command words are re-added after every restart, whether or not the
                // main activity exists.
                AppModuleDelegate.getVoiceModule().addCommandWord(CommandModel.getCommonWords());
            } else if (TextUtils.equals(message, "sys.dialog.state")) {
                String state = (String) routerRequest.getParams().get("data");
                // The state string is forwarded as received, without parsing.
                VoiceMessageManager.getInst().notifyDialogState(state);
            }
        }
        // Success is returned even when parsing or routing failed above.
        return new MaActionResult.Builder().SuccessResult();
    }

    @Override
    public String getName() {
        // Must equal the "action" value sent during registration so routed messages reach this
        // class.
        return "main";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest<String> stringRouterRequest) {
        // False means invoke runs on the caller's thread, so the work above is expected to stay
        // short.
        return false;
    }
}
