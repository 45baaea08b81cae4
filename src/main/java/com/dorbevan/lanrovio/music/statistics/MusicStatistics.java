/*
 * Sends music usage events to the page analysis service, and sends listen records to the music
 * query service. Every method except recordXmlyListenHistory follows one path. It returns if the
 * context is null, starts from the map the inherited createBaseParams returns, and adds
 * event-specific fields. It then calls reportEvent with a group and name taken from index 0 and 1
 * of an EventNames array, passing the inherited enabled flag. If GlobalServices has no page
 * analysis service at call time, the event is dropped silently. The class declares no fields of
 * its own, so its methods can be called in any order.
 */
package com.dorbevan.lanrovio.music.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.basepref.ContactsMd5Store;
import com.dorbevan.lanrovio.analytics.EventNames;
import com.dorbevan.lanrovio.analytics.StatsBase;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.dmh.DmhDataManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicStatistics extends StatsBase {

    /**
     * 上报默认事件
     */
    public static void reportDefaultEvent(Context context) {
        if (context == null) {
            return;
        }
        // Only the base parameters are sent, so this event carries no fields of its own.
        Map<String, String> params = createBaseParams(context);

        // Without a page analysis service the built params are discarded, and nothing is kept to
        // send later.
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.defaultEvent[0],
                    EventNames.EventGroups.MusicEvents.defaultEvent[1], params, enabled);
        }
    }

    /**
     * 上报音乐播放
     */
    public static void recordMusicPlay(Context context, boolean isComplete, MusicInfo info,
                                       int totalDuration, int playedDuration) {
        // A null info also ends the call, so neither the play event nor the DMH upload happens.
        if (context == null||info==null) {
            return;
        }
        // isComplete is used only in this log line and never reaches the reported params.
        Logger.i("MusicDataStatistic", "recordMusic --Play() isCompleted == " + isComplete);
        Map<String, String> params = createBaseParams(context);
        try {
            String artist=info.getArtist();
            String songName=info.getSongName();
            // Both durations are sent as given with no range check, unlike reportDuration, which
            // drops negatives.
            params.put("audioDuration", String.valueOf(totalDuration));
            params.put("playedTime", String.valueOf(playedDuration));
            // A null or empty artist or song becomes an empty string, so both keys are always
            // present.
            params.put("artist", TextUtils.isEmpty(info.getArtist()) ? "" : info.getArtist());
            params.put("song", TextUtils.isEmpty(songName) ? "" : songName);
            // The source is the first match in this order. Ximalaya content wins even when the
            // artist is the fixed news artist string or the ctype is a DMH value, and a track that
            // matches none is labelled qqmusic.
            if (info.isXmlyContent()){
                params.put("audioSource","ximalaya");
            }else if (!TextUtils.isEmpty(artist)&&"乐听新闻".equals(artist)){
                params.put("audioSource","leting");

                // extra is a JSON object string with category, id and deviceName, built only for
                // this source. For example, with no stored device name the JSON holds
                // "deviceName":"".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("category", info.getType());

                // String.valueOf turns a null ctype into the text "null" rather than leaving id
                // out.
                jsonObject.put("id", String.valueOf(info.getCtype()));
                // The stored device name is read twice, and null or empty gives an empty string.
                jsonObject.put("deviceName", TextUtils.isEmpty(ContactsMd5Store.BasePrefProvider.getDdsDeviceName(context)) ? "" : ContactsMd5Store.BasePrefProvider.getDdsDeviceName(context));
                params.put("extra",jsonObject.toString());
            }else if (TextUtils.equals(info.getCtype(),"DMH_MUSIC_RANK")
                    ||TextUtils.equals(info.getCtype(),"DMH_MUSIC_RADIO")){
                params.put("audioSource","dmh");
                // The DMH upload runs before the event is reported. It receives the track style,
                // the played duration and the current wall-clock time in milliseconds, and a new
                // DmhDataManager is created on each call.
                new DmhDataManager().doUpload(info.getStyle(),playedDuration,System.currentTimeMillis());
            }else {
                params.put("audioSource","qqmusic");
            }

            // This is reached only if building extra threw nothing. A JSONException jumps to the
            // catch, and then the play event is not reported at all.
            if (GlobalServices.getPageAnalyseService() != null) {
                GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.musicPlay[0],
                        EventNames.EventGroups.MusicEvents.musicPlay[1], params, enabled);
            }

        } catch (JSONException e) {
            // The failure is only printed, and the caller gets no signal that the event was lost.
            e.printStackTrace();
        }
    }

    // 上报分类和专辑名称
    public static void reportCategoryAlbum(Context context, String category, String album) {
        if (context == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        // category and album are put without any check, so null or empty values go through as
        // given.
        params.put("category", category);
        params.put("album", album);
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.categoryAlbum[0],
                    EventNames.EventGroups.MusicEvents.categoryAlbum[1], params, enabled);
        }
    }


    /**
     * 上报收听记录
     */
    public static void recordXmlyListenHistory(Context context, MusicInfo info, final int totalDuration,
                                               final int playedDuration, final long startTime) {
        if (context == null||info==null) {
            return;
        }
        // This log line is written even when the upload below is skipped for lack of a service.
        Logger.i("MusicDataStatistic", "recordXmlyListenHistory() called with: " + " id = [" + info.getMusicId() + "], duration = [" + totalDuration + "], playedTime = [" + playedDuration + "], startTime = [" + startTime + "]");
        // This builds no params and sends no page event. It hands the device id, track id, both
        // durations and startTime to the music query service, and does nothing if that service is
        // missing. It does not check isXmlyContent, so callers decide which tracks qualify.
        if (GlobalServices.getMusicQueryService() != null)
            GlobalServices.getMusicQueryService().uploadXmlyListenRecord(DeviceUtil2.getDeviceId(context), info.getMusicId(), totalDuration, playedDuration, startTime);
    }


    public static void reportPauseEvent(Context context) {
        if (context == null) {
            return;
        }
        // A pause carries no track or position data, only the base parameters.
        Map<String, String> params = createBaseParams(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.pause[0],
                    EventNames.EventGroups.MusicEvents.pause[1], params, enabled);
        }

    }

    /**
     * 上报选择的榜单名称
     */
    public static void reportRankName(Context context, String rankName) {
        // A null or empty rank name skips the whole event, not just the rankName field.
        if (context == null || TextUtils.isEmpty(rankName)) {
            return;
        }

        Map<String, String> params = createBaseParams(context);
        params.put("rankName", rankName);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.rankName[0],
                    EventNames.EventGroups.MusicEvents.rankName[1], params, enabled);
        }
    }

    /**
     * 上报QQ音乐版本号
     */
    public static void reportQqMusicVersion(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        // The installed version code of the named package is read on every call. The four version
        // methods build identical params and differ only in the event array they report under.
        params.put("version", String.valueOf(AppUtils.getAppVersionCode("com.tencent.qqmusic")));

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.qqMusicVersion[0],
                    EventNames.EventGroups.MusicEvents.qqMusicVersion[1], params, enabled);
        }
    }

    /**
     * 上报QQ音乐版本号
     */
    public static void reportQqMusicVersionList(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        // Same version field as reportQqMusicVersion; only the qqMusicVersionList event key
        // differs.
        params.put("version", String.valueOf(AppUtils.getAppVersionCode("com.tencent.qqmusic")));

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.qqMusicVersionList[0],
                    EventNames.EventGroups.MusicEvents.qqMusicVersionList[1], params, enabled);
        }
    }

    /**
     * 上报QQ音乐版本号
     */
    public static void reportQqMusicVersionSearch(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        // Same version field again, reported under qqMusicVersionSearch.
        params.put("version", String.valueOf(AppUtils.getAppVersionCode("com.tencent.qqmusic")));

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.qqMusicVersionSearch[0],
                    EventNames.EventGroups.MusicEvents.qqMusicVersionSearch[1], params, enabled);
        }
    }

    /**
     * 上报QQ音乐版本号
     */
    public static void reportQqMusicVersionPlay(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        // Same version field again, reported under qqMusicVersionPlay.
        params.put("version", String.valueOf(AppUtils.getAppVersionCode("com.tencent.qqmusic")));

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.qqMusicVersionPlay[0],
                    EventNames.EventGroups.MusicEvents.qqMusicVersionPlay[1], params, enabled);
        }
    }

    /**
     * 上报耗时
     */
    public static void reportTimeExpended(Context context, int timeExpended) {
        // Negative values are dropped, but zero is still reported. The key is "TimeExpended" with
        // a capital T, unlike the lower-camel keys in recordMusicPlay.
        if (context == null||timeExpended<0) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        params.put("TimeExpended", String.valueOf(timeExpended));

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.timeExpended[0],
                    EventNames.EventGroups.MusicEvents.timeExpended[1], params, enabled);
        }
    }

    /**
     * 上报时长
     */
    public static void reportDuration(Context context, int duration) {
        // Same rule as reportTimeExpended: a negative value skips the event and zero passes. The
        // key here is "Duration".
        if (context == null||duration<0) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        params.put("Duration", String.valueOf(duration));

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.duration[0],
                    EventNames.EventGroups.MusicEvents.duration[1], params, enabled);
        }
    }


    /**
     * 上报推荐事件
     */
    public static void reportRecommendEvent(Context context) {
        if (context == null) {
            return;
        }
        // Only the event array tells this apart from the other parameterless events such as
        // history or favorite.
        Map<String, String> params = createBaseParams(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.recommend[0],
                    EventNames.EventGroups.MusicEvents.recommend[1], params, enabled);
        }
    }


    /**
     * 上报历史事件
     */
    public static void reportHistoryEvent(Context context) {
        if (context == null) {
            return;
        }
        // Base parameters only, reported under the history event key.
        Map<String, String> params = createBaseParams(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.history[0],
                    EventNames.EventGroups.MusicEvents.history[1], params, enabled);
        }
    }

    /**
     * 上报收藏事件
     */
    public static void reportFavoriteEvent(Context context) {
        if (context == null) {
            return;
        }
        // Base parameters only, with no track identity attached to the favorite event.
        Map<String, String> params = createBaseParams(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.favorite[0],
                    EventNames.EventGroups.MusicEvents.favorite[1], params, enabled);
        }
    }

    /**
     * 上报搜索事件
     */
    public static void reportSearchEvent(Context context) {
        if (context == null) {
            return;
        }
        // No search text is sent, only the base parameters under the search key.
        Map<String, String> params = createBaseParams(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.search[0],
                    EventNames.EventGroups.MusicEvents.search[1], params, enabled);
        }
    }

    /**
     * 上报播放事件
     */
    public static void reportPlayEvent(Context context) {
        if (context == null) {
            return;
        }
        // This sends the play array with base params only. Per-track play data goes through
        // recordMusicPlay under musicPlay instead.
        Map<String, String> params = createBaseParams(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.play[0],
                    EventNames.EventGroups.MusicEvents.play[1], params, enabled);
        }
    }
    /**
     * 上报停止事件
     */
    public static void reportStopEvent(Context context) {
        if (context == null) {
            return;
        }
        // Like pause, stop carries only the base parameters and no track or position data.
        Map<String, String> params = createBaseParams(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().reportEvent(context, EventNames.EventGroups.MusicEvents.stop[0],
                    EventNames.EventGroups.MusicEvents.stop[1], params, enabled);
        }
    }
}
