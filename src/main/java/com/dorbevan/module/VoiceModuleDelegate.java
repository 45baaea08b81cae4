/*
 * Gives other modules access to the voice engine for TTS playback and volume, starting, stopping,
 * freezing and resuming dialogs, and wakeup switching. It also adds and removes global command and
 * shortcut words, and sends widget selection feedback. Callers reach it through
 * AppModuleDelegate.getVoiceModule.
 */
package com.dorbevan.module;

import com.dorbevan.voice.CommandModel;
import com.dorbevan.voice.ShortcutWordModel;

import org.json.JSONObject;

public interface VoiceModuleDelegate {
    //TTS控制
    void sendTTSAction(String pageId, int onlineType, String text);

    void stopTTSAction(String text);

    //    设置音量
    void setTTSVolume(int volume);

    //    对话控制
    void startDialog();

    void stopDialog();

    //冻结和继续dds播放
    void freezeDialog();

    void resumeDialog();

    void enableWakeup(boolean enable);

    /**
     * Takes an org.json JSONObject, so its content format is defined by the implementation, not
     * checked by this interface.
     */
    void asyncDialog(JSONObject jsonObject);

    //    全局命令控制
    void addCommandWord(CommandModel[] commandModels);

    void removeCommandWord(CommandModel[] commandModels);

    //    全局快捷词汇控制
    void addShortcutWord(ShortcutWordModel[] shortcutWordModels);

    void enableShortcutWakeup();

    void removeShortcutWord(ShortcutWordModel[] shortcutWordModels);

    /**
     * productId and selectPos are parallel String arrays here, while the list feedback overloads
     * take single Strings.
     */
    void sendTextWidgetFeedback(String pageId, String[] productId, String[] selectPos);

    /**
     * The two sendListWidgetFeedback overloads differ only by argument count, so passing a third
     * String selects the other overload, where the second argument is a product id.
     */
    void sendListWidgetFeedback(String pageId, String selectPos);

    void sendListWidgetFeedback(String pageId, String productId, String json);
}
