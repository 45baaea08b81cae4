/*
 * Runs voice commands and data queries against the music and main modules, and supplies the RxJava
 * observers the two Dui dispatchers subscribe once the music module exists. getInstance gives the
 * single instance. getMusicObserver and getNativeObserver return observers whose onNext calls call
 * or query with the captured name and data, and which dispose their own subscription on error or
 * completion. call parses data as JSON and picks one branch by exact name match, most of them a
 * single module call. query reads JSON slots to build the FM list request, or passes the API name
 * on for the music play list.
 */
package com.dorbevan.lanrovio.music.dui;

import static com.dorbevan.lanrovio.music.dui.DuiConstants.*;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.dui.utils.DataUtils;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicCommandObserver {

    private static final String TAG = "MusicCommandObserver";

    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully built instance.
     */
    private static volatile MusicCommandObserver singleton;

    private MusicCommandObserver() {
    }

    /**
     * Shared by every observer this singleton hands out. Each new subscription overwrites it, and
     * onError or onComplete dispose the subscription that observer itself received.
     */
    private Disposable mDisposable;

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner one stops two threads that both saw null from creating two instances.
     */
    public static MusicCommandObserver getInstance() {
        if (singleton == null) {
            synchronized (MusicCommandObserver.class) {
                if (singleton == null) {
                    singleton = new MusicCommandObserver();
                }
            }
        }
        return singleton;
    }

    /*
     * 同步操作指令
     */
    public Observer<String> getMusicObserver(final String command,
            final String data) {
        return new Observer<String>() {
            // The subscription this observer itself received, kept apart from the shared
            // mDisposable so that a later subscription cannot make this observer dispose the wrong
            // one.
            private Disposable mSubscription;

            @Override
            public void onSubscribe(Disposable d) {
                AILog.d(TAG, "onSubscribe");
                mDisposable = d;
                mSubscription = d;
            }

            @Override
            public void onNext(String s) {
                AILog.d(TAG, "onNext");
                // Uses the captured command and data rather than the emitted s; the dispatchers
                // emit that same data string, so the two agree.
                MusicCommandObserver.this.call(command, data);
            }

            @Override
            public void onError(Throwable e) {
                AILog.d(TAG, "onError");
                e.printStackTrace();
                mSubscription.dispose();
            }

            @Override
            public void onComplete() {
                AILog.d(TAG, "onComplete");
                mSubscription.dispose();
            }
        };
    }

    /*
     * 同步数据查询
     */
    public Observer<String> getNativeObserver(final String nativeApi,
            final String data) {
        return new Observer<String>() {
            private Disposable mSubscription;

            @Override
            public void onSubscribe(Disposable d) {
                AILog.d(TAG, "onSubscribe");
                mDisposable = d;
                mSubscription = d;
            }

            @Override
            public void onNext(String s) {
                AILog.d(TAG, "onNext");
                // query is static and parses data itself; as in getMusicObserver, the emitted
                // value is not read.
                query(nativeApi, data);
            }

            @Override
            public void onError(Throwable e) {
                AILog.d(TAG, "onError");
                e.printStackTrace();
                mSubscription.dispose();
            }

            @Override
            public void onComplete() {
                AILog.d(TAG, "onComplete");
                mSubscription.dispose();
            }
        };
    }

    /**
     * A parse failure is only logged and leaves jsonData null, so names that need no payload, such
     * as pause or next, still run. Branches that read fields rely on data being JSON object text.
     */
    public void call(String command, String data) {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first test uses TextUtils.equals, but every later test calls command.equals, so the
        // chain as a whole expects a non-null command.
        if (TextUtils.equals(MUSIC_COMMAND_OPEN, command)) {
            AppModuleDelegate.getMusicModule().openMusic("");
        } else if (command.equals(MUSIC_COMMAND_PLAY)) {
            AppModuleDelegate.getMusicModule().resumeMusic();
        } else if (command.equals(MUSIC_COMMAND_PLAY_LOCAL)) {
            AppModuleDelegate.getMusicModule().playLocalMusic();
        } else if (command.equals(MUSIC_COMMAND_SEARCH_AND_PLAY)) {
            // optString gives an empty string for each absent field, so a request naming only a
            // singer passes that singer and nine empty strings. The language field is passed as
            // category and themesong as theme.
            String songName = jsonData.optString("song");
            String singer = jsonData.optString("singer");
            String album = jsonData.optString("album");
            String type = jsonData.optString("type");
            String category = jsonData.optString("language");
            String style = jsonData.optString("style");
            String age = jsonData.optString("age");
            String film = jsonData.optString("film");
            String theme = jsonData.optString("themesong");
            String sex = jsonData.optString("sex");
            AppModuleDelegate.getMusicModule()
                    .searchAndPlayMusic(songName, singer, album, type,
                            category, style, age, film, theme, sex);
        } else if (command.equals(MUSIC_COMMAND_PLAYLIST_SELECT)) {
            // The index arrives 1-based and the module takes 0-based: index 3 selects position 2,
            // and an absent index reads as 0 and becomes -1.
            int index = jsonData.optInt("index");
            AppModuleDelegate.getMusicModule().selectMusicItem(index - 1);
        } else if (command.equals(MUSIC_COMMAND_PLAYLIST_RESULT)) {
            AppModuleDelegate.getMusicModule()
                    .showMusicPlayList(
                            DataUtils.jsonObject2MusicList(jsonData));
        } else if (command.equals(MUSIC_COMMAND_PAUSE)) {
            AppModuleDelegate.getMusicModule().pauseMusic();
        } else if (command.equals(MUSIC_COMMAND_NEXT)) {
            AppModuleDelegate.getMusicModule().nextMusic();
        } else if (command.equals(MUSIC_COMMAND_PREVIOUS)) {
            AppModuleDelegate.getMusicModule().preMusic();
        } else if (command.equals(MUSIC_COMMAND_CHANGE)) {
            AppModuleDelegate.getMusicModule().nextMusic();
        } else if (command.equals(MUSIC_COMMAND_INORDER)) {
            AppModuleDelegate.getMusicModule().playInOrder();
        } else if (command.equals(MUSIC_COMMAND_RANDOM)) {
            AppModuleDelegate.getMusicModule().playInRandom();
        } else if (command.equals(MUSIC_COMMAND_SINGLE)) {
            AppModuleDelegate.getMusicModule().playInSingle();
        } else if (command.equals(MUSIC_COMMAND_EXIT)||command.equals(MUSIC_COMMAND_NEWS_EXIT)) {
            AppModuleDelegate.getMusicModule().closeMusic();
        } else if (command.equals(MUSIC_COMMAND_FM_INIT)) {
            AppModuleDelegate.getMusicModule().initFm();
        } else if (command.equals(MUSIC_COMMAND_FM_PROGRAM_OPEN)) {
            AppModuleDelegate.getMusicModule().openXmlyFM();
        } else if (command.equals(MUSIC_COMMAND_FM_PROGRAM_SELECT)) {
            // Same 1-based to 0-based shift as the play-list select.
            int index = jsonData.optInt("index");
            AppModuleDelegate.getMusicModule().selectAlbumItem(index - 1);
        } else if (command.equals(MUSIC_COMMAND_FM_PROGRAM_RESULT)) {
            AppModuleDelegate.getMusicModule()
                    .showFmPlayList(
                            DataUtils.jsonObject2AlbumList(jsonData));
        } else if (command.equals(MUSIC_COMMAND_FM_PLAYLIST_EXIT)) {
        } else if (command.equals(MUSIC_COMMAND_FM_EXIT)) {
            AppModuleDelegate.getMusicModule().closeXmlyFM();
        } else if (command.equals(MUSIC_COMMAND_PLAY_ALBUM_MUSIC)) {
            // An absent or empty album is ignored, so nothing starts.
            String album = jsonData.optString("album");
            if (!TextUtils.isEmpty(album)) {
                AppModuleDelegate.getMusicModule().playAlbumMusic(album);
            }
        } else if (command.equals(MUSIC_COMMAND_CELLULARDATA_CONFIRTM)) {
            // The three cellular-data branches differ only in the first two flags: confirm passes
            // true and false, remind false and false, and cancel false and true. The third flag
            // reports whether the music activity is in front.
            AppModuleDelegate.getMainModule().showAlertNetDialog(true, false,
                    MusicApplicationLogic.checkActivityIsFront());
        } else if (command.equals(MUSIC_COMMAND_CELLULARDATA_REMIND)) {
            AppModuleDelegate.getMainModule().showAlertNetDialog(false,
                    false, MusicApplicationLogic.checkActivityIsFront());
        } else if (command.equals(MUSIC_COMMAND_MODEL_NEXT)) {

            AppModuleDelegate.getMusicModule().nextPlayMode();

        } else if (command.equals(MUSIC_COMMAND_CELLULARDATA_CANCEL)) {
            AppModuleDelegate.getMainModule().showAlertNetDialog(false, true,
                    MusicApplicationLogic.checkActivityIsFront());
        } else if (command.equals(MUSIC_COMMAND_MUSIC_NEWS_RESULT)) {
            // Builds the news play list: slot fields are saved to preferences first, then content
            // is parsed as a JSON array of items.
            List<MusicInfo> mList = new ArrayList<>();
            jsonData.optString("skillId");
            String content = jsonData.optString("content");
            String character = jsonData.optString("character");
            String category = jsonData.optString("category");
            String city = jsonData.optString("city");
            String province = jsonData.optString("province");
            String nation = jsonData.optString("nation");
            String source = jsonData.optString("source");
            String keyword = jsonData.optString("keyword");
            // Each slot is written only when present and non-empty, so an absent slot keeps the
            // value saved by an earlier news result. A failure in any write is logged and stops
            // the later writes, but not the list building.
            try {
                if (!TextUtils.isEmpty(character)) {
                    BasePrefProvider.setNewsSlotCharacter(MusicApplicationLogic
                            .getApplication(), character);
                }
                if (!TextUtils.isEmpty(category)) {
                    BasePrefProvider.setNewsSlotCategory(MusicApplicationLogic
                            .getApplication(), category);
                }
                if (!TextUtils.isEmpty(city)) {
                    BasePrefProvider.setNewsSlotCity(MusicApplicationLogic
                            .getApplication(), city);
                }
                if (!TextUtils.isEmpty(province)) {
                    BasePrefProvider.setNewsSlotProvince(MusicApplicationLogic
                            .getApplication(), province);
                }
                if (!TextUtils.isEmpty(nation)) {
                    BasePrefProvider.setNewsSlotNation(MusicApplicationLogic
                            .getApplication(), nation);
                }
                if (!TextUtils.isEmpty(source)) {
                    BasePrefProvider.setNewsSlotSource(MusicApplicationLogic
                            .getApplication(), source);
                }
                if (!TextUtils.isEmpty(keyword)) {
                    BasePrefProvider.setNewsSlotKeyword(MusicApplicationLogic
                            .getApplication(), keyword);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // content is JSON text inside a string field, hence the second parse. If it or an
                // item fails to parse, the items added before the failure are kept and playNews
                // still runs; an absent content gives an empty list.
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    String musicUrl = jsonObject.optString("linkUrl");
                    String songName = jsonObject.optString("title");
                    String imageUrl = jsonObject.optString("imageUrl");
                    // The id defaults to the item's position and is replaced by extra.updated_at
                    // when extra exists: item 2 without extra gets id 2, while with extra but no
                    // updated_at it gets 0.
                    long updatedAt = i;
                    JSONObject extra = jsonObject.optJSONObject("extra");
                    if (extra != null) {
                        updatedAt = extra.optLong("updated_at");
                    }

                    MusicInfo info = new MusicInfo();
                    info.setMusicUrl(musicUrl);
                    info.setmSongName(songName);
                    info.setmImageUrl(imageUrl);
                    // Every news item gets the same fixed artist label.
                    info.setmArtist("乐听新闻");
                    info.setId(updatedAt);
                    mList.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppModuleDelegate.getMusicModule().playNews(mList);
        } else if (command.equals(MUSIC_COMMAND_MUSIC_NEWS_EMPTY)) {
            // With no news results, a trigger request is routed to the voice provider's system
            // action with fixed skill, task and intent names and an empty slot. Routing errors are
            // logged and dropped.
            try {
                LocalRouter.getInstance(MusicApplicationLogic.getApplication())
                        .rxRoute(MusicApplicationLogic.getApplication(), RouterRequestUtil.obtain(MusicApplicationLogic.getApplication())
                                .domain("com.dorbevan.lite:voice")
                                .provider("voice")
                                .action("system")
                                .data("type", "trigger")
                                .data("skill", "车萝卜乐听头条")
                                .data("task", "播报新闻")
                                .data("intent", "最新新闻意图")
                                .data("slot", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike call, a parse failure here returns early, so neither list is requested.
     */
    private static void query(String nativeApi, String data) {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        AILog.d(TAG, "nativeApi:" + nativeApi + ",data:" + data);

        if (nativeApi.equals(MUSIC_API_FM_PROGRAM_GET)) {

            String name = "";
            String artist = "";
            String tag1 = "";
            String categoryAlbum = "";//栏目
            String keyword = "";//关键词
            String categoryOne = "";//分类一
            String categoryTwo = "";//分类二

            // The slots sit at nlu.semantics.request.slots. Any missing level leaves every field
            // empty, and setFmPlayList is still called with those empty values.
            JSONObject nluJson = jsonData.optJSONObject("nlu");
            if (nluJson != null) {
                JSONObject semanticsJson = nluJson
                        .optJSONObject("semantics");
                if (semanticsJson != null) {
                    JSONObject requestJson = semanticsJson
                            .optJSONObject("request");
                    if (requestJson != null) {
                        JSONArray slotsArray = requestJson.optJSONArray("slots");
                        if (slotsArray != null) {
                            for (int i = 0; i < slotsArray.length(); i++) {
                                JSONObject jsonObject = slotsArray.optJSONObject(i);
                                String slotName = jsonObject.optString("name");
                                String slotValue = jsonObject.optString("value");
                                // Slots with an empty name or value are skipped, and a later slot
                                // with the same name overwrites an earlier one.
                                if (!TextUtils.isEmpty(slotName) && !TextUtils.isEmpty(slotValue)) {
                                    if (slotName.equalsIgnoreCase("节目")) {
                                        name = slotValue;
                                    } else if (slotName.equalsIgnoreCase("艺人")) {
                                        artist = slotValue;
                                    } else if (slotName.equalsIgnoreCase("类别")) {
                                        tag1 = slotValue;
                                    } else if (slotName.equalsIgnoreCase("栏目")) {
                                        categoryAlbum = slotValue;
                                    } else if (slotName.equalsIgnoreCase("任意文本")) {
                                        keyword = slotValue;
                                    } else if (slotName.equalsIgnoreCase("类别一")) {
                                        categoryOne = slotValue;
                                    } else if (slotName.equalsIgnoreCase("类别二")) {
                                        categoryTwo = slotValue;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The three category slots are joined with single spaces, so categoryTwo x and tag1 y
            // with no categoryOne give " x y", and no category slots at all give two spaces.
            AppModuleDelegate.getMusicModule().setFmPlayList(nativeApi, artist,
                    categoryOne + " " + categoryTwo + " " + tag1, name,
                    categoryAlbum, keyword);
        } else if (nativeApi.equals(MUSIC_API_PLAY_LIST_GET)) {
            // The play-list query needs no slots; only the API name is passed on, since the
            // empty-list case was already answered before the wait.
            AppModuleDelegate.getMusicModule()
                    .setMusicPlayList(nativeApi);
        }
    }
}
