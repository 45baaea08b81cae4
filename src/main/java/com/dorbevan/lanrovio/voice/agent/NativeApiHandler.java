/*
 * Forwards native API queries, tagged with type "api", to one router target fixed at construction.
 * Like CommandHandler, it reports the API's third dot-separated token as an AgentManager event and
 * dispatches state 2, but it uploads no statistics and skips the event for short API names.
 */
package com.dorbevan.lanrovio.voice.agent;

import android.text.TextUtils;
import android.util.Log;

import com.quavador.dui.dsk.duiwidget.NativeApiObserver;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.service.VoiceModule;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

public class NativeApiHandler implements NativeApiObserver {

    private String packageName;
    private String provider;
    private String action;

    public NativeApiHandler(String packageName, String provider, String action) {
        this.packageName = packageName;
        this.provider = provider;
        this.action = action;
    }

    /**
     * 收到nativeApi查询时，通过路由转发给对应模块.
     */
    @Override
    public void onQuery(String api, String data) {
        Log.d("DuiNativeApi", "api==>" + api + ", data==>" + data);
        // Empty target fields stop the query before any event or state is dispatched.
        if ((TextUtils.isEmpty(packageName)) || TextUtils.isEmpty(provider) || TextUtils.isEmpty(action)) {
            Log.e("DuiNativeApi", "onQuery error return");
            return;
        }
        String[] tokens = api.split("\\.");
        // An api of "a.b.c.d" splits into four tokens and dispatches "c"; a name of three or fewer
        // parts dispatches no event but still reaches state 2 and routing.
        if (tokens.length > 3) {
            AgentManager.getInstance().dispatchEvent(tokens[2]);
            Logger.log("DuiNativeApi", "active:" + tokens[2]);
        }

        AgentManager.getInstance().dispatchState(2);
        // Exceptions from routing are printed and swallowed, so onQuery returns normally either
        // way.
        try {
            LocalRouter.getInstance(VoiceModule.getApplication())
                    .route(VoiceModule.getApplication(),
                            RouterRequestBuilder.obtain(VoiceModule.getApplication())
                                    .domain(packageName)
                                    .provider(provider)
                                    .putData("type", "api")
                                    .putData("api", api)
                                    .putData("data", data)
                                    .action(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
