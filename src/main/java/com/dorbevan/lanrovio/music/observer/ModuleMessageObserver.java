/*
 * Dispatches module messages by protocol name to the MusicPlayListManager singleton. For the
 * request and music_status protocols it also sends a reply back through LocalRouter. The second
 * argument of onMessage is not parsed; it is passed on as the reply domain, which picks the router
 * provider. Unknown protocols and unknown domains are silently ignored, and routing errors are
 * only printed.
 */
package com.dorbevan.lanrovio.music.observer;

import android.text.TextUtils;

import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.dui.DuiCommandObserver;
import com.dorbevan.lanrovio.music.utils.MusicPlayListManager;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;

public class ModuleMessageObserver {

    /**
     * Protocols match exactly and case-sensitively through TextUtils.equals, which returns false
     * rather than throwing for a null protocol.
     */
    public static void onMessage(String protocol, String json) {
        if (TextUtils.equals(protocol, "request")) {
            //返回当前歌曲信息
            requestObject(MusicPlayListManager.getInstance().getCurrentMusicInfo(), json);
        } else if (TextUtils.equals(protocol, "play_state")) {
            //播放/暂停
            MusicPlayListManager.getInstance().switchPlayState();
        } else if (TextUtils.equals(protocol, "next_song")) {
            //下一首
            MusicPlayListManager.getInstance().nextMusic();
        } else if (TextUtils.equals(protocol, "pause_song_dialog")) {
            //dialog界面暂停播放
            MusicPlayListManager.getInstance().pauseMusicByDialog();
        } else if (TextUtils.equals(protocol, "resume_song_dialog")) {
            //dialog界面恢复播放
            MusicPlayListManager.getInstance().resumeMusicByDialog();
        } else if (TextUtils.equals(protocol, "music_status")) {
            //获取当前播放音乐的状态
            MusicPlayListManager manager = MusicPlayListManager.getInstance();
            // Snapshot taken at message time from five manager getters, in constructor order:
            // position, playing, exit, has play list, paused by audio focus.
            MusicStatus status = new MusicStatus(manager.getCurrentPlayPosition(),
                    manager.isPlaying(), manager.isExitMusic(), manager.isHasPlayList(), manager.isPauseByAudioFocus());
            requestObject(status, json);
        } else if (TextUtils.equals(protocol, "search_and_play_music")) {

            // Hands off to the handler of the com.dorbevan.music.open command, with empty data.
            DuiCommandObserver.onCall("com.dorbevan.music.open", "");

        } else if (TextUtils.equals(protocol, "pause_song")) {
            // pause_song and resume_song pass false, while the dialog variants above go through
            // their own manager methods.
            MusicPlayListManager.getInstance().pauseMusic(false);
        } else if (TextUtils.equals(protocol, "resume_song")) {
            MusicPlayListManager.getInstance().resumeMusic(false);
        }

    }


    /**
     * domain selects provider and action: navi gives navi/navi, traffic gives traffic/traffic,
     * main gives main/common. Every reply targets com.dorbevan.lite with type=response and obj
     * attached; any other domain sends nothing.
     */
    private static void requestObject(Object obj, String domain) {
        if (TextUtils.equals(domain, "navi")) {
            try {
                // navi and traffic replies also carry playing and exit as the strings "true" or
                // "false", read when the reply is built; main replies carry only the object.
                LocalRouter.getInstance(MusicApplicationLogic.getApplication()).rxRoute(MusicApplicationLogic.getApplication(), RouterRequestUtil.obtain(MusicApplicationLogic.getApplication())
                        .domain("com.dorbevan.lite")
                        .provider("navi")
                        .action("navi")
                        .data("type", "response")
                        .data("playing", String.valueOf(MusicPlayListManager.getInstance().isPlaying()))
                        .data("exit", String.valueOf(MusicPlayListManager.getInstance().isExitMusic()))
                        .reqeustObject(obj));
            } catch (Exception e) {
                // The exception is printed and swallowed, so a routing failure never propagates to
                // the caller of onMessage.
                e.printStackTrace();
            }
        } else if (TextUtils.equals(domain, "traffic")) {
            try {
                LocalRouter.getInstance(MusicApplicationLogic.getApplication()).rxRoute(MusicApplicationLogic.getApplication(), RouterRequestUtil.obtain(MusicApplicationLogic.getApplication())
                        .domain("com.dorbevan.lite")
                        .provider("traffic")
                        .action("traffic")
                        .data("type", "response")
                        .data("playing", String.valueOf(MusicPlayListManager.getInstance().isPlaying()))
                        .data("exit", String.valueOf(MusicPlayListManager.getInstance().isExitMusic()))
                        .reqeustObject(obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(domain, "main")) {
            try {
                LocalRouter.getInstance(MusicApplicationLogic.getApplication()).rxRoute(MusicApplicationLogic.getApplication(), RouterRequestUtil.obtain(MusicApplicationLogic.getApplication())
                        .domain("com.dorbevan.lite")
                        .provider("main")
                        .action("common")
                        .data("type", "response")
                        .reqeustObject(obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
