/*
 * Fans every message out to all modules registered for messages, routing each one a request of
 * type "message" with the message name and data. It also turns sys.dialog.start and sys.dialog.end
 * into DuiAgent status 1 and 3. The same method receives the synthetic sys.dialog.jump and
 * sys.dds.init messages that DuiAgent's status listener sends.
 */
package com.dorbevan.lanrovio.voice.agent;

import android.text.TextUtils;

import com.quavador.dui.dds.agent.MessageObserver;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.voice.module.ModuleDescriptor;
import com.dorbevan.lanrovio.voice.module.DuiModules;
import com.dorbevan.lanrovio.voice.service.DDSServiceApplication;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiMessageObserver implements MessageObserver {
    private static final String TAG = "DuiMessage-Voice";

    @Override
    public void onMessage(String msg, String data) {
        AILog.d(TAG, "msg==>" + msg + ", data==>" + data);
        // 设置技能状态
        setStatus(msg);
        // 遍历订阅的服务
        synchronized (DuiModules.getDuiMessageModules()) {
            for (Map.Entry<String, ModuleDescriptor> entry : DuiModules.getDuiMessageModules().entrySet()) {
                ModuleDescriptor module = entry.getValue();
                AILog.d(TAG, "onMessage moduleName==>" + module.getName() + ", pkg==>" + module.getPkg() + ","
                        + "provider==>" + module.getProvider() + ","
                        + "action==>" + module.getAction() + ","
                        + "message==>" + msg + ","
                        + "data==>" + data);
                // 启动相应的服务
                try {
                    LocalRouter.getInstance(DDSServiceApplication.getMaApplication())
                            .rxRoute(DDSServiceApplication.getMaApplication(), RouterRequestUtil
                                    .obtain(DDSServiceApplication.getMaApplication())
                                    .domain(module.getPkg())
                                    .provider(module.getProvider())
                                    .data("type", "message")
                                    .data("message", msg)
                                    .data("data", data)
                                    .action(module.getAction()));
                } catch(Exception e) {
                    e.printStackTrace();
                }

            }
        }

        if (TextUtils.equals(msg, "sys.dialog.start")) {
            try {
                // For dialog start the data is parsed as JSON only to log a wakeup whose reason is
                // wakeup.major; malformed data is caught and printed.
                JSONObject jason = new JSONObject(data);
                if (TextUtils.equals(jason.optString("reason"), "wakeup.major")) {
                    AILog.d(TAG, "bee wakeup sucess!");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void setStatus(String msg) {
        if (TextUtils.equals(msg, "sys.dialog.start")) {
            DuiAgent.getInst().setStatus(1);
        } else if (TextUtils.equals(msg, "sys.dialog.end")) {
            DuiAgent.getInst().setStatus(3);
        }
    }

}
