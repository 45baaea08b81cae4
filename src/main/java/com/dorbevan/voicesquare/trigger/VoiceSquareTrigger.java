/*
 * Static entry points that start VoiceSquareActivity by explicit class name in a new task and
 * drive the shared voice module to tear down, restart or re-add the square's command phrases.
 */
package com.dorbevan.voicesquare.trigger;

import android.content.Context;
import android.content.Intent;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.modules.ModuleRegistry;

/**
 * 功能描述：语音广场触发器
 * <p>
 * 使用场景：
 * 1、打开语音广场:
 * 1>使用VoiceSquareActivity
 * <p>
 * 2、触发状态控制(语音广场进行时)
 * 1>冻结当前对话
 * 2>停止当前对话
 * 3>恢复语音广场的确认对话框
 */
public class VoiceSquareTrigger {
    private static String appId = "YOUR_APP_ID";
    private static String moduleName = "语音广场";

    /**
     * 打开语音广场
     */
    public static void launchSquare(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.voicesquare.activity.VoiceSquareActivity");
        // NEW_TASK lets callers pass a non-Activity context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 冻结当前对话
     */
    public static void freezeDialog() {
        Logger.debug("VoiceSquareTriggerIntent", "freezeDialog");
        ModuleRegistry.getVoiceModule().destroy();
    }

    /**
     * 停止当前对话
     */
    public static void stopDialog() {
        Logger.debug("VoiceSquareTriggerIntent", "stopDialog");
        // refresh runs before open; recoverConfirmDialog likewise refreshes before re-adding its
        // command.
        ModuleRegistry.getVoiceModule().refresh();
        ModuleRegistry.getVoiceModule().open();
    }

    /**
     * 停止当前对话后重新弹出确认对话框(打开广场/发送语音)
     */
    public static void recoverConfirmDialog() {
        Logger.debug("VoiceSquareTriggerIntent", "recoveryConfirmDialog");
        ModuleRegistry.getVoiceModule().refresh();
        // Registers the two phrases under moduleName, with an empty string as the last argument.
        ModuleRegistry.getVoiceModule().addCommand(moduleName, "打开广场", "发送语音", "");
    }
}
