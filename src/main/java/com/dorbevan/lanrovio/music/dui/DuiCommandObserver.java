/*
 * Routes a voice command either straight to the shared MusicCommandObserver dispatcher or, for the
 * playback and exit commands listed below, through a wait for the music module. For those commands
 * the music screen is first brought to the front. An Observable then polls every 50 ms until
 * AppModuleDelegate reports the music module, emits the data once and completes. observeOn hands
 * that emission to the Android main thread, where the observer from getMusicObserver runs the
 * command. No subscribeOn is set, so the polling runs on the thread that called onCall, and onCall
 * returns only after the module exists.
 */
package com.dorbevan.lanrovio.music.dui;

import static com.dorbevan.lanrovio.music.dui.DuiConstants.*;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.module.AppModuleDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DuiCommandObserver {

    private static final String TAG = "DuiCommandObserver-Music";

    public static void onCall(final String command, final String data) {
        AILog.d(TAG, "command:" + command + ",data:" + data);
        // Only the commands in this list wait for the music module. Any other command, such as a
        // play-list select or a cellular-data prompt, goes to call at once on the caller's thread.
        if (command.equals(MUSIC_COMMAND_OPEN)
                || command.equals(MUSIC_COMMAND_SEARCH_AND_PLAY)
                || command.equals(MUSIC_COMMAND_PLAY_LOCAL)
                || command.equals(MUSIC_COMMAND_EXIT)
                || command.equals(MUSIC_COMMAND_NEWS_EXIT)
                || command.equals(MUSIC_COMMAND_FM_EXIT)
                || command.equals(MUSIC_COMMAND_PAUSE)
                || command.equals(MUSIC_COMMAND_PREVIOUS)
                || command.equals(MUSIC_COMMAND_NEXT)
                || command.equals(MUSIC_COMMAND_RANDOM)
                || command.equals(MUSIC_COMMAND_INORDER)
                || command.equals(MUSIC_COMMAND_SINGLE)
                || command.equals(MUSIC_COMMAND_MODEL_NEXT)
                || command.equals(MUSIC_COMMAND_PLAY_ALBUM_MUSIC)
                || command.equals(MUSIC_COMMAND_CHANGE)
                || command.equals(MUSIC_COMMAND_MUSIC_NEWS_RESULT)
                || command.equals(MUSIC_COMMAND_MUSIC_NEWS_EMPTY)
                || command.equals(MUSIC_COMMAND_PLAY)) {
            MusicApplicationLogic.bringToFront();
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    while (true) {
                        if (AppModuleDelegate.hasMusicModule()) {
                            break;
                        }
                        // An interrupt is logged and the loop keeps polling, so only the module
                        // appearing ends the wait.
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.onNext(data);
                    e.onComplete();
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MusicCommandObserver.getInstance().getMusicObserver(command, data));
        } else {
            MusicCommandObserver.getInstance().call(command, data);
        }
    }

}
