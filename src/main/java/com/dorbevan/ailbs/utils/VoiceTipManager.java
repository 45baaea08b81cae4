/*
 * Builds short lists of example voice-command phrases for the screen. Each phrase is drawn at
 * random from static keyword pools, and the choice depends on the scene (main, navigation,
 * traffic, music), on whether music playback has exited, and on the navigation flag.
 * updateZoomTips and updateOrientationTips rewrite their pools in place, so later tip calls
 * reflect the last map state they were given. getSplitTips joins a scene's phrases into two quoted
 * display lines, each capped by a character count.
 */
package com.dorbevan.ailbs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.basepref.BasePrefProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoiceTipManager {

    /**
     * Scene that decides which tip builder getTips and getTipsWithOverview call.
     */
    public enum VoiceTipEnum {
        MAIN, NAVIGATION, TRAFFIC, MUSIC;
    }

    @SuppressLint("StaticFieldLeak")
    private static volatile VoiceTipManager instance;
    /**
     * The application context rather than the caller's, so a passed-in Activity is not held by the
     * static instance.
     */
    private Context appContext;
    /**
     * All pools are static and filled once in the static block. Most are only read, but the zoom
     * and orientation pools are cleared and refilled by the update methods.
     */
    private static List<String> mapKeywords;
    private static List<String> zoomKeywords;
    private static List<String> orientationKeywords;
    private static List<String> overviewKeywords;
    private static List<String> overviewToggleKeywords;
    private static List<String> routeKeywords;
    private static List<String> trafficKeywords;
    private static List<String> musicControlKeywords;
    private static List<String> musicCategories;
    private static List<String> navigationKeywords;
    private static List<String> callKeywords;
    private float currentZoom;
    /**
     * When true, the music-category picks may also reach the last entries of musicCategories (see
     * getMainTips and getMusicTips).
     */
    private boolean navigationActive = false;
    private static List<String> playModes;

    private VoiceTipManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static VoiceTipManager getInstance(Context context) {
        // Double-checked locking: the volatile field plus the second null check under the lock let
        // only one thread build the instance.
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new VoiceTipManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Picks a play-mode phrase from the stored music mode. Mode 1 gives index 1 or 2 (随机播放 or
     * 单曲循环), mode 2 gives 顺序播放 or 单曲循环, and mode 3 gives index 0 or 1. Any other mode returns an
     * empty string, which callers still add as a tip.
     */
    private String pickPlayModeTip() {
        int mode = BasePrefProvider.getMusicMode(appContext);
        switch (mode) {
            case 1:
                return playModes.get(new Random().nextInt(2) + 1);
            case 2:
                return new Random().nextBoolean() ? "顺序播放" : "单曲循环";
            case 3:
                return playModes.get(new Random().nextInt(2));
            default:
                return "";
        }
    }

    static {
        // Entry order matters: callers pick some entries by fixed index ranges, such as
        // musicCategories 0–7 and navigationKeywords index and index+1 up to 4.
        mapKeywords = new ArrayList<>();
        mapKeywords.add("地图");
        mapKeywords.add("打开地图");
        zoomKeywords = new ArrayList<>();
        zoomKeywords.add("放大地图");
        zoomKeywords.add("缩小地图");
        zoomKeywords.add("恢复地图");
        orientationKeywords = new ArrayList<>();
        orientationKeywords.add("地图朝北");
        orientationKeywords.add("车头朝前");
        routeKeywords = new ArrayList<>();
        routeKeywords.add("优化路线");
        routeKeywords.add("我在主路");
        routeKeywords.add("我在辅路");
        trafficKeywords = new ArrayList<>();
        trafficKeywords.add("前面堵不堵");
        trafficKeywords.add("还有多远/还有多久");
        trafficKeywords.add("现在在哪里");
        overviewKeywords = new ArrayList<>();
        overviewKeywords.add("全览图");
        overviewKeywords.add("查看全览图");
        overviewKeywords.add("打开路况");
        overviewToggleKeywords = new ArrayList<>();
        overviewToggleKeywords.add("全览图");
        overviewToggleKeywords.add("查看全览图");
        overviewToggleKeywords.add("关闭路况");
        musicControlKeywords = new ArrayList<>();
        musicControlKeywords.add("下一首");
        musicControlKeywords.add("换一首");
        musicControlKeywords.add("查看播放列表");
        musicCategories = new ArrayList<>();
        musicCategories.add("播放音乐");
        musicCategories.add("播放热歌榜");
        musicCategories.add("播放飙升榜");
        musicCategories.add("播放摇滚");
        musicCategories.add("播放民谣");
        musicCategories.add("播放脱口秀");
        musicCategories.add("播放相声");
        musicCategories.add("播放本地");
        playModes = new ArrayList<>();
        playModes.add("顺序播放");
        playModes.add("随机播放");
        playModes.add("单曲循环");
        navigationKeywords = new ArrayList<>();
        navigationKeywords.add("导航");
        navigationKeywords.add("导航去天安门");
        navigationKeywords.add("去最近的停车场");
        navigationKeywords.add("导航回家");
        navigationKeywords.add("导航去公司");
        callKeywords = new ArrayList<>();
        callKeywords.add("打电话");
    }

    /**
     * 地图缩放提示语
     */
    public void updateZoomTips(float zoomLevel) {
        // Ranges: above 5 and below 19 offer zoom in and out, 19 and up only zoom out, and 5 or
        // less only zoom in. Example: 19 gives 缩小地图 and 恢复地图.
        currentZoom = zoomLevel;
        Logger.d("VoiceTipManager","zoom:" + zoomLevel);
        zoomKeywords.clear();
        if (zoomLevel > 5 && zoomLevel < 19) {
            zoomKeywords.add("放大地图");
            zoomKeywords.add("缩小地图");
        } else if (zoomLevel >= 19) {
            zoomKeywords.add("缩小地图");
        } else if (zoomLevel <= 5) {
            zoomKeywords.add("放大地图");
        }

        // At exactly 15 the restore phrase is left out, so 15 yields only the two zoom phrases.
        if (zoomLevel != 15)
            zoomKeywords.add("恢复地图");
    }

    /**
     * 地图方向提示语
     */
    public void updateOrientationTips(int orientation) {
        // Orientation 1 offers only 车头朝前 and 2 only 地图朝北; any other value offers both.
        orientationKeywords.clear();
        if (orientation == 1) {
            orientationKeywords.add("车头朝前");
        } else if (orientation == 2) {
            orientationKeywords.add("地图朝北");
        } else {
            orientationKeywords.add("地图朝北");
            orientationKeywords.add("车头朝前");
        }

    }

    /**
     * NAVIGATION here always uses the overview pool with 打开路况. A null scene makes the enum switch
     * throw NullPointerException. musicStatus may be null only for MAIN, since the other builders
     * call isExit on it.
     */
    public List<String> getTips(VoiceTipEnum voiceTipEnum, MusicStatus musicStatus) {
        switch (voiceTipEnum) {
            case MAIN:
                return getMainTips(musicStatus);
            case NAVIGATION:
                return getNavigationTips(musicStatus, false);
            case TRAFFIC:
                return getTrafficTips(musicStatus);
            case MUSIC:
                return getMusicTips(musicStatus);
        }
        return null;
    }

    /**
     * Same as getTips except for NAVIGATION, where isRouteVisible picks the pool that offers 关闭路况
     * instead of 打开路况.
     */
    public List<String> getTipsWithOverview(VoiceTipEnum voiceTipEnum, MusicStatus musicStatus,
                                            boolean isRouteVisible) {
        switch (voiceTipEnum) {
            case MAIN:
                return getMainTips(musicStatus);
            case NAVIGATION:
                return getNavigationTips(musicStatus, isRouteVisible);
            case TRAFFIC:
                return getTrafficTips(musicStatus);
            case MUSIC:
                return getMusicTips(musicStatus);
        }
        return null;
    }

    /**
     * 按长度拆分 提示语
     *
     * @param voiceTipEnum 场景
     * @param musicStatus  音乐状态
     * @param length       每条提示 最大长度（按字符数计）
     */
    public List<String> getSplitTips(VoiceTipEnum voiceTipEnum, MusicStatus musicStatus, int length) {
        // Returns two display lines, or null when the scene yields no tips.
        List<String> tips = getTips(voiceTipEnum, musicStatus);
        return splitByLength(tips, length);
    }

    /**
     * Wraps each phrase as a quoted item plus two spaces, then fills line one greedily while the
     * running length stays within length. Line two starts at the first item that did not fit and
     * fills the same way, and the remaining items are dropped. Example: items "导航" and "地图" are 6
     * chars each, so with length 10 line one holds the first item and line two the second. If the
     * first item alone is longer than length, both lines are empty.
     */
    private List<String> splitByLength(List<String> inputs, int length) {
        List<String> tips = new ArrayList<>();
        List<String> items = new ArrayList<>();
        if (inputs != null && inputs.size() > 0) {
            int itemLength = 0;

            String firstTips = "";
            String secondTips = "";

            // Index of the first item that did not fit on line one; line two starts there.
            int firstIndex = 0;
            for (int i = 0; i < inputs.size(); i++) {
                items.add("\"" + inputs.get(i) + "\"" + "  ");
            }

            for (int i = 0; i < items.size(); i++) {
                itemLength += items.get(i).length();

                if (itemLength > length) {
                    break;
                } else {
                    firstTips = firstTips + items.get(i);
                    firstIndex = i + 1;
                }
            }
            tips.add(firstTips);

            itemLength = 0;
            for (int i = firstIndex; i < items.size(); i++) {
                itemLength += items.get(i).length();

                if (itemLength > length) {
                    break;
                } else {
                    secondTips = secondTips + items.get(i);
                }
            }
            tips.add(secondTips);

            return tips;
        }
        return null;
    }

    private List<String> getMusicTips(MusicStatus musicStatus) {
        List<String> tips = new ArrayList<>();
        // With music exited, the list offers a navigation phrase, a map phrase and three music
        // categories.
        if (musicStatus.isExit()) {
            tips.add(navigationKeywords.get(new Random().nextInt(navigationKeywords.size())));
            tips.add(mapKeywords.get(new Random().nextInt(mapKeywords.size())));
            // nextInt(1) is always 0, so this is always 播放音乐.
            tips.add(musicCategories.get(new Random().nextInt(1)));
            // Index 1–3: the two charts or 播放摇滚.
            tips.add(musicCategories.get(new Random().nextInt(3) + 1));
            // Index 4–6 normally, 4–7 while navigating, so only then can 播放本地 be offered.
            tips.add(musicCategories.get(isNavigationActive() ? new Random().nextInt(4) + 4 : new Random().nextInt(3) + 4));
        } else {
            tips.add(navigationKeywords.get(new Random().nextInt(navigationKeywords.size())));
            tips.add(mapKeywords.get(new Random().nextInt(mapKeywords.size())));
            // With music running, the list offers a control phrase, a play-mode phrase and a
            // pause/resume phrase.
            tips.add(musicControlKeywords.get(new Random().nextInt(musicControlKeywords.size())));
            tips.add(pickPlayModeTip());
            tips.add(musicStatus.isRealPause() ? "暂停" : "继续播放");
        }
        return tips;
    }

    private List<String> getTrafficTips(MusicStatus musicStatus) {
        List<String> tips = new ArrayList<>();
        if (musicStatus.isExit()) {
            tips.add(navigationKeywords.get(new Random().nextInt(navigationKeywords.size())));
            tips.add(zoomKeywords.get(new Random().nextInt(zoomKeywords.size())));
            tips.add(orientationKeywords.get(new Random().nextInt(orientationKeywords.size())));
            tips.add(callKeywords.get(new Random().nextInt(callKeywords.size())));
            // Any category while navigating; otherwise the last one, 播放本地, is excluded.
            tips.add(musicCategories.get(isNavigationActive() ? new Random().nextInt(musicCategories.size()) : new Random().nextInt(musicCategories.size() - 1)));
        } else {
            tips.add(navigationKeywords.get(new Random().nextInt(navigationKeywords.size())));
            tips.add(zoomKeywords.get(new Random().nextInt(zoomKeywords.size())));
            tips.add(orientationKeywords.get(new Random().nextInt(orientationKeywords.size())));
            tips.add(callKeywords.get(new Random().nextInt(callKeywords.size())));

            // One music tip is added, with chances 1/2 control, 1/4 play mode and 1/4
            // pause/resume.
            if (new Random().nextBoolean()) {
                tips.add(musicControlKeywords.get(new Random().nextInt(musicControlKeywords.size())));
            } else if (new Random().nextBoolean()) {
                tips.add(pickPlayModeTip());
            } else {
                tips.add(musicStatus.isRealPause() ? "暂停" : "继续播放");
            }
        }
        return tips;
    }

    /**
     * Builds four tips from the music state plus a fixed last entry, always five in total.
     */
    private List<String> getNavigationTips(MusicStatus musicStatus, boolean isRouteVisible) {
        List<String> tips = new ArrayList<>();
        if (musicStatus.isExit()) {
            // A visible route switches to the pool that offers 关闭路况 in place of 打开路况.
            tips.add(isRouteVisible ? overviewToggleKeywords.get(new Random().nextInt(overviewToggleKeywords.size())) : overviewKeywords.get(new Random().nextInt(overviewKeywords.size())));
            tips.add(zoomKeywords.get(new Random().nextInt(zoomKeywords.size())));
            tips.add(routeKeywords.get(new Random().nextInt(routeKeywords.size())));

            tips.add(musicCategories.get(isNavigationActive() ? new Random().nextInt(musicCategories.size()) : new Random().nextInt(musicCategories.size() - 1)));
        } else {
            tips.add(isRouteVisible ? overviewToggleKeywords.get(new Random().nextInt(overviewToggleKeywords.size())) : overviewKeywords.get(new Random().nextInt(overviewKeywords.size())));
            tips.add(zoomKeywords.get(new Random().nextInt(zoomKeywords.size())));
            tips.add(routeKeywords.get(new Random().nextInt(routeKeywords.size())));

            // Chances are 1/2, 1/4 and 1/4, as in getTrafficTips.
            if (new Random().nextBoolean()) {
                tips.add(musicControlKeywords.get(new Random().nextInt(musicControlKeywords.size())));
            } else if (new Random().nextBoolean()) {
                tips.add(pickPlayModeTip());
            } else {
                tips.add(musicStatus.isRealPause() ? "暂停" : "继续播放");
            }
        }
        // Added in both branches, so exit navigation is always offered last.
        tips.add("退出导航");
        return tips;
    }

    /**
     * A null musicStatus is treated as exited.
     */
    private List<String> getMainTips(MusicStatus musicStatus) {
        List<String> tips = new ArrayList<>();
        if (musicStatus == null || musicStatus.isExit()) {
            tips.add(navigationKeywords.get(new Random().nextInt(navigationKeywords.size())));
            tips.add(mapKeywords.get(new Random().nextInt(mapKeywords.size())));
            tips.add(callKeywords.get(new Random().nextInt(callKeywords.size())));
            // Index 1–3, so 播放音乐 (index 0) is never offered here.
            tips.add(musicCategories.get(new Random().nextInt(3) + 1));

            tips.add(musicCategories.get(isNavigationActive() ? new Random().nextInt(4) + 4 : new Random().nextInt(3) + 4));
        } else {
            // index is 0–3, so index+1 stays within the five navigation phrases and gives two
            // adjacent, distinct ones. Example: 3 gives 导航回家 and 导航去公司.
            int index = (new Random()).nextInt(4);
            tips.add(navigationKeywords.get(index));
            tips.add(navigationKeywords.get(index + 1));
            tips.add(mapKeywords.get(new Random().nextInt(mapKeywords.size())));
            tips.add(callKeywords.get(new Random().nextInt(callKeywords.size())));
            if (new Random().nextBoolean()) {
                tips.add(musicControlKeywords.get(new Random().nextInt(musicControlKeywords.size())));
            } else if (new Random().nextBoolean()) {
                tips.add(pickPlayModeTip());
            } else {
                tips.add(musicStatus.isRealPause() ? "暂停" : "继续播放");
            }
        }
        return tips;
    }

    /**
     * Logs on every read, including each read made while building tips.
     */
    public boolean isNavigationActive() {
        Logger.d("VoiceTipManager","" + navigationActive);
        return navigationActive;
    }

    /**
     * Plain field write with no synchronization; it changes which music categories the later tip
     * calls can pick.
     */
    public void setNavigationActive(boolean active) {
        Logger.d("VoiceTipManager","" + active);
        navigationActive = active;
    }
}
