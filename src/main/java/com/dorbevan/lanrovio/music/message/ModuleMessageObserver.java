/*
 * Turns string messages from other modules into actions on the shared MusicPlayListManager
 * singleton. onMessage chooses a branch by the message type. Most types run one playback command
 * and return. "media_widget" and "text_widget" parse the message as JSON into a new play list.
 * Only "request" and "music_status" build a Parcelable reply; for these two the message text names
 * the receiver, and replyToRouter sends the object to that provider through LocalRouter.
 */
package com.dorbevan.lanrovio.music.message;

import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.command.DuiCommandObserver;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 观察其他模块发送的消息，响应请求或执行操作
 */
public class ModuleMessageObserver {
    /**
     * The type decides what happens. The message is either the receiver's name for a reply or a
     * JSON body for the widget types.
     */
    public static void onMessage(String type, String message) {
        Logger.log("ModuleMessageObserver-Music", "type = " + type + ", message = " + message);
        // This stays null for every branch that returns early; only the "request" and
        // "music_status" branches fill it and fall through to the reply.
        Parcelable obj = null;

        // TextUtils.equals accepts null, so a null or unknown type matches no branch and ends in
        // the final else without doing anything.
        if (TextUtils.equals(type, "request")) {
            // 当前音乐
            obj = MusicPlayListManager.getInstance().getCurrentMusic();
        } else if (TextUtils.equals(type, "play_state")) {
            // 播放或暂停
            MusicPlayListManager.getInstance().toggleMusic();
            return;
        } else if (TextUtils.equals(type, "next_song")) {
            // 下一曲
            MusicPlayListManager.getInstance().nextMusic();
            return;
        } else if (TextUtils.equals(type, "pause_song_dialog")) {
            // 因对话框暂停
            MusicPlayListManager.getInstance().pauseMusicByDialog();
            return;
        } else if (TextUtils.equals(type, "resume_song_dialog")) {
            // 因对话框继续
            MusicPlayListManager.getInstance().resumeMusicByDialog();
            return;
        } else if (TextUtils.equals(type, "pause_song_wechat")) {
            // 因微信暂停
            MusicPlayListManager.getInstance().pauseMusicByWechat();
            return;
        } else if (TextUtils.equals(type, "resume_song_wechat")) {
            // 因微信继续
            MusicPlayListManager.getInstance().resumeMusicByWechat();
            return;
        } else if (TextUtils.equals(type, "music_status")) {
            // MusicStatus
            MusicPlayListManager pm = MusicPlayListManager.getInstance();
            // These five values are read one after another from the manager and passed in this
            // order to the MusicStatus constructor as its positional arguments.
            int index = pm.getCurrentIndex();
            boolean isPlaying = pm.isPlaying();
            boolean isAlive = pm.isExited();
            boolean hasMusic = pm.hasMusicList();
            boolean isRealPause = pm.isRealPause();
            obj = new MusicStatus(index, isPlaying, isAlive, hasMusic, isRealPause);
        } else if (TextUtils.equals(type, "search_and_play_music")) {
            // 搜索并播放音乐
            DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
            return;
        } else if (TextUtils.equals(type, "pause_song")) {
            // 无来源暂停
            MusicPlayListManager.getInstance().pauseMusic(false);
            return;
        } else if (TextUtils.equals(type, "resume_song")) {
            // 无来源继续
            MusicPlayListManager.getInstance().resumeMusic(false);
            return;
        } else if (TextUtils.equals(type, "init_local_music")) {
            // 初始化本地音乐
            MusicPlayListManager.getInstance().initLocalMusic();
            return;
        } else if (TextUtils.equals(type, "media_widget") || TextUtils.equals(type, "text_widget")) {
            //多媒体列表请求音乐播放
            Logger.log("ModuleMessageObserver-Music","Music ModuleMessageObserver  message == "+ message);
            // Any JSON or cast failure below is caught and logged, so a malformed message plays
            // nothing.
            try {
                JSONObject json = new JSONObject(message);
                JSONArray jsonArray = json.optJSONArray("content");
                String skillId = json.optString("skillId");
                Logger.log("ModuleMessageObserver-Music", "skillId=" + skillId + "," + "jsonArray ===" +jsonArray);
                // Messages from these two skill ids are dropped before any parsing of the content
                // array.
                if("2018032900000012".equals(skillId)||"2018031400000014".equals(skillId)){
                    Logger.log("ModuleMessageObserver-Music","playMusicList fail,because of skillId not allowed. ");

                    return;
                }

                // A missing or non-array "content" field gives null, and the method then returns
                // without changing playback. An empty array still reaches playMusicList, with an
                // empty list.
                if (jsonArray != null) {
                    MusicPlayListManager manager = MusicPlayListManager.getInstance();
                    List<MusicInfo> musicInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The cast throws if an element is not a JSON object; the catch below then
                        // abandons the whole list.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        String title = jsonObject.optString("title");
                        String url = jsonObject.optString("linkUrl");

                        MusicInfo musicInfo = new MusicInfo();
                        // The id is the current time in milliseconds when the entry is built.
                        musicInfo.setMusicId(System.currentTimeMillis());
                        musicInfo.setXmlyContent(false);
                        musicInfo.setSongName(title);
                        musicInfo.setArtist("多媒体");
                        musicInfo.setAlbum("media_widget");
                        musicInfo.setMusicUrl(url);
                        musicInfo.setPlaying(false);

                        musicInfos.add(musicInfo);
                        Logger.log("ModuleMessageObserver-Music","musicInfo =="+musicInfo.toString());
                    }
                    manager.playMusicList(musicInfos);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            return;
        }

        // Here the message text is passed as the receiver's name, not as content.
        replyToRouter(obj, message);
    }

    /**
     * Sends obj to the provider named by replyToWho. Any name other than "navi", "traffic" or
     * "main" sends nothing. Routing errors are caught and only printed.
     */
    private static void replyToRouter(Parcelable obj, String replyToWho) {
        Logger.log("ModuleMessageObserver-Music", "requestObject, obj = " + obj + ", type = " + replyToWho);

        // 回复给navi
        if (TextUtils.equals(replyToWho, "navi")) {
            try {
                // The navi and traffic replies add the manager's current playing and exit flags as
                // strings beside the object.
                LocalRouter.getInstance(MusicModule.getApplication()).route(MusicModule.getApplication(),
                    RouterRequestBuilder.obtain(MusicModule.getApplication())
                        .domain("com.dorbevan.lite")
                        .provider("navi")
                        .action("navi")
                        .data("type", "response")
                        .data("playing", String.valueOf(MusicPlayListManager.getInstance().isPlaying()))
                        .data("exit", String.valueOf(MusicPlayListManager.getInstance().isExited()))
                        .object(obj));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else if (TextUtils.equals(replyToWho, "traffic")) {
            try {
                LocalRouter.getInstance(MusicModule.getApplication()).route(MusicModule.getApplication(),
                    RouterRequestBuilder.obtain(MusicModule.getApplication())
                        .domain("com.dorbevan.lite")
                        .provider("traffic")
                        .action("traffic")
                        .data("type", "response")
                        .data("playing", String.valueOf(MusicPlayListManager.getInstance().isPlaying()))
                        .data("exit", String.valueOf(MusicPlayListManager.getInstance().isExited()))
                        .object(obj));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else if (TextUtils.equals(replyToWho, "main")) {
            try {
                // The main reply uses the "common" action and carries only the type and the
                // object, without the playing or exit flags.
                LocalRouter.getInstance(MusicModule.getApplication()).route(MusicModule.getApplication(),
                    RouterRequestBuilder.obtain(MusicModule.getApplication())
                        .domain("com.dorbevan.lite")
                        .provider("main")
                        .action("common")
                        .data("type", "response")
                        .object(obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
