/*
 * Sets up the multi-process application. It declares five module names and maps each process name
 * to the router connect service classes it hosts. It also assigns logic classes to processes, each
 * with a priority number. allowInit reports the stored user-privacy flag, and MultiDex is
 * installed as soon as the base context is attached.
 */
package com.dorbevan.lanrovio;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.dorbevan.aicore.AICoreApplication;
import com.dorbevan.aicore.service.AICoreRouterConnectService;
import com.dorbevan.ailbs.AILbsApplication;
import com.dorbevan.aitelcomm.AitelcommApplication;
import com.dorbevan.annotation.Modules;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.voice.service.DDSRouterConnectService;
import com.dorbevan.lanrovio.voice.service.DDSServiceApplication;
import com.dorbevan.lanrovio.voice.service.VoiceModule;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.router.RouterRegistry;

@Modules(modules = {
        "voice",
        "navi",
        "music",
        "phone",
        "traffic"
})
public class MainApplication extends MaApplication {

    private static final String TAG = "MainApplication";


    @Override
    public void initializeAllProcessRouter() {
        // The main process, which has no suffix, gets the local connect service. The ':voice'
        // process is registered twice: once with the DDS service and once with the AI core
        // service.
        RouterRegistry.register("com.dorbevan.lite", MainRouterConnectService.class);
        RouterRegistry.register("com.dorbevan.lite:voice", DDSRouterConnectService.class);

        RouterRegistry.register("com.dorbevan.lite:voice", AICoreRouterConnectService.class);
        Log.d(TAG, "initializeAllProcessRouter ...");
    }

    @Override
    protected void initializeLogic() {
        // Arguments are process name, priority and logic class. The main process lists its first
        // five logic classes at 999 down to 995. The entries below place more classes into
        // processes, several of them again at priority 999.
        registerApplicationLogic("com.dorbevan.lite", 999, StartupTaskRunner.class);
        registerApplicationLogic("com.dorbevan.lite", 998, NaviApplication.class);
        registerApplicationLogic("com.dorbevan.lite", 997, MusicModule.class);
        registerApplicationLogic("com.dorbevan.lite", 996, PhoneApplicationLogic.class);
        registerApplicationLogic("com.dorbevan.lite", 995, TrafficApplicationLogic.class);
        registerApplicationLogic("com.dorbevan.lite:voice", 999, VoiceModule.class);
        registerApplicationLogic("com.dorbevan.lite:voice", 998, DDSServiceApplication.class);

        registerApplicationLogic("com.dorbevan.lite:ailbs", 999, AILbsApplication.class);

        registerApplicationLogic("com.dorbevan.lite:voice", 999, AICoreApplication.class);

        registerApplicationLogic("com.dorbevan.lite", 999, AitelcommApplication.class);
        Log.d(TAG, "initializeLogic ...");
    }

    @Override
    public boolean allowInit() {
        // Returns the privacy-agreement flag that BasePrefProvider reads for this application
        // context.
        return BasePrefProvider.isUserPrivacy(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so that the base context exists. MultiDex must be
        // installed before any class from a secondary dex is loaded.
        MultiDex.install(this);
    }

    @Override
    public boolean needMultipleProcess() {
        return true;
    }
}
