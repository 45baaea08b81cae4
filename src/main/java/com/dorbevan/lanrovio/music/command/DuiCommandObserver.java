/*
 * Routes incoming command strings either to an immediate dispatch or to a deferred dispatch that
 * first waits for the music module. For the listed commands it registers the popup. It then polls
 * ModuleRegistry.hasMusicModule on a new thread every 50 ms and, once the module is present,
 * delivers the data on the Android main thread to the observer built by createDispatchObserver.
 * While waiting, after more than 40 polls (about 2 s) it sets the wake-up-screen preference on
 * each further poll. Any other command goes straight to MusicCommandDispatcher.handleCommand on
 * the caller's thread.
 */
package com.dorbevan.lanrovio.music.command;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.modules.ModuleRegistry;

import io.reactivex.Observable;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DuiCommandObserver {

    /**
     * 观察并处理命令
     *
     * @param command 命令
     * @param data    数据
     */
    public static void handleCommand(String command, final String data) {
        Logger.log("DuiCommandObserver-Music", "command:" + command + ",data:" + data);
        // Only these exact strings take the deferred path. equals is called on command itself, so
        // a null command throws NullPointerException here, after it has been logged.
        if (command.equals("com.dorbevan.music.open")
                || command.equals("com.dorbevan.music.searchAndPlay")
                || command.equals("com.dorbevan.music.play.local")
                || command.equals("com.dorbevan.music.exit")
                || command.equals("com.dorbevan.news.exit")
                || command.equals("com.dorbevan.music.fm.exit")          //关闭FM
                || command.equals("com.dorbevan.music.previous")           //上一首
                || command.equals("com.dorbevan.music.model.random")         //切换随机模式
                || command.equals("com.dorbevan.music.model.inorder")        //切换顺序模式
                || command.equals("com.dorbevan.music.model.single")         //切换单曲循环
                || command.equals("com.dorbevan.music.model.next")
                || command.equals("com.dorbevan.music.fm.searchAndPlay")
                || command.equals("com.dorbevan.music.change")           //换一个
                || command.equals("com.dorbevan.news.playlist")
                || command.equals("com.dorbevan.news.playlist.empty")
                || command.equals("com.dorbevan.music.play")
                || command.equals("com.dorbevan.music.playboard")
                || command.equals("com.dorbevan.music.control")
                || command.equals("com.dorbevan.music.list.searchAndPlay")
                || command.equals("com.dorbevan.music.radio")
                || command.equals("com.dorbevan.music.dmhRadio")
                || command.equals("com.dorbevan.music.online")
                || command.equals("com.dorbevan.music.play.mymusic")
                || command.equals("com.dorbevan.music.changelist.get")
                || command.equals("com.dorbevan.music.changelist.get.data")
                || command.equals("com.dorbevan.music.info")
        ) {
            // The popup is registered on the calling thread before the wait starts, so it is in
            // place whether or not the module is ready yet.
            MusicModule.registerPopup();
            Observable.create(new ObservableOnSubscribe<String>() {

                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    // time counts completed 50 ms sleeps. For example, at the 41st poll (about
                    // 2.05 s) the condition time > 40 first holds, and the flag is then set again
                    // on every later poll rather than once.
                    int time=0;
                    // 等待音乐模块就绪
                    while (!ModuleRegistry.hasMusicModule()) {
                        try {
                            Thread.sleep(50);
                            time++;
                            if (time > 40) {
                                BasePrefProvider.setKeyWakeupScreen(MusicModule.getApplication(), true);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Data is emitted only after the module exists, so the dispatch observer
                    // always runs with the music module registered.
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(new NewThreadScheduler())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(MusicCommandDispatcher.getInstance().createDispatchObserver(command, data));
        } else {
            // Every unlisted command is dispatched synchronously, with no wait for the music
            // module.
            MusicCommandDispatcher.getInstance().handleCommand(command, data);
        }
    }


}
