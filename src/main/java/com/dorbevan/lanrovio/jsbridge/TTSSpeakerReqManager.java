/*
 * Sets the user's TTS speaker on the server and, when the server accepts it, applies it locally.
 * setTTSSpeaker first validates the account token, then sends the speaker request. Only a
 * successful response writes the speaker prefs, calls the voice module's playSound, loads or
 * clears the speaker's audio items and posts an AutoConnectEvent. Each outcome is reported through
 * the optional SpeakerSetCallback, which may be null. The class is an eagerly created singleton.
 */
package com.dorbevan.lanrovio.jsbridge;

import android.text.TextUtils;

import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.account.tts.TTSSpeakerSetRequest;
import com.dorbevan.account.tts.TTSSpeakerSetResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.event.AutoConnectEvent;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.basepref.BasePrefProvider;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class TTSSpeakerReqManager {


    private static String TAG = "TTSSpeakerReqManager";

    private static final TTSSpeakerReqManager INSTANCE = new TTSSpeakerReqManager();


    public static TTSSpeakerReqManager getInstance() {
        return INSTANCE;
    }

    private TTSSpeakerReqManager() {
    }


    /**
     * ttsSpeed and ttsVolume arrive as strings; they are stored as given and parsed only for
     * playback. The request is built with the token read at this line, and speakerCode, not
     * speakerId, is what gets saved locally.
     */
    public void setTTSSpeaker(final String speakerId, final String speakerCode, final String speakerName,
                              final String ttsSpeed, final String ttsVolume, final SpeakerSetCallback callback) {
        final String token = MmkvAccountPreferences.getInstance().getToken();

        AccountManager.getInstance().validateTokenThenDoSomething(StartupTaskRunner.getApplication(), new AccountManager.ValidateCallback() {
            @Override
            public void onSuccess(String newToken) {
                TTSSpeakerSetRequest request = new TTSSpeakerSetRequest(StartupTaskRunner.getApplication(), token, speakerId);
                NetworkRequestSender.sendRequest(request, new ResultCallback<TTSSpeakerSetResponse>() {
                    @Override
                    public void onSuccess(TTSSpeakerSetResponse data, boolean becauseUseCache) {
                        Logger.info(TAG,"data:"+data.toString());
                        // A response that arrives but reports failure goes to onError with the
                        // server's code and shows no toast, unlike the network error path.
                        if (data.isSuccess()) {
                            BasePrefProvider.setTtsSpeakerId(StartupTaskRunner.getApplication(), speakerCode);

                            Logger.info("ResponseHandler","onSuccess() setTTSSpeakerName["+speakerName+"]");
                            BasePrefProvider.setTtsSpeakerName(StartupTaskRunner.getApplication(),speakerName);
                            BasePrefProvider.setTtsSpeaker(StartupTaskRunner.getApplication(), speakerCode, speakerName,
                                    "", ttsSpeed, ttsVolume);
                            try {
                                // Speed is fixed at 0 and ttsSpeed is parsed as the pitch. If
                                // ttsSpeed or ttsVolume is null or not numeric, or playSound
                                // throws, the catch falls back to wakeUp with the same speaker
                                // code. For example, a ttsVolume of "8.5" fails Integer.parseInt
                                // and takes that path.
                                int speed = Integer.parseInt("0");
                                float pitch = Float.parseFloat(ttsSpeed);
                                int volume = Integer.parseInt(ttsVolume);
                                ModuleRegistry.getVoiceModule().playSound(speakerCode,speed,pitch,volume);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ModuleRegistry.getVoiceModule().wakeUp(speakerCode);
                            }
                            // Only the speaker code "zhilingf" gets audio items, listed from the
                            // app assets against the external files directory; any other code
                            // clears the items with null. If that directory is unavailable or no
                            // voice module is registered, the items are left unchanged.
                            if (TextUtils.equals(speakerCode, "zhilingf")) {
                                File dir = StartupTaskRunner.getApplication().getApplicationContext().getExternalFilesDir("");
                                if (dir != null && ModuleRegistry.hasVoiceModule()) {
                                    List audioInfos = VoiceAudioUtils.listAssetAudioInfos(StartupTaskRunner.getApplication().getApplicationContext().getAssets(), "", dir.getPath());
                                    ModuleRegistry.getVoiceModule().setItems(audioInfos);
                                }
                            } else {
                                ModuleRegistry.getVoiceModule().setItems((List) null);
                            }

                            // The event is posted after the prefs and the voice module have been
                            // updated, and before the callback runs.
                            EventBus.getDefault().post(new AutoConnectEvent(true));

                            if (callback != null) {
                                callback.onSuccess(data, becauseUseCache);
                            }
                        } else if (callback != null) {
                            callback.onError(data.getCode());
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        Logger.info(TAG,"errorCode:"+errorCode);
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                        ToastUtil.show("网络不给力，请稍后再试");
                    }
                });
            }

            // A token validation error is reported as a logout through onLogout. onFailure below
            // is treated like a network error, with onError and a toast.
            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onLogout(code);
                }
                Logger.error(TAG, "doLogout() called with: " + "code = [" + code + "]");
            }

            @Override
            public void onFailure(int code) {
                Logger.error(TAG,"code:"+code);
                if (callback != null) {
                    callback.onError(code);
                }
                ToastUtil.show("网络不给力，请稍后再试");
            }
        });
    }


    /**
     * Each path through setTTSSpeaker ends in one of these three methods; onSuccess gets the
     * response and its cache flag unchanged.
     */
    public interface SpeakerSetCallback {
        void onSuccess(TTSSpeakerSetResponse data, final boolean becauseUseCache);

        void onError(int errorCode);

        void onLogout(int code);
    }


}
