/*
 * Handles native API queries for one module. It stores the API's domain as the current skill, then
 * sets DuiAgent status 2 so a sys.dialog.jump message goes out. Finally it routes the query to the
 * module with type "api", the API name and its data. Unlike the command path, it uploads no
 * statistics.
 */
package com.dorbevan.lanrovio.voice.agent;

import android.text.TextUtils;
import android.util.Log;

import com.quavador.dui.dsk.duiwidget.NativeApiObserver;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.voice.service.DDSServiceApplication;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;

/**
 * dui native api响应
 */

public class DuiNativeApiObserver implements NativeApiObserver {
    private static final String TAG = "DuiNativeApi";
    private String pkgName;
    private String provider;
    private String action;

    public DuiNativeApiObserver(String packageName, String provider, String action) {
        this.pkgName = packageName;
        this.provider = provider;
        this.action = action;
    }

    @Override
    public void onQuery(String api, String data) {
        Log.d(TAG, "api==>" + api + ", data==>" + data);
        // All three of package, provider and action must be non-empty; otherwise the query is only
        // logged.
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(provider) && !TextUtils.isEmpty(action)) {
            // The domain is the third dot-separated part of the api name, e.g.
            // "com.dorbevan.navi.query" gives "navi". With three or fewer parts, the previous skill
            // stays stored and is what the jump message carries.
            String[] split = api.split("\\.");
            if (split.length > 3) {
                DuiAgent.getInst().setData(split[2]);
                AILog.d(TAG, "active:" + split[2]);
            }

            // Set after setData so the jump message carries this API's domain when one was found.
            DuiAgent.getInst().setStatus(2);

            // 启动服务
            try {
                LocalRouter.getInstance(DDSServiceApplication.getMaApplication())
                        .rxRoute(DDSServiceApplication.getMaApplication(), RouterRequestUtil
                                .obtain(DDSServiceApplication.getMaApplication())
                                .domain(pkgName)
                                .provider(provider)
                                .data("type", "api")
                                .data("api", api)
                                .data("data", data)
                                .action(action));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "onQuery error return");
        }
    }
}
