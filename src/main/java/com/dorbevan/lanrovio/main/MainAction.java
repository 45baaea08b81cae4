/*
 * Receives router messages from the voice process and passes each one on to the app's voice
 * listeners, the music provider, preferences and the home-card UI. invoke acts only when the
 * "type" param is "message". The "message" param then picks one branch, and most branches parse
 * the JSON in "data" and hand its fields to the VoiceMessageManager singleton. A dialog is
 * bracketed by "sys.dialog.start" and "sys.dialog.end": start pauses music and sets the
 * voice-enabled flag, and end clears that flag and resumes music. Custom widget payloads go
 * through parseCustomTemplate, which maps a template name to a bean type and a HomeCardManager
 * call.
 */
package com.dorbevan.lanrovio.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.component.voice.CommandModel;
import com.dorbevan.aibase.common2.Constants;
import com.dorbevan.aibase.phone.ScreenWaker;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.annotation.Action;
import com.dorbevan.basepref.ContactsMd5Store.BasePrefProvider;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.bean.TmplDefault;
import com.dorbevan.lanrovio.bean.TmplFilmConfirm;
import com.dorbevan.lanrovio.bean.TmplH5;
import com.dorbevan.lanrovio.bean.TmplList;
import com.dorbevan.lanrovio.bean.TmplListNormalItem;
import com.dorbevan.lanrovio.bean.TmplListPicItem;
import com.dorbevan.lanrovio.bean.TmplListTextItem;
import com.dorbevan.lanrovio.jsbridge.MeebotDirectionDetector;
import com.dorbevan.lanrovio.jsbridge.MeebotJsBridge;
import com.dorbevan.lanrovio.phone.command.PhoneApiRouter;
import com.dorbevan.lanrovio.phone.contacts2.ContactsSyncSuccessEvent;
import com.dorbevan.lanrovio.qa.BackrunningTask;
import com.dorbevan.lanrovio.qa.ClientInfoModel;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardManager;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.ModuleRegistry;

import org.json.JSONException;
import org.json.JSONObject;

 /**
  * Registered in process "com.dorbevan.lite" under provider "main". The sys.service.restart branch
  * re-registers this same pkg/provider/action triple with the voice process, so renaming any of
  * them means changing those params too.
  */
 @Action(processName = "com.dorbevan.lite", providerName = "main")
public class MainAction implements MaAction<Parcelable> {

    @Override
    public String getName() {
        return "main";
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest<Parcelable> request) {
        // Requests with any other type, or with no type, skip every branch and still get the
        // success result.
        String type = request.getParams().get("type");
        // When PrivacyUtils flags the message as call-related, the log writes a fixed note instead
        // of the message, so contact data stays out of the log.
        Logger.d("MainAction", "type:" + type + (PrivacyUtils.isCallRelated(request.getMessage()) ? ",msg: remove local contacts" : (",msg:" + request.getMessage())));
        if (TextUtils.equals(type, "message")) {
            String message = request.getParams().get("message");
            if (TextUtils.equals(message, "sys.dialog.start")) {
                if (StorageConfig.debugMode) {
                    // The screen is woken only in debug mode, only when the app is not resumed,
                    // and only when the wake-screen preference is on.
                    if (!AppLifecycleTracker.isAppResumed() && PrefHelper.isKeyWakeupScreen(StartupTaskRunner.getApplication())) {
                        ScreenWaker.wakeScreen(StartupTaskRunner.getApplication());
                    }
                }

                String data = request.getParams().get("data");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String reason = jsonObject.optString("reason");
                    // Only the "wakeup.major" reason silences all TTS; other reasons let speech
                    // continue. Either way the reason is reported. Malformed data skips both
                    // steps, and the steps after the catch still run.
                    if (TextUtils.equals(reason, "wakeup.major")) {
                        TtsManager.getInstance().shutupAll();
                    }
                    VoiceMessageManager.getInstance().notifyDialogStarted(reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BackrunningTask.updateBackrunningTask();
                // 对话开始，通知音乐模块暂停播放
                try {
                    // A routing failure is caught here, so the voice-enabled flag below is still
                    // set.
                    LocalRouter.getInstance(StartupTaskRunner.getApplication())
                            .route(StartupTaskRunner.getApplication(),
                                    RouterRequestBuilder.newBuilder(StartupTaskRunner.getApplication())
                                            .setPackage("com.dorbevan.lite")
                                            .setProvider("music")
                                            .setAction("music")
                                            .addParam("type", "pause_song_dialog"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is set only after the music pause has been requested; the end branch clears
                // it first thing.
                AppLifecycleTracker.setVoiceEnabled(true);
            } else if (TextUtils.equals(message, "sys.dialog.end")) {
                // The flag is cleared before parsing, so malformed end data still leaves voice
                // disabled.
                AppLifecycleTracker.setVoiceEnabled(false);
                String data = request.getParams().get("data");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt yields 0 when errId is absent.
                    int errId = jsonObject.optInt("errId");
                    VoiceMessageManager.getInstance().notifyDialogEnded(errId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 对话结束，通知音乐模块恢复播放
                try {
                    LocalRouter.getInstance(StartupTaskRunner.getApplication())
                            .route(StartupTaskRunner.getApplication(),
                                    RouterRequestBuilder.newBuilder(StartupTaskRunner.getApplication())
                                            .setPackage("com.dorbevan.lite")
                                            .setProvider("music")
                                            .setAction("music")
                                            .addParam("type", "resume_song_dialog"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passes the literal four-letter string "null", not a null reference.
                BackrunningTask.updateActiveBackrunningTask("null");
                // Clears the samples held by the direction detector, so none carry into the next
                // dialog.
                MeebotDirectionDetector.getInstance().clearSamples();
            } else if (TextUtils.equals(message, "sys.dds.init")) {

                String data = request.getParams().get("data");
                // Missing or empty data keeps the stored dui id, but the initialized notice is
                // sent either way.
                if (!TextUtils.isEmpty(data)) {
                    Logger.i("MainAction", "dui id = " + data);
                    PrefHelper.setDuiId(StartupTaskRunner.getApplication(), data);
                }
                VoiceMessageManager.getInstance().notifyDdsInitialized(true);
            } else if (TextUtils.equals(message, "sys.dialog.jump")) {
                String data = request.getParams().get("data");

                // A jump is reported through notifyDialogFinish with the raw data string,
                // unparsed.
                VoiceMessageManager.getInstance().notifyDialogFinish(data);

                Logger.d("MainAction", "notifyDialogJump data:" + data);
            } else if (TextUtils.equals(message, "context.input.text")) {
                String data = request.getParams().get("data");
                // This branch and the next two forward the raw data string, leaving parsing to
                // VoiceMessageManager.
                VoiceMessageManager.getInstance().notifyInputText(data);
            } else if (TextUtils.equals(message, "context.output.text")) {
                String data = request.getParams().get("data");
                VoiceMessageManager.getInstance().notifyPartialText(data);
            } else if (TextUtils.equals(message, "context.widget.list")) {
                String data = request.getParams().get("data");
                VoiceMessageManager.getInstance().notifyListWidget(data);
            } else if (TextUtils.equals(message, "msg.tts.callback")) {
                String data = request.getParams().get("data");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String ttsId = jsonObject.optString("ttsID");
                    String text = jsonObject.optString("text");
                    String status = jsonObject.optString("status");
                    // On "beginning", the whole JSON string, not just its text, goes out as
                    // partial text when text is non-empty, and then the ttsID goes out as the
                    // reply id. On "end", the error code is reported. Other statuses are ignored.
                    if (TextUtils.equals(status, "beginning")) {
                        if (!TextUtils.isEmpty(text)) {
                            VoiceMessageManager.getInstance().notifyPartialText(data);
                        }
                        VoiceMessageManager.getInstance().notifyReplyText(ttsId);
                    } else if (TextUtils.equals(status, "end")) {
                        // A missing error_code becomes -1, so it cannot be confused with an
                        // explicit 0.
                        int errorCode = jsonObject.optInt("error_code", -1);
                        VoiceMessageManager.getInstance().notifyEndSpeak(ttsId, errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(message, "context.widget.media")) {
                Logger.d("MainAction", "data = " + request.getParams());
                //通知音乐ui,播放列表和播放状态
                String data = request.getParams().get("data");
                try {
                    // Media widget data is forwarded unparsed to the music provider under type
                    // "media_widget"; a routing failure is only printed.
                    LocalRouter.getInstance(StartupTaskRunner.getApplication())
                            .route(StartupTaskRunner.getApplication(),
                                    RouterRequestBuilder.newBuilder(StartupTaskRunner.getApplication())
                                            .setPackage("com.dorbevan.lite")
                                            .setProvider("music")
                                            .setAction("music")
                                            .addParam("type", "media_widget")
                                            .addParam("data", data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(message, "context.widget.custom")) {
                Logger.i("MainAction", "context.widget.custom : data = " + request.getParams());
                // Parse errors are handled inside parseCustomTemplate, so this branch has no try
                // block.
                parseCustomTemplate( request.getParams().get("data") );
            } else if (TextUtils.equals(message, "context.widget.text")) {
                Logger.d("MainAction", "data = " + request.getParams());
                String data = request.getParams().get("data");
                try {
                    // Text widgets also go to the music provider, with type "text_widget" and the
                    // raw data.
                    LocalRouter.getInstance(StartupTaskRunner.getApplication())
                            .route(StartupTaskRunner.getApplication(),
                                    RouterRequestBuilder.newBuilder(StartupTaskRunner.getApplication())
                                            .setPackage("com.dorbevan.lite")
                                            .setProvider("music")
                                            .setAction("music")
                                            .addParam("type", "text_widget")
                                            .addParam("data", data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(message, "sys.upload.result")) {
                String data = request.getParams().get("data");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing "result" counts as a failed upload.
                    boolean isSuccess = jsonObject.optBoolean("result", false);
                    String errorId = jsonObject.optString("errId");
                    String uploadReqId = jsonObject.optString("reqId");
                    Logger.d("MainAction", "results: " + isSuccess + ", errorId: " + errorId + ",reqId:" + uploadReqId + ",uploadReqId:" + Constants.Codes.ResultCodes.firstCode);
                    // Only results whose reqId equals ResultCodes.firstCode are treated as a
                    // contacts sync; any other upload result is just logged.
                    if (Constants.Codes.ResultCodes.firstCode.equals(uploadReqId)) {
                        // This is read before the success path overwrites it, so it holds the md5
                        // of the previous successful sync.
                        String lastMd5 = BasePrefProvider.getLastContactsMd5(StartupTaskRunner.getApplication());
                        BasePrefProvider.setSyncResult(context, isSuccess ? "success" : "fail");
                        // An empty last md5 means no sync has succeeded yet. The event is
                        // therefore posted only up to and including the first success; after that,
                        // results reach no EventBus subscriber.
                        if (TextUtils.isEmpty(lastMd5)) {
                            de.greenrobot.event.EventBus.getDefault().post(new ContactsSyncSuccessEvent(isSuccess, errorId));
                        }
                        if( isSuccess ){
                            // On success, the current contacts md5 becomes the last synced one and
                            // the pending timeout check is cancelled.
                            BasePrefProvider.setLastContactsMd5(StartupTaskRunner.getApplication(), BasePrefProvider.getContactsMd5(StartupTaskRunner.getApplication()));
                            PhoneApiRouter.cancelCheckTimeout();
                        }
                        else{
                            // On failure, the contacts-sync query is handed to PhoneApiRouter
                            // again with an empty payload.
                            PhoneApiRouter.onQuery("com.dorbevan.phone.sync.contacts", "");
                        }
                        Logger.w("MainAction", "sync contacts results: " + isSuccess + ",last md5:" + lastMd5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(message, "sys.service.restart")) {
                Logger.d("MainAction", "get message dds service is restarted", LogLevel.RELEASE);
                // After a voice-service restart, TTS state is reset and DDS is reported as
                // initialized before registration is redone.
                TtsManager.getInstance().reset();
                VoiceMessageManager.getInstance().notifyDdsInitialized(true);
                String logContent;
                // Registration and voice enabling happen only after startup has initialized. The
                // commands and wake words at the end of this branch are pushed in both cases.
                if (StartupTaskRunner.isInitialized()) {
                    try {
                        LocalRouter.getInstance(StartupTaskRunner.getApplication())
                                .route(StartupTaskRunner.getApplication(),
                                        RouterRequestBuilder.newBuilder(StartupTaskRunner.getApplication())
                                                .setPackage("com.dorbevan.lite:voice")
                                                .setProvider("voice")
                                                .setAction("system")
                                                .addParam("type", "register")
                                                .addParam("pkg", "com.dorbevan.lite")
                                                .addParam("provider", "main")
                                                .addParam("action", "main"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The voice module is re-enabled only when at least one of these modules
                    // exists, the app is resumed and the user is authed.
                    if (ModuleRegistry.hasNaviStatusModule() || ModuleRegistry.hasMusicModule() || ModuleRegistry.hasTrafficModule() || ModuleRegistry.hasRoutePlanModule()) {
                        if (AppLifecycleTracker.isAppResumed() && BasePrefProvider.isAuthed(StartupTaskRunner.getApplication())) {
                            ModuleRegistry.getVoiceModule().enable();
                        }
                    }
                    logContent = "MainActivity has created sucess...";
                } else {
                    logContent = "MainActivity not created...";
                }
                Logger.d("MainAction", logContent);
                ModuleRegistry.getVoiceModule().setCommands(CommandModel.getCommonWords());
                ModuleRegistry.getVoiceModule().setWakeupWords(BasePrefProvider.getWakeupWords(StartupTaskRunner.getApplication()), false);
            } else if (TextUtils.equals(message, "sys.dialog.state")) {
                String data = request.getParams().get("data");
                VoiceMessageManager.getInstance().notifyRecognitionResult(data);
            } else if (TextUtils.equals(message, "local_wakeup.result")) {
                String data = request.getParams().get("data");
                // Gender stays empty when the data fails to parse. Preferences then store "male",
                // but the upload sends the empty value as is.
                String gender = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    gender = jsonObject.optString("gender");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A fresh object holding only gender is built, so other fields of the incoming
                // data are not uploaded.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("gender", gender);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BasePrefProvider.setGender(StartupTaskRunner.getApplication(), TextUtils.isEmpty(gender) ? "male" : gender);
                ClientInfoModel.getInstance().uploadDeviceInfo(jsonObject);
            } else if (TextUtils.equals(message, "msg.asr.callback")) {
                String data = request.getParams().get("data");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String status = jsonObject.optString("status");
                    String value = jsonObject.optString("data");
                    // Each known ASR status maps to one notify call, and the "data" field is
                    // passed as its value; unknown statuses are dropped.
                    if (TextUtils.equals(status, "beginningOfSpeech")) {
                        VoiceMessageManager.getInstance().notifyAsrStart();
                    } else if (TextUtils.equals(status, "endOfSpeech")) {
                        VoiceMessageManager.getInstance().notifyAsrStop();
                    } else if (TextUtils.equals(status, "partialResults")) {
                        VoiceMessageManager.getInstance().notifyAsrResult(value);
                    } else if (TextUtils.equals(status, "finalResults")) {
                        VoiceMessageManager.getInstance().notifyAsrError(value);
                    } else if (TextUtils.equals(status, "error")) {
                        VoiceMessageManager.getInstance().notifyAsrHint(value);
                    } else if (TextUtils.equals(status, "rmsChanged")) {
                        // Volume stays 0.0 when the value is empty or not a float, so a volume
                        // notice is still sent. For example, "abc" fails parsing and reports 0.0.
                        float volume = 0.0F;
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                volume = Float.valueOf(value);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                         VoiceMessageManager.getInstance().notifyAsrVolume(volume);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(message, "msg.asr.binary")) {
                try {
                    // Audio bytes arrive in the request extra as a Bundle under "data", not in
                    // params. Any other extra type, or a missing array, is ignored.
                    Parcelable extra = request.getExtra();
                    if (extra != null && extra instanceof Bundle) {
                        Bundle bundle = (Bundle) extra;
                        byte[] data = bundle.getByteArray("data");
                        if (data != null) {
                            VoiceMessageManager.getInstance().notifyAudioData(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if( TextUtils.equals(message, "dm.output") ){
                String data = request.getParams().get("data");
                // Dialog-manager output is forwarded as the raw data string.
                VoiceMessageManager.getInstance().notifyTextSync(data);
            }
        }

        // Every message, handled or not, returns a success result.
        return new MaActionResult.Builder<>().asSuccess();
    }

    @Override
    public boolean isAsync(Context context, RouterRequest<Parcelable> request) {
        // Reports to the router that this action completes synchronously within invoke.
        return false;
    }

    /**
     * 定义解析的方法
     */
    public static void parseCustomTemplate(String msg) {
        // Acts only on JSON that has a "template" key and a "name" of exactly "customTemplate";
        // unknown template values do nothing. The string is parsed twice: org.json reads the keys,
        // and fastjson then maps the whole message onto the chosen bean.
        try {
            JSONObject obj = new JSONObject(msg);
            if (obj.has("template")) {
                // optString returns "" for a missing name, so this equals call cannot throw.
                if (obj.optString("name").equals("customTemplate")) {
                    String template = obj.optString("template");
                    Logger.d("MainAction", "parserCustomTemplateMsg with: template = " + template);

                    if (template.equals("tmplDefault")) {
                        TmplDefault object = com.alibaba.fastjson.JSON.parseObject(msg, TmplDefault.class);
                        Logger.d("MainAction", "parserCustomTemplateMsg with: object = " + object);
                        HomeCardManager.getInstance().showTmplDefault(object);
                        return;
                    }

                    if (template.equals("tmplListPic")) {
                        // The anonymous TypeReference keeps the generic item type, so list items
                        // become TmplListPicItem objects instead of plain maps; the next two
                        // branches use the same approach.
                        TmplList<TmplListPicItem> object = com.alibaba.fastjson.JSON.parseObject(msg, new TypeReference<TmplList<TmplListPicItem>>() {
                        }.getType());
                        Logger.d("MainAction", "parserCustomTemplateMsg with: object = " + object);
                        HomeCardManager.getInstance().showTmplListPic(object);
                        return;
                    }

                    if (template.equals("tmplListNormal")) {
                        TmplList<TmplListNormalItem> object = com.alibaba.fastjson.JSON.parseObject(msg, new TypeReference<TmplList<TmplListNormalItem>>() {
                        }.getType());
                        Logger.d("MainAction", "parserCustomTemplateMsg with: object = " + object);
                        HomeCardManager.getInstance().showTmplListNormal(object);
                        return;
                    }

                    if (template.equals("tmplListText")) {
                        TmplList<TmplListTextItem> object = com.alibaba.fastjson.JSON.parseObject(msg, new TypeReference<TmplList<TmplListTextItem>>() {
                        }.getType());
                        Logger.d("MainAction", "parserCustomTemplateMsg with: object = " + object);
                        HomeCardManager.getInstance().showTmplListText(object);
                        return;
                    }

                    if (template.equals("tmplFilmConfirm")) {
                        TmplFilmConfirm object = com.alibaba.fastjson.JSON.parseObject(msg, TmplFilmConfirm.class);
                        Logger.d("MainAction", "parserCustomTemplateMsg with: object = " + object);
                        HomeCardManager.getInstance().showFilmConfirm(object);
                        return;
                    }

                    if (template.equals("tmplH5")) {
                        TmplH5 object = com.alibaba.fastjson.JSON.parseObject(msg, TmplH5.class);
                        Logger.d("MainAction", "parserCustomTemplateMsg with: object = " + object);
                        // An H5 template opens its URL through the JS bridge, then stops all
                        // speech and hides the home card, rather than showing a card.
                        MeebotJsBridge.getInstance().openUrl(object.getUrl(), "", false);

                        VoiceService.getInstance().stopAllSpeech();//结束当前会话

                        HomeCardManager.getInstance().hideHomeCard();

                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
