/*
 * Declares the contract of a voice engine: lifecycle calls, wake words, command and shortcut
 * words, speech and sound output, and app foreground or background notices. Nothing in the
 * interface itself enforces a call order; that is left to implementations.
 */
package com.dorbevan.aibase.voice;

import android.content.Context;
import android.os.Bundle;

import com.dorbevan.aibase.bean.AliasWord;
import com.dorbevan.aibase.component.voice.CommandModel;
import com.dorbevan.aibase.component.voice.CustomAudioInfo;
import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.aibase.component.voice.WakeWordConfig;
import com.dorbevan.aibase.component.voice.widget.WidgetBuilder;

import java.util.List;

import org.json.JSONObject;

public interface VoiceController {

    /**
     * 初始化语音引擎
     */
    void init(Context ctx, Bundle bundle);

    /**
     * Counterpart to stop, which ends voice interaction.
     */
    void start();

    /**
     * 停止语音交互
     */
    void stop();

    void cancel();

    /**
     * 暂停语音交互
     */
    void pause();

    /**
     * 恢复语音交互
     */
    void resume();

    /**
     * 唤醒语音
     */
    void wakeUp();

    /**
     * 唤醒语音
     */
    void wakeUp(String word);

    /**
     * 清空语音的所有数据
     */
    void clear();

    /**
     * 设置一组自定义的唤醒词
     */
    void setWords(String key, List<String> customAudioInfos);

    /**
     * 设置数据
     */
    @Deprecated
    void setData(String key, JSONObject json);

    /**
     * Takes CustomAudioInfo objects rather than the plain strings under a key that setWords
     * accepts.
     */
    void setItems(List<CustomAudioInfo>words);

    /**
     * Attaches a WidgetBuilder under a string key.
     */
    void setCallback(String key, WidgetBuilder callback);

    /**
     * 添加指令
     */
    void addCommand(String key, String wakeup, String command, String type);

    /**
     * 删除指定的指令
     */
    void removeCommand(String key);

    void enable();

    void disable();

    void open();

    void close();

    void handleJson(JSONObject json);

    /**
     * 语音播放
     */
    void speak(String content);

    /**
     * 播放资源
     */
    void playSound(String assetPath, int type, float gain, int resultId);

    /**
     * Plays raw audio bytes, unlike speak, which takes text, and playSound, which takes an asset
     * path.
     */
    void playAudio(byte[] audio);

    /**
     * Adds commands, while setCommands replaces the whole set of command words.
     */
    void addCommands(CommandModel[] commands);

    /**
     * Adds shortcut words, while setShortcuts sets them.
     */
    void addShortcuts(ShortcutWordModel[] words);

    void setEnabled(String key);

    /**
     * 更新所有的命令词
     */
    void setCommands(CommandModel[] commands);

    void update();

    /**
     * 刷新
     */
    void refresh();

    /**
     * 销毁
     */
    void destroy();

    /**
     * 释放语音的资源
     */
    void release();

    void setCommandMode(int mode);

    /**
     * Takes a mode plus an on or off flag, unlike setCommandMode, which takes only the mode.
     */
    void setCommandModeEnabled(int mode, boolean enabled);

    void reset();

    /**
     * Takes an array of wake word settings in one call.
     */
    void setSettings(WakeWordConfig[] settings);

    /**
     * 设置短命令词
     */
    void setShortcuts(ShortcutWordModel[] words);

    /**
     * 设置(或移除)主唤醒词
     */
    void setWakeupWords(AliasWord word, boolean remove);

    /**
     * Passes a numeric message id and a command string under a key.
     */
    void sendMessage(String key, int messageId, String command);

    /**
     * The app came to the front / went to the background.
     */
    void onAppForeground();

    /**
     * Counterpart to onAppForeground, whose comment covers both calls.
     */
    void onAppBackground();


}
