/*
 * Handles JPush broadcast intents by their action. Registration and connection changes are only
 * logged. Custom message bodies and notification extras are passed to
 * JsCommandDispatcher.handleCommand. The extras of a tapped notification are dispatched at once
 * when the app is resumed, or else carried to MainActivity in a new task as the msg extra. The
 * whole of onReceive sits inside one catch, so any exception is logged with the action and not
 * rethrown.
 */
package com.dorbevan.lanrovio.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.jsbridge.JsCommandDispatcher;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushLite";


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // The extras dump is built for every action, including those that are later only
            // logged.
            Logger.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
            Logger.i(TAG, "接收Registration : " + JPushInterface.getRegistrationID(context));
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // The registration id is only logged here.
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Logger.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                // Empty or null bodies are skipped, so handleCommand only sees text that is not
                // empty.
                if (!TextUtils.isEmpty(message)) {
                    JsCommandDispatcher.getInstance().handleCommand(message);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.i(TAG, "[MyReceiver] 接收到推送下来的通知");
                // The notification id is used only in the log line below.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (!TextUtils.isEmpty(extras)) {
                    JsCommandDispatcher.getInstance().handleCommand(extras);
                }
                Logger.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.i(TAG, "[MyReceiver] 用户点击打开了通知" + bundle.getString(JPushInterface.EXTRA_EXTRA));
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (!TextUtils.isEmpty(extras)) {
                    // With the UI resumed, dispatch gets the extras directly; otherwise the app is
                    // started and the extras go along in the intent.
                    if(AppLifecycleTracker.isAppResumed()) {
                        Logger.i(TAG, "应用在运行");
                        JsCommandDispatcher.getInstance().dispatch(extras);
                    } else {
                        Logger.i(TAG, "应用没在运行");
                        Intent startMain = new Intent();
                        // The target is named by package and class strings, so renaming either one
                        // must be matched here.
                        startMain.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MainActivity");
                        startMain.putExtra("msg", extras);
                        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
                        // application context rather than from an activity.
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        StartupTaskRunner.getApplication().startActivity(startMain);
                    }
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Logger.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Read from the intent itself, with false as the default when the extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            Logger.e(TAG, "[MyReceiver] onReceive failed - " + intent.getAction() + ": " + e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Typed getters are used for keys whose value type is known; every other key is printed
        // through bundle.get and its string form.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // Empty extras add nothing to the output, only a debug log line.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.d(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    // Example: extras {"a":"1","b":"x"} add two lines, each starting with "key:"
                    // and the extra's key name, with values "[a - 1]" and "[b - x]"; optString
                    // turns nested values into their string form.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:").append(key).append(", value: [")
                                .append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON adds nothing for this key, and the remaining keys are still
                    // listed.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
            }
        }
        return sb.toString();
    }
}
