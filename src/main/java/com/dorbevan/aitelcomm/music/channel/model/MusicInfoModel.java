/*
 * Lazily creates one shared instance per process through double-checked locking. Both public
 * operations are no-ops: putMusicList stores nothing, normalize returns its argument, and no
 * method in the class reads or writes the private map.
 */
package com.dorbevan.aitelcomm.music.channel.model;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音乐对象映射模型，维护一份常用音乐列表到对象的哈希映射
 */
public class MusicInfoModel {
    private static String TAG = "MusicInfoModel";
    /**
     * volatile makes the fully constructed instance visible to other threads under double-checked
     * locking.
     */
    private static volatile MusicInfoModel instance;

    private Map<String, List<? extends MusicInfo>> musicInfoMap = new HashMap<>();

    public static MusicInfoModel getInstance() {
        // The unlocked check skips synchronization after creation, and the second check inside the
        // lock stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (MusicInfoModel.class) {
                if (instance == null) {
                    instance = new MusicInfoModel();
                }
            }
        }

        return instance;
    }

    @Deprecated
    public void putMusicList(String key, List<? extends MusicInfo> list) {
    }

    @Deprecated
    public MusicInfo normalize(MusicInfo musicInfo) {
        // Returns the same reference, so null in gives null out.
        return musicInfo;
    }
}
