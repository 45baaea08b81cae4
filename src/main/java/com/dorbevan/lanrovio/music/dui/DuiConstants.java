/*
 * Holds the command and query names exchanged with the voice dialog system, each a dotted string.
 * The dispatchers in this package import them statically and compare incoming names with equals,
 * so a value here must match the sent name exactly, case included.
 */
package com.dorbevan.lanrovio.music.dui;

/**
 * DUI 音乐协议
 */

public class DuiConstants {

    /**
     * Its data carries a 1-based index; call subtracts one before selecting, so index 1 picks the
     * first item.
     */
    public static final String MUSIC_COMMAND_PLAYLIST_SELECT = "com.dorbevan.music.playlist.select";//播放列表的下x首

    public static final String MUSIC_COMMAND_PLAYLIST_RESULT = "com.dorbevan.music.playlist.result";//播放列表

    public static final String MUSIC_COMMAND_PLAY_LOCAL = "com.dorbevan.music.play.local";//播放本地

    public static final String MUSIC_COMMAND_OPEN = "com.dorbevan.music.open";//打开音乐

    public static final String MUSIC_COMMAND_EXIT = "com.dorbevan.music.exit";//关闭音乐

    /**
     * The news commands keep the MUSIC_ prefix and are handled by the music module, but their
     * values sit under com.dorbevan.news.
     */
    public static final String MUSIC_COMMAND_NEWS_EXIT = "com.dorbevan.news.exit";//关闭新闻

    public static final String MUSIC_COMMAND_CHANGE = "com.dorbevan.music.change";//下一首的另一种表述

    public static final String MUSIC_COMMAND_SEARCH_AND_PLAY = "com.dorbevan.music.searchAndPlay";//语音点播

    public static final String MUSIC_COMMAND_NEXT = "com.dorbevan.music.next";//下一首

    public static final String MUSIC_COMMAND_PAUSE = "com.dorbevan.music.pause";//暂停

    public static final String MUSIC_COMMAND_PLAY = "com.dorbevan.music.play";//继续播放

    public static final String MUSIC_COMMAND_PREVIOUS = "com.dorbevan.music.previous";//上一首

    /**
     * MUSIC_COMMAND_INORDER, MUSIC_COMMAND_RANDOM, MUSIC_COMMAND_SINGLE and
     * MUSIC_COMMAND_MODEL_NEXT share the music.model prefix, and each maps to its own music-module
     * call.
     */
    public static final String MUSIC_COMMAND_INORDER = "com.dorbevan.music.model.inorder";//顺序播放

    public static final String MUSIC_COMMAND_RANDOM = "com.dorbevan.music.model.random";//随机播放

    public static final String MUSIC_COMMAND_SINGLE = "com.dorbevan.music.model.single";//单曲播放

    public static final String MUSIC_COMMAND_FM_INIT = "com.dorbevan.music.fm.init";//打开FM

    public static final String MUSIC_COMMAND_FM_JUMP_INIT = "com.dorbevan.music.fm.jump.init";//打开FM

    public static final String MUSIC_COMMAND_FM_PROGRAM_RESULT = "com.dorbevan.music.fm.program.result";//节目列表

    public static final String MUSIC_COMMAND_FM_PROGRAM_SELECT = "com.dorbevan.music.fm.program.select";//节目列表的下x首

    public static final String MUSIC_COMMAND_FM_PROGRAM_OPEN = "com.dorbevan.music.fm.open";//打开节目列表

    /**
     * Its value sits under music.playlist rather than music.fm, unlike the other FM names.
     */
    public static final String MUSIC_COMMAND_FM_PLAYLIST_EXIT = "com.dorbevan.music.playlist.exit";//关闭节目列表

    public static final String MUSIC_COMMAND_FM_EXIT = "com.dorbevan.music.fm.exit";//关闭FM

    /**
     * The two MUSIC_API_ names are queries that DuiNativeApiObserver sends through query, which
     * asks the music module to fill the play list or the program list. The other names here are
     * commands run by call.
     */
    public static final String MUSIC_API_PLAY_LIST_GET = "com.dorbevan.music.playlist.get";//获取播放列表

    public static final String MUSIC_API_FM_PROGRAM_GET = "com.dorbevan.music.fm.program.get";//获取节目列表

    public static final String MUSIC_COMMAND_PLAY_ALBUM_MUSIC = "com.dorbevan.music.fm.searchAndPlay";//播放指定栏目的歌曲

    /**
     * The three cellular-data names open the main module's network alert dialog with different
     * flag pairs, and they skip the wait for the music module.
     */
    public static final String MUSIC_COMMAND_CELLULARDATA_CONFIRTM = "com.dorbevan.music.cellulardata.confirm";//消耗流量开关

    public static final String MUSIC_COMMAND_CELLULARDATA_REMIND = "com.dorbevan.music.cellulardata.remind";//每次使用流量提醒

    public static final String MUSIC_COMMAND_CELLULARDATA_CANCEL = "com.dorbevan.music.cellulardata.cancel";//取消消耗流量

    /**
     * Its data carries the news items as JSON array text under content, plus slot fields that call
     * stores in preferences.
     */
    public static final String MUSIC_COMMAND_MUSIC_NEWS_RESULT = "com.dorbevan.news.playlist";//新闻列表

    public static final String MUSIC_COMMAND_MUSIC_NEWS_EMPTY = "com.dorbevan.news.playlist.empty";//新闻列表为空

    public static final String MUSIC_COMMAND_MODEL_NEXT = "com.dorbevan.music.model.next";//切换到下一种播放模式
}
