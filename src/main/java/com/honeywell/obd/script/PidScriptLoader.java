/*
 * Fetches a car's detection and fuel-consumption PID scripts, keeping the last good copy in
 * SharedPreferences keyed by car serial. Both methods follow the same steps, each with its own
 * preferences file and URL. They read the cached ScriptBean and request the server with the cached
 * version and the session id. They then store any non-empty script that comes back and report the
 * best script available.
 */
package com.honeywell.obd.script;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.honeywell.obd.bean.Response;
import com.honeywell.obd.bean.ScriptBean;
import com.honeywell.obd.net.HoneySDK;
import com.honeywell.obd.net.task.AsyncRequest;
import com.honeywell.obd.net.task.HttpRequest;
import com.honeywell.obd.net.url.CarUrls;

public class PidScriptLoader {

    /**
     * Each response ends in exactly one ScriptCallback call: onResult with the newest non-empty
     * script, otherwise onEmpty.
     */
    public static void loadDetectionScript(Context context, String carSerial, ScriptCallback callback) {
        final SharedPreferences prefs = context.getSharedPreferences("PidScripts", Context.MODE_PRIVATE);
        final ScriptBean bean = new ScriptBean();
        // An empty string means nothing is cached, leaving the bean at its defaults, so the
        // request carries whatever version a new ScriptBean reports.
        final String scriptData = prefs.getString(carSerial, "");
        if(!TextUtils.isEmpty(scriptData)) {
            bean.fromJson(scriptData);
        }
        new HttpRequest(AsyncRequest.METHOD_GET).setListener(new AsyncRequest.Listener() {
            @Override
            public void onSuccess(Response response) {
                ScriptBean bean1 = new ScriptBean();
                bean1.fromJson(response.getMessage());
                // An empty server script keeps the cached one; for example, a cached script A with
                // an empty reply still yields onResult(A).
                if(!TextUtils.isEmpty(bean1.getScript())) {
                    bean.setScript(bean1.getScript());
                    // Replaces the cached entry with the whole server bean, while the in-memory
                    // bean takes only its script.
                    prefs.edit().putString(carSerial, bean1.toJson()).apply();
                }
                notifyCallback();
            }

            @Override
            public void onFailure(Response response) {
                // With nothing cached and a failed request, this reaches onEmpty.
                notifyCallback();
            }

            // falls back to the cached script when nothing new was loaded
            private void notifyCallback(){
                if(!TextUtils.isEmpty(bean.getScript())) {
                    callback.onResult(bean.getScript());
                } else {
                    callback.onEmpty();
                }
            }
        }).execute(CarUrls.parseUrl(carSerial, bean.getVersion()), "", HoneySDK.getInstance().getSesionId());
    }

    /**
     * Same flow as loadDetectionScript, but with its own preferences file and the fuel consumption
     * URL, so the two caches never overwrite each other.
     */
    public static void loadFuelScript(Context context, String carSerial, ScriptCallback callback) {
        final SharedPreferences prefs = context.getSharedPreferences("FulPidScript", Context.MODE_PRIVATE);
        final ScriptBean bean = new ScriptBean();
        final String scriptData = prefs.getString(carSerial, "");
        if(!TextUtils.isEmpty(scriptData)) {
            bean.fromJson(scriptData);
        }
        new HttpRequest(AsyncRequest.METHOD_GET).setListener(new AsyncRequest.Listener() {
            @Override
            public void onSuccess(Response response) {
                ScriptBean bean1 = new ScriptBean();
                bean1.fromJson(response.getMessage());
                if(!TextUtils.isEmpty(bean1.getScript())) {
                    bean.setScript(bean1.getScript());
                    prefs.edit().putString(carSerial, bean1.toJson()).apply();
                }
                notifyCallback();
            }

            @Override
            public void onFailure(Response response) {
                notifyCallback();
            }

            private void notifyCallback(){
                if(!TextUtils.isEmpty(bean.getScript())) {
                    callback.onResult(bean.getScript());
                } else {
                    callback.onEmpty();
                }
            }
        }).execute(CarUrls.fuelconsUrl(carSerial, bean.getVersion()), "", HoneySDK.getInstance().getSesionId());
    }
}
