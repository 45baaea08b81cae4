/*
 * Receives one module's DUI commands and forwards each to that module through the local router as
 * a request with type "command", the command name and its data. Before routing it records the
 * command's domain as the active skill, both for statistics and in DuiAgent. It then sets status
 * 2, which makes DuiAgent emit a sys.dialog.jump message carrying that skill.
 */
package com.dorbevan.lanrovio.voice.agent;

import android.text.TextUtils;
import android.util.Log;

import com.quavador.dui.dsk.duiwidget.CommandObserver;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.voice.model.DuiStatusUploader;
import com.dorbevan.lanrovio.voice.service.DDSServiceApplication;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;

import java.util.Arrays;

/**
 * dui命令响应
 */
public class DuiCommandObserver implements CommandObserver {
    private static final String TAG = "DuiCommand";
    private String pkgName;
    private String provider;
    private String action;

    public DuiCommandObserver(String packageName, String provider, String action) {
        this.pkgName = packageName;
        this.provider = provider;
        this.action = action;
    }

    @Override
    public void onCall(String command, String data) {
        Log.d(TAG, "command==>" + command + ", data==>" + data);
        // add for dui staticstics status
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(provider) && !TextUtils.isEmpty(action)) {
            // 导航指令去除不必要参数
            if ("com.dorbevan.navi.ini".equals(command) || "com.dorbevan.navi.jump.ini".equals(command)) {
                // For the two navigation init commands, the navi4what key is reset to "null"
                // before the new command is handled.
                DuiStatusUploader.getInstance().updateKeyValue("navi4what", "null", false);
            }

            // The domain is the third dot-separated part, so "com.dorbevan.navi.ini" gives "navi".
            // Three or fewer parts report "null" and leave the stored skill unchanged.
            String[] split = command.split("\\.");
            if (split.length > 3) {
                DuiStatusUploader.getInstance().uploadKeyValue("active", split[2]);
                DuiAgent.getInst().setData(split[2]);
                AILog.d("DuiStaticsStatus", "active:" + split[2]);
            } else {
                DuiStatusUploader.getInstance().uploadKeyValue("active", "null");
                Log.e(TAG, "onCall: no domain:" + Arrays.toString(split));
                AILog.d("DuiStaticsStatus", "active:null");
            }

            // Runs after setData so the jump message triggered by status 2 carries this command's
            // domain rather than the previous one.
            DuiAgent.getInst().setStatus(2);

            // Routing failures are caught and printed, so onCall returns normally to the SDK.
            try {
                LocalRouter.getInstance(DDSServiceApplication.getMaApplication())
                        .rxRoute(DDSServiceApplication.getMaApplication(), RouterRequestUtil
                                .obtain(DDSServiceApplication.getMaApplication())
                                .domain(pkgName)
                                .provider(provider)
                                .data("type", "command")
                                .data("command", command)
                                .data("data", data)
                                .action(action));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "empty exit()");
        }
    }
}
