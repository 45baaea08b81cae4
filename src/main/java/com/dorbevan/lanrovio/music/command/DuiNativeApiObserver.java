/*
 * Handles native API queries with the same wait-for-module pattern as the command observer. Four
 * API names go through the deferred path, and the result is delivered on the main thread to the
 * observer from createNativeObserver. Every other name is handed to
 * MusicCommandDispatcher.handleCommand immediately. The playlist query is short-circuited: when
 * the current play list is null or empty, the voice module is answered at once with an empty list
 * widget, and neither the popup nor the wait happens.
 */
package com.dorbevan.lanrovio.music.command;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.widget.ListWidget2;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.modules.ModuleRegistry;

import io.reactivex.Observable;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class DuiNativeApiObserver {
    private static String TAG = "DuiNativeApiObserver-Music";

    public static void handleNativeApi(String nativeApi, final String data) {
        Logger.log(TAG,
                "nativeApi : " + nativeApi + " data  : " + data);
        // A null nativeApi throws NullPointerException at this first equals call.
        if (nativeApi.equals("com.dorbevan.music.playlist.get")
                || nativeApi.equals("com.dorbevan.music.changelist.get")
                || nativeApi.equals("com.dorbevan.music.changelist.get.data")
                || nativeApi.equals("com.dorbevan.music.fm.program.get"))
        {
            // Only the playlist query checks local state first. The change-list and FM-program
            // queries always wait for the module.
            if (nativeApi.equals("com.dorbevan.music.playlist.get")) {
                List<MusicInfo> list = MusicPlayListManager.getInstance().getMusicPlayList();
                if (null == list || list.isEmpty()) {
                    // The reply is keyed by the API name and carries a widget with no items, so
                    // the voice side still gets an answer. Returning here skips registerPopup and
                    // the background wait.
                    ModuleRegistry.getVoiceModule().setCallback(nativeApi, new ListWidget2.Builder().build());
                    return;
                }
            }
            MusicModule.registerPopup();
            Observable.create(new ObservableOnSubscribe<String>() {

                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    // Polls every 50 ms with no timeout. Once more than 40 polls have passed
                    // (about 2 s), the wake-up-screen preference is set on each further poll.
                    // Interrupts are printed and ignored.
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
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(new NewThreadScheduler())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(MusicCommandDispatcher.getInstance().createNativeObserver(nativeApi, data));
        } else {
            // Names outside the four queries are handled synchronously as ordinary commands.
            MusicCommandDispatcher.getInstance().handleCommand(nativeApi, data);
        }
    }
}
