/*
 * Fetches music lists from a remote service through DmhRequestManager, turns them into MusicInfo
 * lists for callers, and uploads playback logs. Radio and rank requests have two stages: a first
 * request returns folder entries, then a background task sends one second-stage request per entry
 * and waits on a CountDownLatch, with a timeout, before answering through MusicListener.
 * fetchMusicList lists one folder, looks up a playable URL per song, merges those URLs back into
 * the listed entries, and for radio returns a random sample. doUpload builds a log bean, whose
 * content is the city pinyin stored by updateCityName, and uploadTrackLog sends it along with
 * earlier unsent beans kept in preferences.
 */
package com.dorbevan.lanrovio.music.dmh;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.util.CityUtil;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.aitelcomm.music.bean.DMHLogBean;
import com.dorbevan.aitelcomm.music.bean.DmhListInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.common.GlobalServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * DMH数据处理类
 */
public class DmhDataManager {
    private static final String[] EMPTY_STRINGS = {"", "", "", "",
            "", "", "", "", "",
            "", "", "", "",
            ""};
    private static final String TAG = "DMHDataManager";
    /**
     * Used as the source type given to fetchMusicList, as the MusicInfo ctype, and to choose
     * folder type 2 in mergeMusicUrls.
     */
    public static final String DMH_MUSIC_RADIO = "DMH_MUSIC_RADIO";
    /**
     * Rank counterpart of DMH_MUSIC_RADIO; mergeMusicUrls maps it to folder type 3.
     */
    public static final String DMH_MUSIC_RANK = "DMH_MUSIC_RANK";
    /**
     * Page size passed to every second-stage request, so each folder contributes at most this many
     * entries per page.
     */
    private static final int MAX_ALL_SONG = 30;
    /**
     * Rank pages are only added while fewer than 16 entries have been collected.
     */
    private static final int MAX_RANK_LIST_SIZE = 15;
    /**
     * Latch wait for radio and URL lookups; getRankList waits five seconds less.
     */
    private static final int TIME_OUT_SECONDS = 15;
    /**
     * Count requested from getFinalList for radio instead of totalCount, so random sampling draws
     * from a pool of up to this many songs.
     */
    private static final int GET_MUSIC_BASE_URL = 50;

    /**
     * Receives the results of getRadioList and getRankList; "" and -1 signal that nothing was
     * collected.
     */
    public interface MusicListener {
        void onSuccess(List<MusicInfo> musicList);

        void onError(String errorMessage, int errorCode);
    }

    /**
     * Same shape as MusicListener, used only by fetchMusicList.
     */
    public interface MusicCallback {
        void onSuccess(List<MusicInfo> musicList);

        void onError(String errorMessage, int errorCode);
    }

    /**
     * A null listener returns at once without any request, since no one could receive the result.
     */
    public void getRadioList(final MusicListener listener) {
        if (listener == null) {
            return;
        }
        // Vector is synchronized, so second-stage callbacks that finish on different threads can
        // add to it together.
        final Vector<DmhListInfo> allMusic = new Vector<>();

        DmhRequestManager.getRadioFirstList(2, new DmhRequestManager.ListCallback() {
            @Override
            public void onSuccess(final List modelList, int resultCode) {
                if (modelList == null || modelList.size() == 0) {
                    listener.onError("", -1);//获取数据为空
                    return;
                }
                // Waiting on the latch blocks, so the fan-out and wait run on BackgroundExecutor
                // and not in the first-stage callback.
                BackgroundExecutor.getInstance().execute(() -> {
                    int countNum = modelList.size();
                    Logger.d(TAG, "getRadioList onSuccess: countNum = " + modelList.size());
                    // One count per folder; each second-stage callback counts down on success and
                    // on failure, so the latch reaches zero once every request has answered.
                    CountDownLatch countDownLatch = new CountDownLatch(countNum);
                    for (int i = 0, mSize = countNum; i < mSize; i++) {
                        DmhRequestManager.getRadioSecondList(((DmhListInfo) modelList.get(i)).getSongId(),
                                2, 1, MAX_ALL_SONG, new DmhRequestManager.ListCallback() {
                                    @Override
                                    public void onSuccess(List modelList, int resultCode) {
                                        // Null or empty pages add nothing but still count down, so
                                        // one empty folder cannot keep the wait going until the
                                        // timeout.
                                        if (modelList != null && modelList.size() != 0) {
                                            allMusic.addAll(modelList);
                                        }
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onFailure(String errorMessage, int errorCode) {
                                        Logger.e(TAG, "getRadioSecondList onError() called with: "
                                                + "errorMsg = [" + errorMessage + "], errorCode = [" + errorCode + "]");
                                        countDownLatch.countDown();
                                    }
                                });
                    }
                    try {
                        // If some requests have not answered within the timeout, the result is
                        // built from what has arrived; entries added later are not delivered to
                        // the listener.
                        if (countDownLatch.getCount() > 0) {
                            countDownLatch.await(TIME_OUT_SECONDS, TimeUnit.SECONDS);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // An empty collection after waiting is reported like an empty first stage, as
                    // ("", -1).
                    if (allMusic.size() > 0) {
                        // Entries from all folders are concatenated in the order their callbacks
                        // arrived, with no parent id.
                        listener.onSuccess(toMusicInfoList(DMH_MUSIC_RADIO, allMusic, ""));
                    } else {
                        listener.onError("", -1);
                    }
                });
            }

            @Override
            public void onFailure(String s, int i) {
                // A first-stage failure is passed through with its own message and code.
                listener.onError(s, i);
            }
        });
    }

    public void getRankList(final MusicListener listener) {
        if (listener == null) {
            return;
        }

        // Synchronized for the same reason as in getRadioList.
        final Vector<DmhListInfo> allMusic = new Vector<>();
        DmhRequestManager.getSongFirstList(new DmhRequestManager.ListCallback() {
            @Override
            public void onSuccess(final List modelList, int i) {
                if (modelList == null || modelList.size() == 0) {
                    listener.onError("", -1);
                    return;
                }
                BackgroundExecutor.getInstance().execute(() -> {
                    int mSize = modelList.size();
                    int lastSecondListCount = mSize;
                    // One count per rank folder, counted down by each second-stage callback
                    // whatever its outcome.
                    CountDownLatch countDownLatch = new CountDownLatch(lastSecondListCount);
                    for (int i1 = 0; i1 < mSize; i1++) {
                        DmhRequestManager.getSongSecondList(((DmhListInfo) modelList.get(i1)).getSongId(),
                                3, 1, MAX_ALL_SONG, new DmhRequestManager.ListCallback() {
                                    @Override
                                    public void onSuccess(List modelList, int i) {
                                        // The size check comes before adding, so the last accepted
                                        // page can take the total past the limit: with 10
                                        // collected, a 30-entry page is still added, giving 40.
                                        if (allMusic.size() <= MAX_RANK_LIST_SIZE) {
                                            if (modelList != null && modelList.size() != 0) {
                                                allMusic.addAll(modelList);
                                            }
                                        }
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onFailure(String s, int i) {
                                        Logger.e(TAG, "getRankList getSongSecondList onError() called with: "
                                                + "errorMsg = [" + s + "], errorCode = [" + i + "]");
                                        countDownLatch.countDown();
                                    }
                                });
                    }
                    try {
                        if (countDownLatch.getCount() > 0) {
                            // Rank lists get a 10-second wait instead of the full timeout.
                            countDownLatch.await(TIME_OUT_SECONDS - 5, TimeUnit.SECONDS);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (allMusic.size() > 0) {
                        listener.onSuccess(toMusicInfoList(DMH_MUSIC_RANK, allMusic, ""));
                    } else {
                        listener.onError("", -1);
                    }
                });
            }

            @Override
            public void onFailure(String s, int i) {
                listener.onError(s, i);
            }
        });
    }

    /**
     * parentId names the folder to list, countNum is passed through to getFinalList, and
     * totalCount is the number of songs asked for: the page size for rank, the sample size for
     * radio.
     */
    public void fetchMusicList(String source, String parentId, int countNum, int totalCount, final MusicCallback callback) {
        if (callback == null) {
            return;
        }
        final List<DmhListInfo> allList = new ArrayList<>();
        final Vector<DmhListInfo> allMusicUrlList = new Vector<>();
        DmhRequestManager.getFinalList(parentId, countNum,
                TextUtils.equals(DMH_MUSIC_RADIO, source)?GET_MUSIC_BASE_URL:totalCount, new DmhRequestManager.ListCallback() {
                    @Override
                    public void onSuccess(final List list, int i) {
                        // The latch is sized by the listing, one URL lookup per listed song.
                        final int size = list.size();
                        final CountDownLatch countDownLatch = new CountDownLatch(size);
                        // allList keeps the listed entries in their order; mergeMusicUrls later
                        // fills in the URLs that came back.
                        allList.addAll(list);
                        BackgroundExecutor.getInstance().execute(() -> {
                            for (int j = 0; j < size; j++) {
                                DmhRequestManager.getSongUrl(((DmhListInfo) list.get(j)).getSongId(),
                                        128, true, new DmhRequestManager.DataCallback<DmhListInfo>() {
                                    @Override
                                    public void onSuccess(DmhListInfo dhmListInfo) {
                                        // Only responses that carry a non-empty URL are kept; the
                                        // others still count down.
                                        if (dhmListInfo != null && !TextUtils.isEmpty(dhmListInfo.getUrl())) {
                                            allMusicUrlList.add(dhmListInfo);
                                        }
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onFailure(String s, int i) {
                                        Logger.e(TAG, "getFinalList onError() called with: "
                                                + "errorMsg = [" + s + "], errorCode = [" + i + "]");
                                        countDownLatch.countDown();
                                    }
                                });
                            }
                            try {
                                if (countDownLatch.getCount() > 0) {
                                    countDownLatch.await(TIME_OUT_SECONDS, TimeUnit.SECONDS);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Success depends on the listing, not on the lookups: if no URL came
                            // back, the merged list is empty and toMusicInfoList returns null,
                            // which the rank branch passes to onSuccess and the radio branch turns
                            // into an empty list.
                            if (allList.size() > 0) {
                                if (TextUtils.equals(DMH_MUSIC_RADIO, source)) {
                                    List<MusicInfo> allMusicList = toMusicInfoList(source,
                                            mergeMusicUrls(source, allList, allMusicUrlList),parentId);
                                    List<MusicInfo> randomList = new ArrayList<>();
                                    // Seeded with the current time, so each call gives a different
                                    // sample.
                                    Random rand = new Random(System.currentTimeMillis());
                                    if (allMusicList != null && allMusicList.size() > 0) {
                                        // Makes min(totalCount, pool size) independent uniform
                                        // picks, so one song can appear more than once: with 50
                                        // merged songs and totalCount 20 there are 20 picks, with
                                        // 8 merged songs only 8.
                                        for (int k = 0; k < totalCount; k++) {
                                            if (k < allMusicList.size()) {
                                                randomList.add(allMusicList.get(rand.nextInt(allMusicList.size())));
                                            }
                                        }
                                    }

                                    Logger.d(TAG, "getFinalList: call randList allList size = "
                                            + (allMusicList == null ? " null " : allMusicList.size()));
                                    callback.onSuccess(randomList);

                                } else {
                                    Logger.d(TAG, "getFinalList: call allList");
                                    callback.onSuccess(toMusicInfoList(source,
                                            mergeMusicUrls(source, allList, allMusicUrlList),parentId));
                                }

                            } else {
                                callback.onError("", -1);
                            }

                        });
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        Logger.e(TAG, "getFinalList onError() called with: "
                                + "errorMsg = [" + s + "], errorCode = [" + i + "]");
                        // The service message is only logged; the caller always gets ("", -1).
                        callback.onError("", -1);
                    }
                });

    }

    /**
     * Loads the unsent beans kept in preferences and appends the new one; with a network it
     * uploads them all, without one it stores them all for the next call.
     */
    public void uploadTrackLog(DMHLogBean logBean) {
        Logger.d(TAG, "uploadTrackLog: " + logBean);
        List<DMHLogBean> dmhLogBeans = BasePrefProvider.getDmhLogBeans(Utils.getApp());
        if (dmhLogBeans == null) {
            dmhLogBeans = new ArrayList<>();
        }
        // A null or empty bean is neither sent nor stored, and beans saved earlier stay in
        // preferences until a valid bean arrives.
        if (logBean == null || logBean.isEmpty()) {
            Logger.e(TAG, "uploadTrackLog() called with: bean = [" + logBean + "]");
        } else {
            dmhLogBeans.add(logBean);
            List<DMHLogBean> finalDmhLogBeans = dmhLogBeans;
            // unsent logs are stored and sent together with the next one
            if (NetworkUtil.isNetworkAvailable() && finalDmhLogBeans.size() > 0) {
                DmhRequestManager.uploadLog(dmhLogBeans, new DmhRequestManager.DataCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // After a successful upload the stored backlog is cleared.
                        BasePrefProvider.setDmhLogBeans(Utils.getApp(), null);
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        // On failure the whole list, the new bean included, is stored so the next
                        // upload retries it.
                        BasePrefProvider.setDmhLogBeans(Utils.getApp(), finalDmhLogBeans);
                    }
                });
            } else if (finalDmhLogBeans.size() > 0) {
                BasePrefProvider.setDmhLogBeans(Utils.getApp(), finalDmhLogBeans);
            }
        }

    }

    /**
     * Reads the last saved location and, when it has no city name, reverse-geocodes its
     * coordinates through the query service.
     */
    public void updateCityName() {
        PoiInfo location = BasePrefProvider.getLastLocation(Utils.getApp());
        if (location != null) {
            String cityName = location.getCityName();
            if (TextUtils.isEmpty(cityName)) {
                cityName = GlobalServices.getQueryService().getCityName(location.getLatitude(), location.getLongitude());
            }
            if (!TextUtils.isEmpty(cityName)) {
                StringBuilder cityPinYin = new StringBuilder();
                // The lowercased pinyin of every matched city item except the last is
                // concatenated: items A, B, C store the pinyin of A then B, and a single match
                // stores an empty string.
                ArrayList<CityUtil.CityItem> cityItems = CityUtil.getInstance().queryCities(cityName);
                if (cityItems != null) {
                    for (int j = 0; j < cityItems.size(); j++) {
                        if (j != cityItems.size() - 1) {
                            cityPinYin.append(cityItems.get(j).pinyin.toLowerCase());
                        }
                    }
                }
                Logger.d(TAG, "setCityName: " + cityPinYin.toString());
                // Stored even when empty; createLogBean reads this value as the log content.
                BasePrefProvider.setCityPinyin(Utils.getApp(), cityPinYin.toString());
            }
        }
    }

    /**
     * Returns null for an empty id or a negative timestamp, and uploadTrackLog then logs that null
     * bean and drops it.
     */
    public DMHLogBean createLogBean(String requestId, int durationMs, long timeStamp) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        if (timeStamp < 0) {
            return null;
        }
        DMHLogBean dhmLogBean = new DMHLogBean();
        dhmLogBean.setLogId(requestId);
        dhmLogBean.setSource("");
        dhmLogBean.setContent(BasePrefProvider.getCityPinyin(Utils.getApp()));
        Logger.d(TAG, "getDMHLogBean: setProvince = " + BasePrefProvider.getCityPinyin(Utils.getApp()));
        // The timestamp, formatted in the device's default locale and time zone, goes into the
        // request-id field, while the id itself goes into the log id.
        dhmLogBean.setRequestId(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeStamp)));
        dhmLogBean.setDuration(1);
        // The play duration is stored in the count field, and the duration field is fixed at 1.
        dhmLogBean.setCount(durationMs);
        dhmLogBean.setQuery(Build.MODEL);
        dhmLogBean.setStatus(128);
        dhmLogBean.setExtra("android");
        return dhmLogBean;
    }

    /**
     * Builds a log bean from one playback and passes it, possibly null, to uploadTrackLog.
     */
    public void doUpload(String id, int durationMs, long timeStamp) {
        Logger.d(TAG, "doUpload() called with: id = [" + id + "], playTime = [" + durationMs + "], timeStamp = [" + timeStamp + "]");
        DMHLogBean logBean = createLogBean(id, durationMs, timeStamp);
        uploadTrackLog(logBean);
    }


    /**
     * For each old entry, finds the first new entry that DmhListInfo.equals matches and copies its
     * song id into id, plus its URL, duration and a folder type chosen by type. Old entries
     * without a match are dropped, the result follows oldList order, and the old objects are
     * changed in place.
     */
    private List<DmhListInfo> mergeMusicUrls(String type, List<DmhListInfo> oldList, List<DmhListInfo> newList) {
        //merge musicUrls to oldList
        Logger.d(TAG, "upDateMusicUrl() called with: oldList = [" + oldList.toString() + "], " +
                "newList = [" + newList.toString() + "]");
        List<DmhListInfo> mergeList = new ArrayList<>();
        if (oldList == null || newList == null) {
            return mergeList;
        }
        for (DmhListInfo oldInfo : oldList) {
            for (DmhListInfo newInfo : newList) {
                if (oldInfo.equals(newInfo)) {
                    String newUrl = newInfo.getUrl();
                    oldInfo.setId(newInfo.getSongId());
                    oldInfo.setUrl(newUrl);
                    if (TextUtils.equals(DMH_MUSIC_RANK, type)) {
                        oldInfo.setFolderType(3);
                    } else if (TextUtils.equals(DMH_MUSIC_RADIO, type)) {
                        oldInfo.setFolderType(2);
                    }
                    oldInfo.setDuration(newInfo.getDuration());
                    mergeList.add(oldInfo);
                    // Stopping at the first match means duplicate lookups of one song add it only
                    // once.
                    break;
                }
            }
        }
        return mergeList;
    }

    /**
     * Returns null for a null or empty input, not an empty list, and callers pass that straight
     * on; null items are skipped.
     */
    public List<MusicInfo> toMusicInfoList(String type, List<DmhListInfo> originList,String parentId) {
        if (originList == null || originList.size() == 0) {
            return null;
        }
        List<MusicInfo> musicInfoList = new ArrayList<>();
        for (DmhListInfo info : originList) {
            if (info != null) {
                MusicInfo musicInfo = new MusicInfo();
                // The type is set only for the two known types; any other type leaves ctype unset.
                if (TextUtils.equals(type, DMH_MUSIC_RADIO)) {
                    musicInfo.setCtype(DMH_MUSIC_RADIO);
                } else if (TextUtils.equals(type, DMH_MUSIC_RANK)) {
                    musicInfo.setCtype(DMH_MUSIC_RANK);
                }
                // Qplay entries get a direct URL, artist, duration, style and the parent id.
                if (info.isQplayContent()) {
                    musicInfo.setArtist(info.getArtist());
                    musicInfo.setSongName(info.getSongName());
                    musicInfo.setMusicUrl(info.getUrl());
                    musicInfo.setParentId(parentId);
                    musicInfo.setTotalTime(info.getDuration());
                    musicInfo.setStyle(info.getStyle());
                    musicInfoList.add(musicInfo);
                } else {
                    musicInfo.setImgUrl(info.getImgUrl());
                    musicInfo.setSongName(info.getSongName());
                    // Other entries carry their song id in the music URL field, plus the image
                    // URL.
                    musicInfo.setMusicUrl(info.getSongId());
                    musicInfoList.add(musicInfo);
                }
            }
        }
        return musicInfoList;
    }

}
