/*
 * Drives resource updates over the agent's message bus and reports their progress. update records
 * a listener, stores available storage and publishes an update.start event; the observer
 * subscribed in the constructor then handles found, percentage and finish messages, forwarding
 * each to the listener and, when USE_UPDATE_NOTIFICATION is "true", mirroring it in a system
 * notification. All notifications share one id and the builder field, and are built on the main
 * thread.
 */
package com.quavador.dui.dds.update;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.dds.DDSConfig;
import com.quavador.dui.dds.R;
import com.quavador.dui.dds.agent.Agent;
import com.quavador.dui.dds.agent.MessageObserver;
import com.quavador.dui.dds.utils.AssetsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DDSUpdater {
    public static final String TAG = "DDSUpdater";
    private Context context;
    private Notification.Builder builder;
    private DDSConfig configs;
    private Dialog dialog;
    private DDSUpdateListener listener;
    private Agent agent;
    /**
     * Indexed by error id minus 70300, so "070317" parses to 70317 and selects index 17; the final
     * entry is the fallback read through length - 1, so new messages must go before it.
     */
    private String[] ddsUpdateResultMsg = {
            "资源加载成功",
            "服务授权失败",
            "解码失败",
            "未发现新的版本",
            "请先升级您的客户端",
            "网络异常, 无法连接至服务器",
            "解码失败",
            "补丁安装失败",
            "备份压缩文件不存在",
            "提取压缩文件失败",
            "还未设置产品ID，请先扫码绑定",
            "无效客户端版本",
            "无效用户ID",
            "无效设备ID",
            "资源地址无效",
            "无效的产品分支",
            "无法找到资源",
            "资源校验失败",
            "无效的授权token",
            "当前产品中内核资源版本过低，请前往DUI控制台对应的产品中，选择最新的内核资源版本并重新发布产品。",
            //不要改动下面这一行
            "未知错误"
    };

    /**
     * The observer field is assigned by its initializer before this constructor body runs, so
     * subscribe gets a non-null observer although it is declared further down.
     */
    public DDSUpdater(Context context, DDSConfig configs, Agent agent) {
        this.context = context;
        this.configs = configs;
        this.agent = agent;
        agent.subscribe(new String[]{"local_update.found",
                        "local_update.finish",
                        "local_update.percentage"},
                messageObserver);
    }

    private boolean isUseNotificationBar() {
        // Only the exact string "true" turns notifications on; a missing config counts as off.
        return TextUtils.equals(configs.getConfig("USE_UPDATE_NOTIFICATION"), "true");
    }

    /**
     * Messages arriving before the first update call can still show notifications but reach no
     * listener.
     */
    public void update(DDSUpdateListener callback) {
        listener = callback;
        try {
            JSONObject querySpaceEvent = new JSONObject();
            querySpaceEvent.put("event", "update.start");
            agent.getBusClient().call("/local_keys/available_storage", "set",
                    String.valueOf(getAvailableStorage()), "false");
            agent.getBusClient().publish("agent.event", querySpaceEvent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private long getAvailableStorage() {
        long space = AssetsUtil.getAvailableInternalMemorySize();
        AILog.i(TAG, "available space->" + String.valueOf(space));
        return space;
    }

    private void showUpdatingNotification(final String title, final String content) {
        Handler uiHandler = new Handler(context.getMainLooper());

        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                // Replaces the shared builder; updateProgress reuses it, so the icon and
                // change-log text stay while the title and bar change.
                builder = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(false);
                // Max 0 with indeterminate false shows no progress bar until percentage messages
                // arrive.
                builder.setProgress(0, 0, false);
                NotificationManager nobuilder = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Id 1024 is shared with the progress and result notifications, so each post
                // replaces the one before.
                nobuilder.notify(1024, builder.getNotification());
            }
        });
    }

    /**
     * Falls back to a bare builder when no found notification was built first. For 42.7 the bar
     * shows 42 of 100 and the title ends with 42.7%.
     */
    private void updateProgress(final Float progress) {

        Handler uiHandler = new Handler(context.getMainLooper());
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                AILog.i(TAG, "update, " + String.valueOf(progress));
                if (builder == null) {
                    AILog.w(TAG, "builder is null, renew one.");
                    builder = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setAutoCancel(false);
                }
                builder.setProgress(100, progress.intValue(), false);
                builder.setContentTitle("正在更新资源..." + String.valueOf(progress) + "%");
                NotificationManager nobuilder = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nobuilder.notify(1024, builder.getNotification());
            }
        });
    }

    private void showUpdateResultNotification(final String result) {
        Handler uiHandler = new Handler(context.getMainLooper());
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                // A fresh builder drops the progress bar, and auto-cancel lets a tap dismiss the
                // result.
                builder = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("更新结果:")
                        .setContentText(result)
                        .setAutoCancel(true);
                NotificationManager nobuilder = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nobuilder.notify(1024, builder.getNotification());
            }
        });
    }

    private boolean sendTopic() {
        String local_kenel_version = "1.1.11.1";
        String[] parts = local_kenel_version.split("\\.");

        int major = Integer.valueOf(parts[0]);
        int minor = Integer.valueOf(parts[1]);
        int modify = Integer.valueOf(parts[2]);
        int patch = Integer.valueOf(parts[3]);

        return !(major == 1 && minor == 0 && modify < 11 && patch == 1);

    }

    private MessageObserver messageObserver = new MessageObserver() {

        @Override
        public void onMessage(String topic, String message) {
            AILog.d(TAG, "onMessage->" + topic);

            if ("local_update.found".equals(topic)) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // A missing changeLogs field gives an empty string, which is passed on as is.
                    String changeLogs = jsonObject.optString("changeLogs");

                    if (isUseNotificationBar()) {
                        AILog.d(TAG, "use notification bar");
                        showUpdatingNotification("发现新的更新资源, 正在为您更新...", changeLogs);
                    }

                    if (listener != null) {
                        listener.onUpdateFound(changeLogs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("local_update.finish".equals(topic)) {
                try {
                    JSONObject jsonObject = new JSONObject(message);

                    String state = jsonObject.optString("state");

                    // On success the recorder is stopped first, then the result is shown and
                    // onUpdateFinish is called.
                    if ("success".equals(state)) {
                        if (sendTopic()) {
                            agent.getBusClient().publish("recorder.ctrl", "stopall");
                        } else {
                            agent.getBusClient().call("/local_recorder/stop_all");
                        }

                        if (isUseNotificationBar()) {
                            showUpdateResultNotification("资源加载成功");
                        }

                        if (listener != null) {
                            listener.onUpdateFinish();
                        }
                    } else {
                        String errId = jsonObject.optString("errId");
                        // For 070303 nothing is shown or reported; 070304 only triggers onUpgrade
                        // with an empty string.
                        if ("070303".equals(errId)) {
                            // nothing to report for this error id
                        } else if ("070304".equals(errId)) {
                            if (listener != null) {
                                listener.onUpgrade("");
                            }
                        } else {
                            // An absent or empty errId becomes "0", giving index -70300 and so the
                            // fallback message, with 0 as the reported code.
                            String errIdStr = TextUtils.isEmpty(jsonObject.optString("errId"))
                                    ? "0" : jsonObject.optString("errId");
                            int errIdInt = Integer.valueOf(errIdStr);
                            String mErr = "未知错误";

                            int index = errIdInt - 70300;
                            // Index 20 lies inside the array and picks the fallback entry
                            // directly; ids below 70300 or above 70320 reach it through the else
                            // branch.
                            if (index >= 0 && index < ddsUpdateResultMsg.length) {
                                mErr = ddsUpdateResultMsg[index];
                            } else {
                                mErr = ddsUpdateResultMsg[ddsUpdateResultMsg.length - 1];
                            }

                            if (isUseNotificationBar()) {
                                showUpdateResultNotification(mErr);
                            }

                            if (listener != null) {
                                listener.onError(errIdInt, mErr);
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if ("local_update.percentage".equals(topic)) {
                // The raw message is parsed as a plain number such as "42.7".
                float percentage = Float.valueOf(message);

                if (isUseNotificationBar()) {
                    updateProgress(percentage);
                }

                if (listener != null) {
                    listener.onDownloadProgress(percentage);
                }
            }
        }
    };

}
