/*
 * Implements IMainModel by forwarding each request to another component and keeps no state of its
 * own. Observer registration, wake-up and the phone skill are LocalRouter routes to the voice
 * domain. Location and listener calls go to the LocationManager and VoiceMessageManager
 * singletons, and navigation, traffic and music use intent helpers. The local music scan goes
 * through MusicRepository. wakeUp does nothing until VoiceMessageManager reports DDS initialised.
 */
package com.dorbevan.lanrovio.model;

import com.dorbevan.aibase.http.http.HttpTrigger;
import com.dorbevan.aibase.http.http.ResponseHandler;
import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.aibase.utils.MusicIntentUtils;
import com.dorbevan.aibase.utils.NaviIntentUtils;
import com.dorbevan.aibase.utils.TrafficIntentUtils;
import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.MainApplicationLogic;
import com.dorbevan.lanrovio.manager.LocationManager;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.data.source.MusicDataSource;
import com.dorbevan.lanrovio.music.data.source.MusicRepository;
import com.dorbevan.lanrovio.navigation.NaviApplicationLogic;
import com.dorbevan.lanrovio.server.request.DeviceGenerateRequest;
import com.dorbevan.lanrovio.server.response.DeviceGenerateResponse;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.service.DDSServiceApplication;
import com.dorbevan.common.Config;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainModel implements IMainModel {

    /**
     * Asks the voice process to deliver messages to provider main, action main of com.dorbevan.lite.
     * unregisterVoiceMessageObserver sends the same fields with type unregister, so keep the two
     * in step. Errors are only printed.
     */
    @Override
    public void registerVoiceMessageObserver() {
        //注册语音消息接收
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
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
    }

    /**
     * Runs the device registration on a pool thread, so the caller is not held up by the HTTP
     * request.
     */
    @Override
    public void registerDevice() {
        ExecutorService cachedThreadExecutor = Executors.newCachedThreadPool();
        cachedThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendRegisterDeviceRequest();
            }
        });
    }

    /**
     * Sends a DeviceGenerateRequest through HttpTrigger. Both the success and failure callbacks
     * are empty, so neither the response nor an error code is acted on here.
     */
    private void sendRegisterDeviceRequest() {
        DeviceGenerateRequest deviceGenerateRequest = new DeviceGenerateRequest();
        HttpTrigger.sendInNoneUIThread(deviceGenerateRequest, new ResponseHandler<DeviceGenerateResponse>() {
            @Override
            public void onSuccess(DeviceGenerateResponse data, boolean fromCache) {
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    public void requestLocationData() {
        // Delegates to the LocationManager singleton, and removeLocationUpdate is the matching
        // stop call.
        LocationManager.getInstance().requestLocationData();
    }

    @Override
    public void removeLocationUpdate() {
        LocationManager.getInstance().removeLocationUpdate();
    }

    @Override
    public void registerVoiceMessageListener(WeakReference<VoiceMessageManager.VoiceMessageListener> listener) {
        // Forwards the WeakReference unchanged to the VoiceMessageManager singleton.
        VoiceMessageManager.getInst().registerListener(listener);
    }

    @Override
    public void unregisterVoiceMessageListener(WeakReference<VoiceMessageManager.VoiceMessageListener> listener) {
        VoiceMessageManager.getInst().unregisterListener(listener);
    }

    @Override
    public void unregisterVoiceMessageObserver() {
        // Any routing error is printed and swallowed, so the caller cannot tell whether
        // unregistration reached the voice process.
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite:voice")
                            .provider("voice")
                            .action("system")
                            .data("type", "unregister")
                            .data("pkg", "com.dorbevan.lite")
                            .data("provider", "main")
                            .data("action", "main"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void wakeUp() {
        // Skips the wakeup route entirely while DDS is not initialised, so an early call is
        // dropped, not queued.
        if (VoiceMessageManager.getInst().isDDSInitSucess()) {
            try {
                // The router here uses DDSServiceApplication's application, whereas the observer
                // routes use MainApplicationLogic's.
                LocalRouter.getInstance(DDSServiceApplication.getMaApplication()).rxRoute(DDSServiceApplication.getMaApplication(),
                        RouterRequestUtil.obtain(DDSServiceApplication.getMaApplication())
                                .domain("com.dorbevan.lite:voice")
                                .provider("voice")
                                .action("system")
                                .data("type", "wakeup"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startNavi() {
        NaviIntentUtils.openNavi(NaviApplicationLogic.getApplication());
    }

    @Override
    public void startTraffic() {
        // Stores the current time in milliseconds in the shared Config.TEST_COST_TIME field before
        // opening traffic.
        Config.TEST_COST_TIME = System.currentTimeMillis();
        TrafficIntentUtils.openTraffic(MainApplicationLogic.getApplication());
    }

    @Override
    public void startPhone() {
        try {
            // Triggers a voice skill rather than opening an app. The route carries type trigger,
            // the given skill, task and intent names, and an empty slot.
            LocalRouter.getInstance(DDSServiceApplication.getMaApplication()).rxRoute(DDSServiceApplication.getMaApplication(),
                    RouterRequestUtil.obtain(DDSServiceApplication.getMaApplication())
                            .domain("com.dorbevan.lite:voice")
                            .provider("voice")
                            .action("system")
                            .data("type", "trigger")
                            .data("skill", "车萝卜电话")
                            .data("task", "打电话")
                            .data("slot", "")
                            .data("intent", "打电话"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startMusic() {
        try {
            // Exceptions from opening music are printed and swallowed, unlike startNavi and
            // startTraffic, which let them propagate.
            MusicIntentUtils.openMusic(MainApplication.getMaApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void searchLocalMusic() {
        MusicDataSource musicDataSource = MusicRepository.getInstance(MusicApplicationLogic.getApplication(), new AppExecutors());
        // The scan result only sets VoiceTipManager's hasLocalMusic flag, to true when music is
        // loaded and to false when the scan finds none. The song list itself is discarded.
        musicDataSource.getLocalMusic(new MusicDataSource.GetLocalMusicCallBack() {
            @Override
            public void onMusicLoaded(List channel) {
                VoiceTipManager.getInstance(MainApplicationLogic.getApplication()).setHasLocalMusic(true);
            }

            @Override
            public void onMusicEmpty() {
                VoiceTipManager.getInstance(MainApplicationLogic.getApplication()).setHasLocalMusic(false);
            }
        });
    }
}
