/*
 * Converts music entries between MusicInfo and DeviceFirmware records, then resolves chart and
 * radio names into prefixed JSON id strings. Lists are mapped field by field, and the conversion
 * type decides which fields are copied. During conversion, qplayTypeOf parses the JSON kept in an
 * entry's URL to set the offset that filterPlayableEntries and filterRadioEntries later test.
 * fillTopInfo merges a server chart or radio list into stored entries and saves the static
 * appContext. Only after that do updateRankId and getRadioId write ids into the preference pool,
 * which getBoardId and getRadioIdByName read before their fixed tables. isQplayAvailable checks
 * that the target player app is installed and newer than a minimum version.
 */
package com.dorbevan.lanrovio.music.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResponseHandler;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.category.MusicConstants;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.common.ResultCallback;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.media.provider.model.qq.request.QPlayRankResponse;
import com.dorbevan.media.provider.model.qq.request.QplayRankInfoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ音乐列表转换
 */

public class QplayConvertUtil {
    /**
     * Package name used by isQplayAvailable for the install check and the version check alike.
     */
    public static String qqMusicPackage = "com.tencent.qqmusic"; // QQ音乐包名
    /**
     * Exclusive lower bound: isQplayAvailable needs a version code strictly greater than this, so
     * 600 fails and 601 passes.
     */
    public static int minVersionCode = 600;             // QQ音乐支持调起播放的最低版本要求
    public static String qqMusicActivity = "com.tencent.qqmusic.activity.AppStarterActivity"; // QQ音乐启动Activity

    /**
     * Builds a new MusicInfo list from stored DeviceFirmware records, the reverse of
     * musicInfoToQplayInfo. fileName becomes the music URL, version the song name, totalSize the
     * qplay type and checksum the artist. Each result is marked as qplay content. The input list
     * is only read, and the returned list is always a new, possibly empty ArrayList.
     */
    public static List<MusicInfo> qplayInfoToMusicInfo(List<DeviceFirmware> qplayInfos, int type) {

        Logger.d(QplayConvertUtil.class.getSimpleName(), "qplayInfo2MusicInfo type:" + type);
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        // A null or empty input skips the switch and returns the empty list.
        if (qplayInfos != null && qplayInfos.size() > 0) {
            switch (type) {
                // Types 0 and 3 also copy the stored url into the image URL, because
                // musicInfoToQplayInfo saves an image URL only for those two types.
                case 0:
                case 3:
                    for (DeviceFirmware item : qplayInfos) {
                        MusicInfo info = new MusicInfo();
                        info.setMusicUrl(item.getFileName());
                        info.setSongName(item.getVersion());
                        info.setQplayType(item.getTotalSize());
                        info.setQplayContent(true);
                        info.setArtist(item.getChecksum() == null ? "" : item.getChecksum()); // 歌手
                        info.setImgUrl(item.getUrl());
                        list.add(info);
                    }
                    break;
                // Type 1 copies the same fields except the image URL, which type 1 records never
                // carry.
                case 1:
                    for (DeviceFirmware item : qplayInfos) {
                        MusicInfo info = new MusicInfo();
                        info.setMusicUrl(item.getFileName());
                        info.setSongName(item.getVersion());
                        info.setQplayType(item.getTotalSize());
                        info.setQplayContent(true);
                        info.setArtist(item.getChecksum() == null ? "" : item.getChecksum()); // 歌手
                        list.add(info);
                    }
                    break;
                // Any other type, including 2, produces no entries, so type 2 records cannot be
                // turned back into MusicInfo here.
                default:
                    return list;
            }
        }
        return list;
    }

    /**
     * 设置ctype
     *
     * @param needAdd  true 标记为FROM_VOICE，false 标记为FROM_CLICK
     * @param infoList 待处理集合
     * @param position 待标记的位置
     * @return 处理后的集合
     */
    public static List<MusicInfo> addMusicInfoState(boolean needAdd, List<MusicInfo> infoList, int position) {
        Logger.d("QplayConvertUtil", "addMusicInfoState() called with: isFromVoice = [" + needAdd + "], position = [" + position + "]");
        List<MusicInfo> left = new ArrayList<>();
        // Only the upper bound is checked. A position at or past the size leaves the list
        // untouched, and callers must pass a non-negative position.
        if (infoList != null && infoList.size() > position) {
            if (needAdd) {
                // 添加状态
                Logger.d("QplayConvertUtil", "add FROM_VOICE: set addUserVoice at " + position);
                // The tag overwrites any earlier ctype at that position. cleanMusicInfoState later
                // clears it only if it is still exactly FROM_VOICE or FROM_CLICK.
                infoList.get(position).setCtype("FROM_VOICE");
            } else {
                // 添加状态
                Logger.d("QplayConvertUtil", "add FROM_CLICK: set USER_CLICK at " + position);
                infoList.get(position).setCtype("FROM_CLICK");
            }
        }
        // Returns the caller's own list, modified in place, not a copy. The returned reference and
        // the argument are the same object.
        return infoList;
    }

    /**
     * 清除状态
     *
     * @param infoList source list ctype==FROM_CLICK or FROM_VOICE
     * @param position 待清除的位置
     * @return cleaned List
     */
    public static List<MusicInfo> cleanMusicInfoState(List<MusicInfo> infoList, int position) {
        Logger.d("QplayConvertUtil", "cleanMusicInfoState() called with: infoList = [" + "" + "], position = [" + position + "]");
        List<MusicInfo> left = new ArrayList<>();
        // Clears the tag only when it is FROM_CLICK. Any other non-empty ctype at that position is
        // left as it is.
        if (infoList != null && infoList.size() > position &&
                !TextUtils.isEmpty(infoList.get(position).getCtype()) && infoList.get(position).getCtype().equals("FROM_CLICK")) {
            Logger.d("QplayConvertUtil", "cleanMusicInfoState: clean FROM_CLICK at " + position);
            infoList.get(position).setCtype("");
        }
        // This check runs after the first one. If FROM_CLICK was just cleared, ctype is now empty
        // and this branch is skipped, so one call clears at most one tag.
        if (infoList != null && infoList.size() > position &&
                !TextUtils.isEmpty(infoList.get(position).getCtype()) && infoList.get(position).getCtype().equals("FROM_VOICE")) {
            Logger.d("QplayConvertUtil", "cleanUserVoice: clean FROM_VOICE at " + position);
            infoList.get(position).setCtype("");
        }
        // Like addMusicInfoState, returns the same list instance that was passed in.
        return infoList;
    }

    /**
     * Turns MusicInfo entries into DeviceFirmware records for storage and records the conversion
     * type in blockSize. The filters below use that value to pick out type 2 records. Field
     * mapping mirrors qplayInfoToMusicInfo. A null artist is saved as an empty checksum so later
     * reads never see null there.
     */
    public static List<DeviceFirmware> musicInfoToQplayInfo(List<MusicInfo> musicInfo, int type) {
        List<DeviceFirmware> qplayInfoList = new ArrayList<>();
        switch (type) {
            case 0:
                // musicInfo must be non-null for types 0 to 3, because the loop iterates it
                // directly. Only an unknown type skips the iteration.
                for (MusicInfo item : musicInfo) {
                    DeviceFirmware qplayInfo = new DeviceFirmware();
                    qplayInfo.setTotalSize(item.getQplayType());
                    qplayInfo.setVersion(item.getSongName());
                    qplayInfo.setFileName(item.getMusicUrl());
                    // Types 0 and 3 save the image URL, and the output shows up in
                    // qplayInfoToMusicInfo's 0/3 branch.
                    qplayInfo.setBlockSize(0);
                    qplayInfo.setUrl(item.getImgUrl());
                    qplayInfo.setChecksum(item.getArtist() == null ? "" : item.getArtist());
                    qplayInfoList.add(qplayInfo);
                }
                break;
            case 1:
                for (MusicInfo item : musicInfo) {
                    DeviceFirmware qplayInfo = new DeviceFirmware();
                    qplayInfo.setTotalSize(item.getQplayType());
                    qplayInfo.setVersion(item.getSongName());
                    qplayInfo.setFileName(item.getMusicUrl());
                    qplayInfo.setBlockSize(1);
                    qplayInfo.setChecksum(item.getArtist() == null ? "" : item.getArtist());
                    qplayInfoList.add(qplayInfo);
                }
                break;
            // Type 2 is the only branch that sets offset, so it is the only one whose output can
            // pass filterPlayableEntries or filterRadioEntries.
            case 2:
                for (MusicInfo item : musicInfo) {
                    DeviceFirmware qplayInfo = new DeviceFirmware();
                    qplayInfo.setTotalSize(item.getQplayType());
                    qplayInfo.setVersion(item.getSongName());
                    qplayInfo.setFileName(item.getMusicUrl());
                    qplayInfo.setBlockSize(2);
                    // offset receives 0, 1, 2 or -1 from qplayTypeOf. An entry with -1 is kept by
                    // neither filter.
                    qplayInfo.setOffset(qplayTypeOf(item));
                    qplayInfo.setChecksum(item.getArtist() == null ? "" : item.getArtist());
                    qplayInfoList.add(qplayInfo);
                }
                break;
            case 3:
                for (MusicInfo item : musicInfo) {
                    DeviceFirmware qplayInfo = new DeviceFirmware();
                    qplayInfo.setTotalSize(item.getQplayType());
                    qplayInfo.setVersion(item.getSongName());
                    qplayInfo.setFileName(item.getMusicUrl());
                    qplayInfo.setBlockSize(3);
                    qplayInfo.setUrl(item.getImgUrl());
                    qplayInfo.setChecksum(item.getArtist() == null ? "" : item.getArtist());
                    qplayInfoList.add(qplayInfo);
                }
                break;
            // An unknown type yields an empty list.
            default:
                break;
        }

        Logger.d(QplayConvertUtil.class.getSimpleName(), "musicInfo2QplayInfo() called with: qplayInfoList = [" + qplayInfoList + "], type = [" + type + "]");
        return qplayInfoList;
    }

    /**
     * 根据音乐url中的KEY_ID计算offset字段
     *
     * @param musicInfo 待转换的音乐
     * @return KEY_ID为201返回0，小于0或大于201返回2，其余大于0返回1，否则返回-1
     */
    public static int qplayTypeOf(MusicInfo musicInfo) {
        // Builds "parentId:" as the prefix to strip, e.g. parentId RANK gives "RANK:". The string
        // is used as a regular expression, and replaceAll removes every match, not just a leading
        // one.
        String typeInfo = musicInfo.getParentId() + ":";
        String infoJson = musicInfo.getMusicUrl().replaceAll(typeInfo, "");

        try {
            // What remains must be a JSON object. If parsing fails, the exception is printed and
            // the method falls through to -1.
            JSONObject object = new JSONObject(infoJson);
            // A missing or non-numeric KEY_ID reads as 0, and 0 matches none of the branches
            // below, so it ends in -1.
            long keyId = object.optLong("KEY_ID", 0);
            // Example: "RANK:{\"KEY_ID\":201,...}" with parentId RANK strips to the JSON object,
            // and KEY_ID 201 gives 0.
            if (keyId == 201) { // 我喜欢歌单
                return 0;
            } else if (keyId < 0 || keyId > 201) {
                return 2;
            } else if (keyId > 0) {
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 过滤出blockSize为2且offset为0或1的条目
     * @param deviceFirmwares 待过滤集合
     * @return 过滤后的集合
     */
    public static List<DeviceFirmware> filterPlayableEntries(List<DeviceFirmware> deviceFirmwares) {
        // Returns a new list. The argument is only read and must be non-null, since the loop
        // iterates it directly.
        List<DeviceFirmware> kept = new ArrayList<DeviceFirmware>();
        for (DeviceFirmware entry : deviceFirmwares) {
            // Null entries, and entries without blockSize or offset, are skipped before any
            // unboxing, so they are never compared.
            if (entry == null || entry.getBlockSize() == null || entry.getOffset() == null) {
                continue;
            }
            // Only records produced by musicInfoToQplayInfo type 2 have blockSize 2.
            if (entry.getBlockSize() != 2) {
                continue;
            }
            // Keeps offsets 0 and 1, which qplayTypeOf gives for KEY_ID 201 or 1 to 200. Offsets 2
            // and -1 are dropped here.
            if (entry.getOffset()==0 || entry.getOffset()==1) {
                kept.add(entry);
            }
        }
        return kept;
    }

    /**
     * 过滤出blockSize为2且offset为2的条目
     * @param deviceFirmwares 待过滤集合
     * @return 过滤后的集合
     */
    public static List<DeviceFirmware> filterRadioEntries(List<DeviceFirmware> deviceFirmwares) {
        // Counterpart of filterPlayableEntries with the same null handling. It returns a new list
        // and needs a non-null argument.
        List<DeviceFirmware> kept = new ArrayList<DeviceFirmware>();
        for (DeviceFirmware entry : deviceFirmwares) {
            if (entry == null || entry.getBlockSize() == null || entry.getOffset()==null) {
                continue;
            }
            // Keeps offset 2, which qplayTypeOf gives for KEY_IDs below zero or above 201. The two
            // filters never keep the same entry.
            if (entry.getBlockSize() == 2 && entry.getOffset()==2) {
                kept.add(entry);
            }
        }
        return kept;
    }

    /**
     * 生成排行榜id并存入缓存池
     *
     * @param topId 榜单id
     * @param topName 榜名
     * @return 排行榜id字符串
     */
    public static String updateRankId(String topId, String topName){
        // Builds the id string in the fixed RANK: plus JSON format used by getBoardId's table.
        // topId goes in unquoted as a number, and topName goes in between quotes exactly as
        // passed.
        String qplayIdJson =
                "RANK:{\"KEY_ID\":" + topId
                        + ",\"KEY_TYPE\":10005,\"KEY_NAME\":\"" + topName + "\"}";
        Logger.d("QplayConvertUtil", "updateRankId: " + qplayIdJson);
        // appContext is set only by fillTopInfo. Before that first call nothing is cached, but the
        // string is still returned.
        if (appContext != null) {

            Logger.d(QplayConvertUtil.class.getSimpleName(), "updateRankId() called with: id = [" + topId + "], name = [" + topName + "]");

            // The pool is keyed by the display name, which is what lets getBoardId look the id up
            // by chart name later.
            BasePrefProvider.setQPlayId(appContext, topName, qplayIdJson);
        }
        return qplayIdJson;
    }

    public static String getRadioId(String radioId, String radioName){
        // Same format as updateRankId but with the ONLINE_RADIO prefix and KEY_TYPE 10004. The
        // result is cached under the radio name for getRadioIdByName.
        String qplayIdJson =
                "ONLINE_RADIO:{\"KEY_ID\":" + radioId
                        + ",\"KEY_TYPE\":10004,\"KEY_NAME\":\"" + radioName + "\"}";
        Logger.d("QplayConvertUtil", "getRadioId: " + qplayIdJson);
        // The same appContext rule as updateRankId applies: nothing is cached until fillTopInfo
        // has run.
        if (appContext != null) {

            Logger.d(QplayConvertUtil.class.getSimpleName(), "getRadioId() called with: id = [" + radioId + "], name = [" + radioName + "]");

            BasePrefProvider.setQPlayId(appContext, radioName, qplayIdJson);
        }
        return qplayIdJson;
    }

    /**
     * Resolves a chart name to its id string. An empty name gives "". Otherwise the cached value
     * that updateRankId wrote under that name is used first, then the fixed table. The context
     * argument is used only for the cache read, while statistics go through the module's
     * application.
     */
    public static String getBoardId(Context context, String boardName){

        Logger.d(QplayConvertUtil.class.getSimpleName(), "getBoradId() called with: boardType = [" + boardName + "]");
        if (TextUtils.isEmpty(boardName)) {
            return "";
        }

        // Every non-empty name except 我喜欢 is reported to statistics, including names that later
        // resolve to "".
        if (!boardName.equals("我喜欢")) {
            MusicStatistics.reportRankName(MusicModule.getApplication(),boardName);
        }

        // 首先从缓存池获取
         String pool2 = BasePrefProvider.getQPlayId(context, boardName);
        // A cached value wins over the table below, so a name cached by fillTopInfo can replace
        // the fixed entry for the same chart.
        if (!TextUtils.isEmpty(pool2)) {
             Logger.d("QplayConvertUtil", "getBoradId: "+ pool2);
            return pool2;
        }
        // Fallback table used when the cache has no entry. Example: 热歌榜 with nothing cached
        // returns the RANK string with KEY_ID 26. Cases listed together, such as iTunes榜 and
        // 苹果音乐榜, share one result.
        switch (boardName) {
            case "我喜欢":
                return "MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}";
            case "飙升榜":
                return MusicConstants.ChannelCodes.code62;
            case "流行指数榜":
                return "RANK:{\"KEY_ID\":4,\"KEY_TYPE\":10005,\"KEY_NAME\":\"流行指数榜\"}";
            case "iTunes榜":
            case "苹果音乐榜":
                return "RANK:{\"KEY_ID\":123,\"KEY_TYPE\":10005,\"KEY_NAME\":\"美国iTunes榜\"}";
            case "音乐人榜":
            case "原创榜":
                return "RANK:{\"KEY_ID\":52,\"KEY_TYPE\":10005,\"KEY_NAME\":\"腾讯音乐人原创榜\"}";
            case "热歌榜":
                return "RANK:{\"KEY_ID\":26,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·热歌\"}";
            case "新歌榜":
                return "RANK:{\"KEY_ID\":27,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·新歌\"}";
            case "人气榜":
                return "RANK:{\"KEY_ID\":34,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·人气\"}";
            // This name maps to an empty string, the same result as an unknown name. Callers
            // cannot tell the two apart.
            case "畅销榜":
                return "";
            case "MV榜":
                return "RANK:{\"KEY_ID\":201,\"KEY_TYPE\":10010,\"KEY_NAME\":\"MV榜\"}";
            case "说唱榜":
                return "RANK:{\"KEY_ID\":58,\"KEY_TYPE\":10005,\"KEY_NAME\":\"说唱榜\"}";
            case "由你音乐榜":
                return "RANK:{\"KEY_ID\":301,\"KEY_TYPE\":10005,\"KEY_NAME\":\"由你音乐榜\"}";
            case "电音榜":
                return "RANK:{\"KEY_ID\":57,\"KEY_TYPE\":10005,\"KEY_NAME\":\"电音榜\"}";
            case "网络歌曲榜":
                return "RANK:{\"KEY_ID\":28,\"KEY_TYPE\":10005,\"KEY_NAME\":\"网络歌曲榜\"}";
            case "影视金曲榜":
                return "RANK:{\"KEY_ID\":29,\"KEY_TYPE\":10005,\"KEY_NAME\":\"影视金曲榜\"}";
            case "K歌金曲榜":
                return "RANK:{\"KEY_ID\":36,\"KEY_TYPE\":10005,\"KEY_NAME\":\"K歌金曲榜\"}";
            case "内地音乐榜":
                return "RANK:{\"KEY_ID\":5,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·内地\"}";
            case "港台音乐榜":
                return "RANK:{\"KEY_ID\":6,\"KEY_TYPE\":10005,\"KEY_NAME\":\"港台\"}";
            case "欧美音乐榜":
                return "RANK:{\"KEY_ID\":3,\"KEY_TYPE\":10005,\"KEY_NAME\":\"欧美\"}";
            case "韩国音乐榜":
                return "RANK:{\"KEY_ID\":16,\"KEY_TYPE\":10005,\"KEY_NAME\":\"韩国\"}";
            case "日本音乐榜":
                return "RANK:{\"KEY_ID\":17,\"KEY_TYPE\":10005,\"KEY_NAME\":\"日本\"}";
            case "美国公告榜":
                return "RANK:{\"KEY_ID\":108,\"KEY_TYPE\":10005,\"KEY_NAME\":\"美国公告牌榜\"}";
            case "韩国Mnet榜":
                return "RANK:{\"KEY_ID\":106,\"KEY_TYPE\":10005,\"KEY_NAME\":\"韩国Mnet榜\"}";
            case "英国UK榜":
                return "RANK:{\"KEY_ID\":107,\"KEY_TYPE\":10005,\"KEY_NAME\":\"英国UK榜\"}";
            case "日本公信榜":
                return "RANK:{\"KEY_ID\":105,\"KEY_TYPE\":10005,\"KEY_NAME\":\"日本公信榜\"}";
            case "香港电台榜":
                return "RANK:{\"KEY_ID\":113,\"KEY_TYPE\":10005,\"KEY_NAME\":\"香港电台榜\"}";
            case "香港商台榜":
                return "RANK:{\"KEY_ID\":114,\"KEY_TYPE\":10005,\"KEY_NAME\":\"香港商台榜\"}";
            case "台湾Hito榜":
                return "RANK:{\"KEY_ID\":103,\"KEY_TYPE\":10005,\"KEY_NAME\":\"台湾Hito中文榜\"}";
            // Unknown names return "". getRadioIdByName differs here: it falls back to a default
            // radio.
            default:
                return "";
        }
    }

    /**
     * Radio counterpart of getBoardId with the same order: empty check, then the cache written by
     * getRadioId, then the fixed table. Unlike getBoardId it reports nothing to statistics and
     * never returns "" for a non-empty name.
     */
    public static String getRadioIdByName(Context context, String radioName){

        Logger.d("QplayConvertUtil", "getRadioId : " + radioName);
        if (TextUtils.isEmpty(radioName)) {
            return "";
        }

        // 首先从缓存池获取
        String pool2 = BasePrefProvider.getQPlayId(context, radioName);
        if (!TextUtils.isEmpty(pool2)) {
            Logger.d("QplayConvertUtil", "getRadioId: "+ pool2);
            return pool2;
        }

        // Every entry uses the ONLINE_RADIO: prefix and KEY_TYPE 10004, the same format getRadioId
        // builds. Only KEY_ID and KEY_NAME vary.
        switch (radioName) {
            case "个性电台":
                return "ONLINE_RADIO:{\"KEY_ID\":99,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u4e2a\u6027\u7535\u53f0\"}";
            case "随心听":
                return "ONLINE_RADIO:{\"KEY_ID\":101,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u968f\u5fc3\u542c\"}";
            case "热歌":
                return "ONLINE_RADIO:{\"KEY_ID\":199,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u70ed\u6b4c\"}";
            case "KTV必点歌":
                return "ONLINE_RADIO:{\"KEY_ID\":270,\"KEY_TYPE\":10004,\"KEY_NAME\":\"KTV\u5fc5\u70b9\u6b4c\"}";
            case "古风":
                return "ONLINE_RADIO:{\"KEY_ID\":365,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u53e4\u98ce\"}";
            case "网络流行":
                return "ONLINE_RADIO:{\"KEY_ID\":167,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u7f51\u7edc\u6d41\u884c\"}";
            case "车载低音炮":
                return "ONLINE_RADIO:{\"KEY_ID\":347,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u8f66\u8f7d\u4f4e\u97f3\u70ae\"}";
            case "伤感":
                return "ONLINE_RADIO:{\"KEY_ID\":136,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u4f24\u611f\"}";
            case "DJ热碟":
                return "ONLINE_RADIO:{\"KEY_ID\":215,\"KEY_TYPE\":10004,\"KEY_NAME\":\"DJ\u70ed\u789f\"}";
            case "经典":
                return "ONLINE_RADIO:{\"KEY_ID\":127,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u7ecf\u5178\"}";
            case "安静":
                return "ONLINE_RADIO:{\"KEY_ID\":211,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5b89\u9759\"}";
            case "情歌":
                return "ONLINE_RADIO:{\"KEY_ID\":550,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u60c5\u6b4c\"}";
            case "睡前":
                return "ONLINE_RADIO:{\"KEY_ID\":368,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u7761\u524d\"}";
            case "新歌":
                return "ONLINE_RADIO:{\"KEY_ID\":126,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u65b0\u6b4c\"}";
            case "心痛":
                return "ONLINE_RADIO:{\"KEY_ID\":440,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5fc3\u75db\"}";
            case "睡前道晚安":
                return "ONLINE_RADIO:{\"KEY_ID\":428,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u7761\u524d\u9053\u665a\u5b89\"}";
            case "一起嗨起来":
                return "ONLINE_RADIO:{\"KEY_ID\":427,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u4e00\u8d77\u55e8\u8d77\u6765\"}";
            case "甜蜜约会":
                return "ONLINE_RADIO:{\"KEY_ID\":434,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u751c\u871c\u7ea6\u4f1a\"}";
            case "治愈美食":
                return "ONLINE_RADIO:{\"KEY_ID\":528,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6cbb\u6108\u7f8e\u98df\"}";
            case "耳朵电影院":
                return "ONLINE_RADIO:{\"KEY_ID\":516,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u8033\u6735\u7535\u5f71\u9662\"}";
            case "粤语":
                return "ONLINE_RADIO:{\"KEY_ID\":119,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u7ca4\u8bed\"}";
            case "轻松一刻":
                return "ONLINE_RADIO:{\"KEY_ID\":418,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u8f7b\u677e\u4e00\u523b\"}";
            case "来一杯咖啡":
                return "ONLINE_RADIO:{\"KEY_ID\":419,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6765\u4e00\u676f\u5496\u5561\"}";
            case "陪你看书":
                return "ONLINE_RADIO:{\"KEY_ID\":415,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u966a\u4f60\u770b\u4e66\"}";
            case "思念":
                return "ONLINE_RADIO:{\"KEY_ID\":224,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u601d\u5ff5\"}";
            case "疗伤":
                return "ONLINE_RADIO:{\"KEY_ID\":217,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u7597\u4f24\"}";
            case "甜蜜":
                return "ONLINE_RADIO:{\"KEY_ID\":138,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u751c\u871c\"}";
            case "励志":
                return "ONLINE_RADIO:{\"KEY_ID\":139,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u52b1\u5fd7\"}";
            case "快乐":
                return "ONLINE_RADIO:{\"KEY_ID\":140,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5feb\u4e50\"}";
            case "寂寞":
                return "ONLINE_RADIO:{\"KEY_ID\":137,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5bc2\u5bde\"}";
            case "放松":
                return "ONLINE_RADIO:{\"KEY_ID\":330,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u653e\u677e\"}";
            case "一人一首招牌歌":
                return "ONLINE_RADIO:{\"KEY_ID\":307,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u4e00\u4eba\u4e00\u9996\u62db\u724c\u6b4c\"}";
            case "劲歌热舞":
                return "ONLINE_RADIO:{\"KEY_ID\":348,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u52b2\u6b4c\u70ed\u821e\"}";
            case "ACG":
                return "ONLINE_RADIO:{\"KEY_ID\":144,\"KEY_TYPE\":10004,\"KEY_NAME\":\"ACG\"}";
            case "游戏":
                return "ONLINE_RADIO:{\"KEY_ID\":552,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6e38\u620f\"}";
            case "影视":
                return "ONLINE_RADIO:{\"KEY_ID\":554,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5f71\u89c6\"}";
            case "咖啡馆":
                return "ONLINE_RADIO:{\"KEY_ID\":141,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5496\u5561\u9986\"}";
            case "学习":
                return "ONLINE_RADIO:{\"KEY_ID\":317,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5b66\u4e60\"}";
            case "店铺":
                return "ONLINE_RADIO:{\"KEY_ID\":314,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5e97\u94fa\"}";
            case "夜店":
                return "ONLINE_RADIO:{\"KEY_ID\":335,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u591c\u5e97\"}";
            case "胎教":
                return "ONLINE_RADIO:{\"KEY_ID\":146,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u80ce\u6559\"}";
            case "开车":
                return "ONLINE_RADIO:{\"KEY_ID\":209,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5f00\u8f66\"}";
            case "广场舞":
                return "ONLINE_RADIO:{\"KEY_ID\":271,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5e7f\u573a\u821e\"}";
            case "运动":
                return "ONLINE_RADIO:{\"KEY_ID\":269,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u8fd0\u52a8\"}";
            case "工作":
                return "ONLINE_RADIO:{\"KEY_ID\":318,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5de5\u4f5c\"}";
            case "校园":
                return "ONLINE_RADIO:{\"KEY_ID\":320,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6821\u56ed\"}";
            case "雨天":
                return "ONLINE_RADIO:{\"KEY_ID\":325,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u96e8\u5929\"}";
            case "婚礼":
                return "ONLINE_RADIO:{\"KEY_ID\":315,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5a5a\u793c\"}";
            case "起床":
                return "ONLINE_RADIO:{\"KEY_ID\":322,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u8d77\u5e8a\"}";
            case "在路上":
                return "ONLINE_RADIO:{\"KEY_ID\":436,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5728\u8def\u4e0a\"}";
            case "旅行":
                return "ONLINE_RADIO:{\"KEY_ID\":192,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u65c5\u884c\"}";
            case "英语":
                return "ONLINE_RADIO:{\"KEY_ID\":120,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u82f1\u8bed\"}";
            case "华语":
                return "ONLINE_RADIO:{\"KEY_ID\":118,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u534e\u8bed\"}";
            case "怀旧华语":
                return "ONLINE_RADIO:{\"KEY_ID\":202,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6000\u65e7\u534e\u8bed\"}";
            case "怀旧粤语":
                return "ONLINE_RADIO:{\"KEY_ID\":203,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6000\u65e7\u7ca4\u8bed\"}";
            case "韩语":
                return "ONLINE_RADIO:{\"KEY_ID\":150,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u97e9\u8bed\"}";
            case "日语":
                return "ONLINE_RADIO:{\"KEY_ID\":149,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u65e5\u8bed\"}";
            case "闽南语":
                return "ONLINE_RADIO:{\"KEY_ID\":272,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u95fd\u5357\u8bed\"}";
            case "怀旧英语":
                return "ONLINE_RADIO:{\"KEY_ID\":204,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6000\u65e7\u82f1\u8bed\"}";
            case "法语":
                return "ONLINE_RADIO:{\"KEY_ID\":168,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6cd5\u8bed\"}";
            case "抒情英文歌":
                return "ONLINE_RADIO:{\"KEY_ID\":360,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6292\u60c5\u82f1\u6587\u6b4c\"}";
            case "轻音乐":
                return "ONLINE_RADIO:{\"KEY_ID\":129,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u8f7b\u97f3\u4e50\"}";
            case "流行":
                return "ONLINE_RADIO:{\"KEY_ID\":345,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6d41\u884c\"}";
            case "民谣":
                return "ONLINE_RADIO:{\"KEY_ID\":346,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6c11\u8c23\"}";
            case "Hip-Hop":
                return "ONLINE_RADIO:{\"KEY_ID\":223,\"KEY_TYPE\":10004,\"KEY_NAME\":\"Hip-Hop\"}";
            case "中国风":
                return "ONLINE_RADIO:{\"KEY_ID\":190,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u4e2d\u56fd\u98ce\"}";
            case "舞曲":
                return "ONLINE_RADIO:{\"KEY_ID\":195,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u821e\u66f2\"}";
            case "电子":
                return "ONLINE_RADIO:{\"KEY_ID\":134,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u7535\u5b50\"}";
            case "R&B":
                return "ONLINE_RADIO:{\"KEY_ID\":173,\"KEY_TYPE\":10004,\"KEY_NAME\":\"R&B\"}";
            case "摇滚":
                return "ONLINE_RADIO:{\"KEY_ID\":130,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6447\u6eda\"}";
            case "爵士":
                return "ONLINE_RADIO:{\"KEY_ID\":132,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u7235\u58eb\"}";
            case "民歌":
                return "ONLINE_RADIO:{\"KEY_ID\":364,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6c11\u6b4c\"}";
            case "乡村":
                return "ONLINE_RADIO:{\"KEY_ID\":133,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u4e61\u6751\"}";
            case "华语嘻哈":
                return "ONLINE_RADIO:{\"KEY_ID\":523,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u534e\u8bed\u563b\u54c8\"}";
            case "儿童":
                return "ONLINE_RADIO:{\"KEY_ID\":341,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u513f\u7ae5\"}";
            case "80后":
                return "ONLINE_RADIO:{\"KEY_ID\":123,\"KEY_TYPE\":10004,\"KEY_NAME\":\"80\u540e\"}";
            case "90后":
                return "ONLINE_RADIO:{\"KEY_ID\":124,\"KEY_TYPE\":10004,\"KEY_NAME\":\"90\u540e\"}";
            case "00后":
                return "ONLINE_RADIO:{\"KEY_ID\":298,\"KEY_TYPE\":10004,\"KEY_NAME\":\"00\u540e\"}";
            case "70后":
                return "ONLINE_RADIO:{\"KEY_ID\":122,\"KEY_TYPE\":10004,\"KEY_NAME\":\"70\u540e\"}";
            case "钢琴":
                return "ONLINE_RADIO:{\"KEY_ID\":174,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u94a2\u7434\"}";
            case "吉他":
                return "ONLINE_RADIO:{\"KEY_ID\":175,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5409\u4ed6\"}";
            case "小提琴":
                return "ONLINE_RADIO:{\"KEY_ID\":176,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5c0f\u63d0\u7434\"}";
            case "古筝":
                return "ONLINE_RADIO:{\"KEY_ID\":207,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u53e4\u7b5d\"}";
            case "笛子":
                return "ONLINE_RADIO:{\"KEY_ID\":225,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u7b1b\u5b50\"}";
            case "萨克斯":
                return "ONLINE_RADIO:{\"KEY_ID\":181,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u8428\u514b\u65af\"}";
            case "何她说第二季":
                return "ONLINE_RADIO:{\"KEY_ID\":543,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u4f55\u5979\u8bf4\u7b2c\u4e8c\u5b63\"}";
            case "唱反调":
                return "ONLINE_RADIO:{\"KEY_ID\":537,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u5531\u53cd\u8c03\"}";
            case "为你读诗":
                return "ONLINE_RADIO:{\"KEY_ID\":476,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u4e3a\u4f60\u8bfb\u8bd7\"}";
            case "我，39":
                return "ONLINE_RADIO:{\"KEY_ID\":471,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6211\uff0c39\"}";
            case "电音派对":
                return "ONLINE_RADIO:{\"KEY_ID\":529,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u7535\u97f3\u6d3e\u5bf9\"}";
            case "睡前听故事":
                return "ONLINE_RADIO:{\"KEY_ID\":507,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u7761\u524d\u542c\u6545\u4e8b\"}";
            case "情迷黑胶":
                return "ONLINE_RADIO:{\"KEY_ID\":536,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u60c5\u8ff7\u9ed1\u80f6\"}";
            case "趣听古典":
                return "ONLINE_RADIO:{\"KEY_ID\":497,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u8da3\u542c\u53e4\u5178\"}";
            case "一个人听":
                return "ONLINE_RADIO:{\"KEY_ID\":453,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u4e00\u4e2a\u4eba\u542c\"}";
            case "阅读之美":
                return "ONLINE_RADIO:{\"KEY_ID\":535,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u9605\u8bfb\u4e4b\u7f8e\"}";
            case "欧美音乐人":
                return "ONLINE_RADIO:{\"KEY_ID\":482,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6b27\u7f8e\u97f3\u4e50\u4eba\"}";
            case "港乐情怀":
                return "ONLINE_RADIO:{\"KEY_ID\":525,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6e2f\u4e50\u60c5\u6000\"}";
            case "夜听FM":
                return "ONLINE_RADIO:{\"KEY_ID\":501,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u591c\u542cFM\"}";
            case "思念有声":
                return "ONLINE_RADIO:{\"KEY_ID\":521,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u601d\u5ff5\u6709\u58f0\"}";
            case "涨点冷知识":
                return "ONLINE_RADIO:{\"KEY_ID\":470,\"KEY_TYPE\":10004,\"KEY_NAME\":\"\u6da8\u70b9\u51b7\u77e5\u8bc6\"}";
            default:
                // An unknown non-empty name gets the same KEY_ID 99 entry as the first case, so
                // callers always receive a radio id.
                return "ONLINE_RADIO:{\"KEY_ID\":99,\"KEY_TYPE\":10004,\"KEY_NAME\":\"个性电台\"}";
        }

    }

    /**
     * Static context assigned on each fillTopInfo call and read by updateRankId and getRadioId. It
     * stays null until then, which turns their caching off. The annotation silences the lint
     * warning about holding a Context in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * 获取对应榜名的id
     * @param boardName 榜名
     * @return 榜单id字符串
     */
    public static String getRankConstant(String boardName){

        // Maps a chart name to a channel code from MusicConstants instead of the JSON id strings
        // that getBoardId returns. It does not read the preference cache, but it reports the name
        // to statistics under the same rule as getBoardId. Empty or unknown names give "".
        if (TextUtils.isEmpty(boardName)) {
            return "";
        }

        if (!boardName.equals("我喜欢")) {
            MusicStatistics.reportRankName(MusicModule.getApplication(),boardName);
        }

        switch (boardName) {
            case "飙升榜":
                return MusicConstants.ChannelCodes.code62;
            case "流行指数榜":
                return MusicConstants.ChannelCodes.code4;
            case "iTunes榜":
            case "苹果音乐榜":
                return MusicConstants.ChannelCodes.code123;
            case "音乐人榜":
            case "原创榜":
                return MusicConstants.ChannelCodes.code52;
            case "热歌榜":
                return MusicConstants.ChannelCodes.code26;
            case "新歌榜":
                // This case builds its value by concatenation: 27 becomes text in front of
                // defaultSuffix, and no named constant is used.
                return 27 + MusicConstants.ChannelCodes.defaultSuffix;
            case "人气榜":
                return MusicConstants.ChannelCodes.code34;
            case "畅销榜":
                return MusicConstants.ChannelCodes.code126Alt;
            case "MV榜":
                return MusicConstants.ChannelCodes.code201;
            case "说唱榜":
                return MusicConstants.ChannelCodes.code58;
            case "由你音乐榜":
                return MusicConstants.ChannelCodes.code301;
            case "电音榜":
                return MusicConstants.ChannelCodes.code57;
            case "网络歌曲榜":
                return MusicConstants.ChannelCodes.code28;
            case "影视金曲榜":
                return MusicConstants.ChannelCodes.code29;
            case "K歌金曲榜":
                return MusicConstants.ChannelCodes.code36;
            case "内地音乐榜":
                return MusicConstants.ChannelCodes.code5;
            case "港台音乐榜":
                return MusicConstants.ChannelCodes.code6;
            case "欧美音乐榜":
                return MusicConstants.ChannelCodes.code3;
            case "韩国音乐榜":
                return MusicConstants.ChannelCodes.code16;
            case "日本音乐榜":
                return MusicConstants.ChannelCodes.code17;
            case "美国公告榜":
                return MusicConstants.ChannelCodes.code108;
            case "韩国Mnet榜":
                return MusicConstants.ChannelCodes.code106;
            case "英国UK榜":
                return MusicConstants.ChannelCodes.code107;
            case "日本公信榜":
                return MusicConstants.ChannelCodes.code105;
            case "香港电台榜":
                return MusicConstants.ChannelCodes.code113;
            case "香港商台榜":
                return MusicConstants.ChannelCodes.code114;
            case "台湾Hito榜":
                return MusicConstants.ChannelCodes.code103;
            case "台湾榜":
                return MusicConstants.ChannelCodes.code61;
            case "台湾KKBOX榜":
                return MusicConstants.ChannelCodes.code127;
            case "抖音排行榜":
                return MusicConstants.ChannelCodes.code60;
            case "Youtube音乐排行榜":
                return MusicConstants.ChannelCodes.code128;

            case "JOOX本地热播榜":
                return MusicConstants.ChannelCodes.code126;
            // 我喜欢 is the only case that returns a JSON id string. It is the same MY_FOLDER string
            // that getBoardId returns for that name.
            case "我喜欢":
                return "MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}";
            default:
                return "";
        }
    }

    /**
     * 请求排行榜简介列表
     */
    public static void requestQplayRank(@NotNull final Context context, final ResultCallback<String> callback) {
        Logger.d("QplayConvertUtil", "requestQplayRank");
        // The request carries the qplay version kept in preferences. The result arrives
        // asynchronously through the handler, and this method returns at once.
        QplayRankInfoRequest request = new QplayRankInfoRequest(BasePrefProvider.getQplayVersion(context));
        HttpRequestSender.send(request, new ResponseHandler<QPlayRankResponse>() {
            @Override
            public void onSuccess(QPlayRankResponse data, boolean formCache) {
                Logger.d("ResponseHandler", "onSuccess() called with: data = [" + data + "], fromCache = [" + formCache + "]");
                // The callback receives the raw response text, not the parsed object. Parsing is
                // left to fillTopInfo via parseRankItems or parseRadioItems.
                String json = data.getRawResponse();
                if (!TextUtils.isEmpty(json)) {
                    Logger.d("ResponseHandler", "requestQplayRank onSuccess: json ==" + json);
                    if (callback != null) {
                        // The second argument is always an empty string on success.
                        callback.onSuccess(json,"");
                    }
                } else{
                    Logger.d("ResponseHandler", "requestQplayRank onSuccess :json == null");
                    if (callback != null) {
                        // An empty body counts as failure, with "-1" as the Throwable message, so
                        // callers can tell it apart from HTTP error codes.
                        callback.onFailure(new Throwable("-1"), false);// -1 无返回结果
                    }
                }
            }

            @Override
            public void onError(int i) {
                Logger.d("ResponseHandler", "requestQplayRank onFailure() called with: errorCode = [" + i + "]");
                if (callback != null) {
                    // The error code travels as the Throwable's message text. Both failure paths
                    // pass false as the second argument.
                    callback.onFailure(new Throwable(i + ""), false);
                }
            }
        });
    }

    /**
     * QQ音乐已安装且版本满足要求
     *
     * @return 是否可用
     */
    public static boolean isQplayAvailable() {
        // Both checks must pass. An app with a launch intent but a version code of 600 or less, or
        // whose package info cannot be read, gives false.
        return isPackageInstalled(qqMusicPackage) && getPackageVersionCode(qqMusicPackage) > minVersionCode;
    }

    private static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // A non-null launch intent is treated as proof that the app is installed. A package with
        // no launcher entry would count as absent.
        Intent intent = MusicModule.getApplication().getPackageManager().getLaunchIntentForPackage(qqMusicPackage);//检测是否安装音乐app
        return intent != null;
    }

    private static int getPackageVersionCode(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        PackageInfo info = null;
        try {
            // Flags 0 requests only basic package info, which is enough to read versionCode.
            info = MusicModule.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            if (info == null) {
                return -1;
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Holds one chart or radio entry from the server list: its id, display name and picture URL.
     * Both parse methods build these and key them by id.
     */
    static class TopItem {
        private String id;
        private String name;
        private String pic;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * 从json中解析排行榜榜单
     * @param jsonString 返回的json数据
     * @return 以榜单id为索引的map，解析失败或为空时返回null
     */
    private static HashMap<String, TopItem> parseRankItems(String jsonString) {
        try {
            // The whole response must be a JSON object. Any JSONException, including one from a
            // non-object array element, aborts the parse and gives null.
            JSONObject jsonObject = new JSONObject(jsonString);
            // Charts sit under "items", while radios use "radios" in parseRadioItems. A missing or
            // empty array gives null, not an empty map.
            JSONArray arrayP = jsonObject.optJSONArray("items");
            if (arrayP != null && arrayP.length() > 0) {
                HashMap<String, TopItem> pMap = new HashMap<>();
                for (int i = 0; i < arrayP.length(); i++) {
                    JSONObject item = arrayP.getJSONObject(i);
                    if (item != null) {
                        TopItem topItem = new TopItem();
                        // optString turns missing fields into empty strings. Entries with no topId
                        // all share the "" key, and the last one wins.
                        String id = item.optString("topId");
                        topItem.setId(id);
                        topItem.setName(item.optString("topName"));// 榜名
                        topItem.setPic(item.optString("topPic"));// 图url
                        // Later entries with the same id replace earlier ones, so the map holds
                        // one item per id.
                        pMap.put(id, topItem);//将排行榜信息放到id索引的map中
                    }
                }
                return pMap;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Merges server chart (type 1) or radio (type 2) details into stored entries, matching each
     * entry's KEY_ID to the server id. Matched entries take the server name and picture, and their
     * id strings are cached by name. The list is changed in place and returned. Chart lists are
     * also reordered at the end.
     */
    public static List<DeviceFirmware> fillTopInfo(Context context, int type, String jsonString, List<DeviceFirmware> deviceFirmwords) {
        HashMap<String, TopItem> map = new HashMap<>();
        String key = "";
        // Storing the context here is what turns on the caching in updateRankId and getRadioId,
        // including the calls made by this loop.
        appContext = context;
        // Any other type leaves key "" and the map empty, so the check below returns the list
        // unchanged.
        switch (type) {
            case 1:
                key = "RANK:";
                map = parseRankItems(jsonString);
                break;
            case 2:
                key = "ONLINE_RADIO:";
                map = parseRadioItems(jsonString);
                break;
        }
        // A null or empty list, or a failed parse that gave null, returns the input as it is,
        // without reordering.
        if (deviceFirmwords == null || deviceFirmwords.size()<=0 || map == null || map.size()<=0) {
            return deviceFirmwords;
        }

        for (DeviceFirmware info : deviceFirmwords) {
            // The prefix is stripped and KEY_ID compared as text. Example:
            // "RANK:{\"KEY_ID\":26,...}" yields "26", which matches topId "26". An unparsable
            // fileName yields "0" and is only matched by a server item whose id is "0".
            TopItem item = map.get(extractKeyId(key, info.getFileName()));
            if (item != null) {
                info.setVersion(item.getName()); // 榜名
                info.setUrl(item.getPic());
                if (type == 1) {
                    updateRankId(item.getId(), item.name);// 榜名加入缓存池
                } else if (type == 2) {
                    getRadioId(item.getId(), item.name);
                }

            }
        }
        // Runs after the merge, in this order. The 201 entry is removed outright, then 34 and then
        // 301 are moved to the end. Example: [201, 26, 34, 301, 5] becomes [26, 5, 34, 301].
        if (type == 1) {
            moveRankToEnd(deviceFirmwords, "201");// "201"为我喜欢ID
            moveRankToEnd(deviceFirmwords, "34");// "34"为人气榜ID
            moveRankToEnd(deviceFirmwords, "301");// "301"为由你音乐榜ID

        }
        return deviceFirmwords;
    }

    /**
     * 从字符串中提取出id
     *
     * @param key   关键字 如"RANK:"
     * @param value json字符串
     * @return KEY_ID，提取失败时为"0"
     */
    private static String extractKeyId(String key, String value) { // 提取id
        // Defaults to 0, so an empty value, bad JSON or a missing KEY_ID all give "0".
        long id = 0;
        if (!TextUtils.isEmpty(value)) {
            // key is used as a regular expression and every match is removed. RANK: and
            // ONLINE_RADIO: contain no special characters, so the match is literal.
            String infoJson = value.replaceAll(key, "");
            JSONObject object = null;
            try {
                object = new JSONObject(infoJson);
                id = object.optLong("KEY_ID", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(id);
    }

    /**
     * Reorders the list in place and looks only at the first entry whose RANK: KEY_ID equals
     * rankID. Entries with an empty fileName are skipped, and a missing id leaves the list
     * unchanged.
     */
    private static void moveRankToEnd(List<DeviceFirmware> mList, String rankID) {
        // 将rankID对应的榜单移到集合尾部
        Logger.d(QplayConvertUtil.class.getSimpleName(), "lastSpecRank() called with: mList = [" + mList + "], rankID = [" + rankID + "]");
        for (DeviceFirmware item : mList) {
            if (TextUtils.isEmpty(item.getFileName())) {
                continue;
            }
            if (extractKeyId("RANK:", item.getFileName()).equals(rankID)) {
                // Removing and re-adding changes the list during the for-each loop. The break
                // right after is needed, because continuing the iteration would throw
                // ConcurrentModificationException on lists such as ArrayList.
                mList.remove(item);
                // "201"（我喜欢）只移除，不再加入
                if (!rankID.equals("201")) {
                    mList.add(item);
                }
                break;
            }
        }
    }

    /**
     * Same parsing as parseRankItems, but it reads the "radios" array. Each radio still uses the
     * topId, topName and topPic fields. On an empty array or any JSON error it returns null, and
     * fillTopInfo then leaves the list untouched.
     */
    private static HashMap<String, TopItem> parseRadioItems(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray arrayP = jsonObject.optJSONArray("radios");
            if (arrayP != null && arrayP.length() > 0) {
                HashMap<String, TopItem> pMap = new HashMap<>();
                for (int i = 0; i < arrayP.length(); i++) {
                    JSONObject item = arrayP.getJSONObject(i);
                    if (item != null) {
                        TopItem topItem = new TopItem();
                        String id = item.optString("topId");
                        topItem.setId(id);
                        topItem.setName(item.optString("topName"));
                        topItem.setPic(item.optString("topPic"));
                        pMap.put(id, topItem);//将电台信息放到id索引的hashMap中
                    }
                }
                return pMap;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
