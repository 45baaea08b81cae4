/*
 * Defines the voice command words given to the recognizer, each tying a spoken Chinese phrase and
 * its pinyin to an action string, a match threshold and optional reply greetings. The static
 * getters group the constants by feature, and formatCommandWords turns any such group into a JSON
 * array string, with formatCommandWord building one object per command.
 */
package com.dorbevan.aibase.component.voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real Typical Command Words
 */

public enum CommandModel {

    /*
     * 交通
     */
    HOMEPAGE("com.dorbevan.common.exit", "回主页", "hui zhu ye", "0.16", new String[]{
            "好的", "拜拜", "再见", "遵命"
    }),

    /*
     * 微信
     */
    WECHAT_PLAY("com.dorbevan.common.wechat.play", "播报微信", "bo bao wei xin", "0.21", new String[0]),
    WECHAT_NEXT("com.dorbevan.common.wechat.next", "下一个人", "xia yi ge ren", "0.28", new String[0]),
    WECHAT_EXIT("com.dorbevan.common.wechat.exit", "退出退出", "tui chu tui chu", "0.18", new String[0]),

    /*
     * VOLUME
     */
    VOLUME_UP("com.dorbevan.common.volume.up", "调高音量", "tiao gao yin liang", "0.10", new String[0]),
    VOLUME_DOWN("com.dorbevan.common.volume.down", "调低音量", "tiao di yin liang", "0.10", new String[0]),

    /*
     * 地图
     */
    MAP_ZOOM_IN("com.dorbevan.common.map.zoomin", "放大地图", "fang da di tu", "0.19", new String[0]),
    MAP_ZOOM_OUT("com.dorbevan.common.map.zoomout", "缩小地图", "suo xiao di tu", "0.14", new String[0]),

    /*
     * 音乐
     */

    MUSIC_NEXT("com.dorbevan.music.next", "下一首", "xia yi shou", "0.35", new String[0]),
    MUSIC_PAUSE("com.dorbevan.music.pause", "暂停播放", "zan ting bo fang", "0.13", new String[0]),

    /*
     * 语音广场
     */
    VOICESQUARE_SEND_0("com.dorbevan.voicesquare.enterSendMsg", "发送语音", "fa song yu yin", "0.10", new String[0]),
    /**
     * VOICESQUARE_SEND_0 to _2 share one action, so three different phrases lead to the same
     * command.
     */
    VOICESQUARE_SEND_1("com.dorbevan.voicesquare.enterSendMsg", "发语音", "fa yu yin", "0.10", new String[0]),
    VOICESQUARE_SEND_2("com.dorbevan.voicesquare.enterSendMsg", "发消息", "fa xiao xi", "0.10", new String[0]),;

    public final String action;
    public final String word;
    public final String pinyin;
    /**
     * The threshold is kept as text, so it goes into the JSON as a string such as "0.16", not as a
     * number.
     */
    public final String threshold;
    /**
     * An empty array gives an empty greeting list in the JSON. Only HOMEPAGE has greetings.
     */
    public final String[] greetings;

    CommandModel(String action, String word, String pinyin, String threshold, String[] greetings) {
        this.action = action;
        this.word = word;
        this.pinyin = pinyin;
        this.threshold = threshold;
        this.greetings = greetings;
    }

    /*
     * 格式化命令词
     * @param ws 命令词
     * @return 命令词JOSN格式字符串
     */
    public static String formatCommandWords(CommandModel[] ws) {
        JSONArray ja = new JSONArray();
        // Entries are added in the order of ws, and an empty ws gives "[]".
        for (CommandModel w : ws) {
            ja.put(formatCommandWord(w));
        }
        return ja.toString();
    }

    /*
     * 格式化命令词
     * @param wd 命令词
     * @return 格式化JSON对象
     */
    public static JSONObject formatCommandWord(CommandModel wd) {
        // For HOMEPAGE this builds name 回主页, pinyin hui zhu ye, threshold "0.16", action
        // com.dorbevan.common.exit and greeting [好的, 拜拜, 再见, 遵命].
        JSONObject jo = new JSONObject();
        try {
            jo.put("name", wd.word);
            jo.put("pinyin", wd.pinyin);
            jo.put("threshold", wd.threshold);
            jo.put("action", wd.action);
            JSONArray ja = new JSONArray();
            for (String str : wd.greetings) {
                ja.put(str);
            }
            jo.put("greeting", ja);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the object is still returned with
            // whatever keys were set before the failure.
            e.printStackTrace();
        }
        return jo;
    }

    public static CommandModel[] getTrafficWords() {
        // Each getter builds a new array on every call, so a caller may reorder or change it
        // without affecting other callers.
        return new CommandModel[]{
                HOMEPAGE
        };
    }

    public static CommandModel[] getVoiceSquareWords() {
        return new CommandModel[]{
                VOICESQUARE_SEND_0,
                VOICESQUARE_SEND_1,
                VOICESQUARE_SEND_2,
        };
    }

    public static CommandModel[] getCommonWords() {
        return new CommandModel[]{
                MAP_ZOOM_IN,
                MAP_ZOOM_OUT,
                MUSIC_NEXT,
                MUSIC_PAUSE,
                VOLUME_UP,
                WECHAT_PLAY,
                WECHAT_NEXT,
                WECHAT_EXIT,
                VOLUME_DOWN,
        };
    }
}
