/*
 * Answers data queries from the voice system about the music play list and the FM program list. A
 * play-list query with no stored songs is answered at once with an empty list widget. Otherwise
 * the music screen is brought to the front, a poll on the calling thread waits in 50 ms steps for
 * the music module, and the observer from getNativeObserver runs query on the main thread. Names
 * other than the two query APIs go directly to the command dispatcher call.
 */
package com.dorbevan.lanrovio.music.dui;

import static com.dorbevan.lanrovio.music.dui.DuiConstants.*;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.dui.utils.DuiWidgetUtils;
import com.dorbevan.lanrovio.music.utils.MusicPlayListManager;
import com.dorbevan.module.AppModuleDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONArray;

public class DuiNativeApiObserver {
    private static String TAG = "DuiNativeApiObserver-Music";

    public static void onQuery(final String nativeApi, final String data) {
        AILog.d(TAG, "nativeApi : " + nativeApi + " data  : " + data);

        if (nativeApi.equals(MUSIC_API_PLAY_LIST_GET) || nativeApi.equals(MUSIC_API_FM_PROGRAM_GET)) {
            // An empty JSONArray serializes to [], which DuiWidgetUtils wraps as the widget sent
            // back under the same API name. A null list and an empty list both take this path, and
            // return skips bringing the app forward.
            if (nativeApi.equals(MUSIC_API_PLAY_LIST_GET)) {//当列表为空时，直接返回空
                List<MusicInfo> list = MusicPlayListManager.getInstance().getMusicPlayList();
                if (list == null || list.isEmpty()) {
                    JSONArray musicItems = new JSONArray();
                    String listWidgetStr = DuiWidgetUtils.formatListWidget(musicItems.toString());
                    AppModuleDelegate.getVoiceModule().sendListWidgetFeedback(nativeApi, listWidgetStr);
                    return;
                }
            }
            MusicApplicationLogic.bringToFront();
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    while (true) {
                        if (AppModuleDelegate.hasMusicModule()) {
                            break;
                        }
                        // As with commands, an interrupt is only logged and does not end the wait.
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
                    .subscribe(MusicCommandObserver.getInstance().getNativeObserver(nativeApi, data));
        } else {
            MusicCommandObserver.getInstance().call(nativeApi, data);
        }
    }

}
