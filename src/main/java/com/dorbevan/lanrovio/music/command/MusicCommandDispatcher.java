/*
 * Routes music and news voice commands, each given as a command name plus a JSON string, to the
 * registered music module and a few helpers. Callers get the singleton, then build an RxJava
 * Observer with createDispatchObserver or createNativeObserver. Each observer's onNext ignores the
 * emitted value and runs handleCommand or handleNativeApi with the command and data captured when
 * the observer was built. Both handlers parse data into a JSONObject and walk an if/else chain of
 * exact names. Fields are read with optString, so absent keys read as empty strings.
 */
package com.dorbevan.lanrovio.music.command;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.util.RomChecker;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.dui.parser.ResponseParser;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.permission.PermissionChecker;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.ModuleRegistry;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state apart from the singleton reference; every call works only on the command and data
 * passed in, so one instance can serve all callers.
 */
public class MusicCommandDispatcher {
    /**
     * volatile so that a thread seeing a non-null reference in getInstance's unlocked first check
     * also sees a fully constructed object.
     */
    private static volatile MusicCommandDispatcher instance;

    /**
     * Private so that getInstance is the only way to obtain the dispatcher.
     */
    private MusicCommandDispatcher() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static MusicCommandDispatcher getInstance() {
        if (instance == null) {
            synchronized (MusicCommandDispatcher.class) {
                if (instance == null) {
                    instance = new MusicCommandDispatcher();
                }
            }
        }

        return instance;
    }

    /**
     * Returns a fresh observer per command. Command and data are captured here, so the emitted
     * string only acts as a trigger. Dispatch happens only while a music module is registered;
     * otherwise the subscription is disposed and an error is logged.
     */
    public Observer<String> createDispatchObserver(final String command, final String data) {
        return new Observer<String>() {
            // Set in onSubscribe so that onNext, onError and onComplete can cancel the upstream.
            // It stays null if those arrive without a prior onSubscribe, which the null checks
            // allow for.
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                Logger.info("MusicCommandObserver","onSubscribe");
                disposable = d;
            }

            @Override
            public void onNext(String s) {
                // Checked on each emission rather than when the observer is built, so a module
                // registered between the two is still used.
                boolean hasMusicModule = ModuleRegistry.hasMusicModule();
                Logger.info("MusicCommandObserver","onNext, hasMusicModule:" + hasMusicModule);

                if (hasMusicModule) {
                    handleCommand(command, data);
                } else {
                    // Disposing stops further emissions for this command, since none of them could
                    // be handled without the module.
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    Logger.error("MusicCommandObserver", String.format("no register music module !!! (%s)", command));
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.info("MusicCommandObserver","onError");
                e.printStackTrace();
                if (disposable !=null) {
                    disposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                Logger.info("MusicCommandObserver","onComplete");
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        };
    }

    /**
     * Same lifecycle as createDispatchObserver but with no module check: every onNext runs
     * handleNativeApi with the captured arguments.
     */
    public Observer<String> createNativeObserver(final String nativeApi, final String data) {
        return new Observer<String>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                Logger.info("MusicCommandObserver","onSubscribe");
                disposable = d;
            }

            @Override
            public void onNext(String s) {
                Logger.info("MusicCommandObserver","onNext");
                handleNativeApi(nativeApi, data);
            }

            @Override
            public void onError(Throwable e) {
                Logger.info("MusicCommandObserver","onError");
                e.printStackTrace();
                if (disposable !=null) {
                    disposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                Logger.info("MusicCommandObserver","onComplete");
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        };
    }

    /**
     * Public, so it can be called directly as well as from the dispatch observer. Only the pause
     * and next branches check for the module and fall back to MusicPlayListManager; the others
     * call getMusicModule directly. The open, play and play.local branches use data as a raw
     * string and never read jsonData.
     */
    public void handleCommand(String command, final String data) {
        Logger.info("MusicCommandObserver", "call() called with: command = [" + command + "], data = [" + data + "]");
        JSONObject jsonData = null;
        try {

            jsonData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TextUtils.equals accepts a null command here, but the later branches call
        // command.equals, so command must be non-null once this first test fails.
        if (TextUtils.equals("com.dorbevan.music.open", command)) {
            // Passes the raw data string, not a parsed field, as the path.
            ModuleRegistry.getMusicModule().setMusicPath(data);
        } else if (command.equals("com.dorbevan.music.play")) {
            ModuleRegistry.getMusicModule().resumeMusic();
        } else if (command.equals("com.dorbevan.music.play.local")) {
            // Without storage permission, the local request becomes an online one. A spoken notice
            // plays first, and setMusicPath runs only when that utterance ends.
            if (!PermissionChecker.hasStoragePermission()) {
                // A millisecond timestamp serves as the utterance id, so that onPlayEnd ignores
                // end events whose id differs.
                final String TTS_MUSIC_PATH = System.currentTimeMillis() + "";
                TtsManager.getInstance().speak("未授权访问本地内容，播放在线音乐", 0, TTS_MUSIC_PATH, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayEnd(String id, int status) {
                        if (TextUtils.equals(id, TTS_MUSIC_PATH)) {
                            ModuleRegistry.getMusicModule().setMusicPath(data);
                        }
                    }

                    @Override
                    public void onPlayBeginning(String id) {
                        // do nothing
                    }
                });

                // Returning here keeps playLocalMusic from running alongside the deferred online
                // playback.
                return;
            }
            ModuleRegistry.getMusicModule().playLocalMusic();
        } else if (command.equals("com.dorbevan.music.searchAndPlay")) {
            // Each key is read with optString, so a missing key gives an empty string. Some keys
            // map to differently named locals; for example, type becomes toplist and film becomes
            // src.
            String songName = jsonData.optString("song");
            String singer = jsonData.optString("singer");
            String album = jsonData.optString("album");
            String toplist = jsonData.optString("type");
            String language = jsonData.optString("language");
            String label = jsonData.optString("style");
            String timeRange = jsonData.optString("age");
            String src = jsonData.optString("film");
            String scene = jsonData.optString("themesong");
            String artistGender = jsonData.optString("sex");
            String source = jsonData.optString("source");

            // The checks run in a fixed order: the children's-song type first, then source, then
            // the all-empty case, then a detailed search. Example: type 儿歌 with song ABC plays the
            // radio named 儿歌ABC and ignores every other field.
            if ("儿歌".equals(toplist)) {
                Logger.info("MusicCommandObserver", toplist + songName);
                ModuleRegistry.getMusicModule().playRadioByName("儿歌" + songName);
                return;
            }

            // Any non-empty source ends handling. The three local sources play local music, and
            // any other value does nothing.
            if (!TextUtils.isEmpty(source)) {
                switch (source) {
                    case "本地":
                    case "SD卡":
                    case "USB":
                        ModuleRegistry.getMusicModule().playLocalMusic();
                        break;
                    default:
                        break;
                }
                return;
            }

            // source is left out of this test because any non-empty source has already returned
            // above.
            if (TextUtils.isEmpty(songName) && TextUtils.isEmpty(singer) && TextUtils.isEmpty(album)
                    && TextUtils.isEmpty(toplist) && TextUtils.isEmpty(language) && TextUtils.isEmpty(label)
                    && TextUtils.isEmpty(timeRange) && TextUtils.isEmpty(src) && TextUtils.isEmpty(scene)
                    && TextUtils.isEmpty(artistGender)) {
                // With no search criteria at all, an empty path is passed instead of running a
                // search.
                ModuleRegistry.getMusicModule().setMusicPath("");
                return;
            }

            // Example: {"singer":"X"} reaches here and becomes setMusicDetails("", "X", followed
            // by eight empty strings).
            ModuleRegistry.getMusicModule().setMusicDetails(songName, singer, album, toplist, language, label,
                    timeRange, src, scene, artistGender);
        }

        else if (command.equals("com.dorbevan.music.control")) {
            String control = jsonData.optString("control");
            // An absent or empty control value is dropped silently instead of being answered as
            // unsupported.
            if (TextUtils.isEmpty(control)) {
                return;
            }

            Logger.info("MusicCommandObserver", "control = " + control);
            // Several spoken synonyms share one action; for example, 暂停 and 停止 both call
            // pauseMusic. Any value not listed gets a delayed spoken not-supported reply.
            switch (control) {
                case "继续":
                    ModuleRegistry.getMusicModule().resumeMusic();
                    break;

                case "暂停":
                case "停止":
                    ModuleRegistry.getMusicModule().pauseMusic();
                    break;
                case "下一首":
                case "切换":
                    ModuleRegistry.getMusicModule().nextMusic();
                    break;
                case "上一首":
                    ModuleRegistry.getMusicModule().previousMusic();
                    break;

                case "退出":
                case "关闭":
                    ModuleRegistry.getMusicModule().closeMusic();
                    break;

                case "顺序播放":
                    // The in-order mode word maps to togglePlay, the same call the model.inorder
                    // command makes below.
                    ModuleRegistry.getMusicModule().togglePlay();
                    break;
                case "随机播放":
                    ModuleRegistry.getMusicModule().playRandomMusic();
                    break;
                case "单曲循环":
                    ModuleRegistry.getMusicModule().playSingleLoop();
                    break;
                default:
                    TtsManager.getInstance().speakDelayed("暂不支持此操作", 0);
                    break;
            }
        }

        else if (command.equals("com.dorbevan.music.playlist.select")) {
            String index = jsonData.optString("index");
            // The index is passed on as the raw string read from the JSON, without parsing it as a
            // number.
            ModuleRegistry.getMusicModule().setSongTitle(index);
        }

        else if (command.equals("com.dorbevan.music.info")) {
            ModuleRegistry.getMusicModule().getMusicInfoWithTTS();
        }

        else if (command.equals("com.dorbevan.music.playlist.result")) {
            // ResponseParser builds the playlist from the whole parsed object, not from a single
            // field.
            ModuleRegistry.getMusicModule().setPlaylist(ResponseParser.parseMusicList(jsonData));
        }

        else if (command.equals("com.dorbevan.music.pause")) {
            // Unlike most branches, this one and the next one work without a music module by
            // falling back to MusicPlayListManager. They act only if that manager reports it has
            // not exited.
            if (ModuleRegistry.hasMusicModule()) {
                ModuleRegistry.getMusicModule().pauseMusic();
            } else {
                if (!MusicPlayListManager.getInstance().isExited()) {
                    MusicPlayListManager.getInstance().pauseMusic(true);
                }
            }
        }
        else if (command.equals("com.dorbevan.music.next")) {
            if (ModuleRegistry.hasMusicModule()) {
                ModuleRegistry.getMusicModule().nextMusic();
            } else {
                if (!MusicPlayListManager.getInstance().isExited()) {
                    MusicPlayListManager.getInstance().nextMusic();
                }
            }
        }

        else if (command.equals("com.dorbevan.music.previous")) {
            ModuleRegistry.getMusicModule().previousMusic();
        }

        else if (command.equals("com.dorbevan.music.change")) {
            ModuleRegistry.getMusicModule().nextMusic();
        }
        else if (command.equals("com.dorbevan.music.model.inorder")) {
            ModuleRegistry.getMusicModule().togglePlay();
        } else if (command.equals("com.dorbevan.music.model.random")) {
            ModuleRegistry.getMusicModule().playRandomMusic();
        } else if (command.equals("com.dorbevan.music.model.single")) {
            ModuleRegistry.getMusicModule().playSingleLoop();
        }

        else if (command.equals("com.dorbevan.music.exit") || command.equals("com.dorbevan.news.exit")) {
            ModuleRegistry.getMusicModule().closeMusic();
        }
        else if (command.equals("com.dorbevan.music.playboard")) {
            String musicBoard = jsonData.optString("board");
            // An empty or absent board name is ignored.
            if (TextUtils.isEmpty(musicBoard)) {
                return;
            }
            ModuleRegistry.getMusicModule().playRadioByName(musicBoard);
        }

        else if (command.equals("com.dorbevan.music.list.searchAndPlay")) {
            String musicAblum = jsonData.optString("album");
            ModuleRegistry.getMusicModule().playQplayAlbumMusic(musicAblum);
        }

        else if (command.equals("com.dorbevan.music.online")) {
            ModuleRegistry.getMusicModule().playOnlineList();
        }

        else if (command.equals("com.dorbevan.music.radio")) {
            String radioChannel = jsonData.optString("channel");
            // Chooses the route by ROM. Unsupported ROMs use playQplayRadio, while supported ones
            // pass the channel as the third (album) argument of setMusicDetails.
            if (!RomChecker.isSupported()) {
                ModuleRegistry.getMusicModule().playQplayRadio(radioChannel);
            } else {
                ModuleRegistry.getMusicModule().setMusicDetails("", "", radioChannel, "", "", "", "", "", "", "");
            }
        } else if (command.equals("com.dorbevan.music.dmhRadio")) {
            String radioChannel = jsonData.optString("channel");
            // Unlike the radio branch, the channel goes in the first (song) position here.
            ModuleRegistry.getMusicModule().setMusicDetails(radioChannel, "", "", "", "", "", "", "", "", "");
        }

        else if (command.equals("com.dorbevan.music.play.mymusic")) {
            ModuleRegistry.getMusicModule().playFavoriteMusic();
        }
        else if (command.equals("com.dorbevan.music.fm.init")) {
            ModuleRegistry.getMusicModule().clearFmPlayList();
        }

        else if (command.equals("com.dorbevan.music.fm.open")) {
            ModuleRegistry.getMusicModule().openXmlyFM();
        }
        //电台节目单选择
        else if (command.equals("com.dorbevan.music.fm.program.select")) {
            String index = jsonData.optString("index");
            ModuleRegistry.getMusicModule().selectAlbumItem(index);
        } else if (command.equals("com.dorbevan.music.fm.program.result")) {
            ModuleRegistry.getMusicModule().setAlbumList(ResponseParser.parseAlbumList(jsonData));
        } else if (command.equals("com.dorbevan.music.playlist.exit")) {
            // do nothing
        } else if (command.equals("com.dorbevan.music.fm.exit")) {
            ModuleRegistry.getMusicModule().closeXmlyFM();
        }
        else if (command.equals("com.dorbevan.music.fm.searchAndPlay")) {
            String subscribe = jsonData.optString("album");
            // Falls back to the fixed radio name 主题电台 when album is empty or absent.
            if (!TextUtils.isEmpty(subscribe)) {
                ModuleRegistry.getMusicModule().playRadioByName(subscribe);
            } else {
                ModuleRegistry.getMusicModule().playRadioByName("主题电台");
            }
        } else if (command.equals("com.dorbevan.music.cellulardata.confirm")) {
            // The three cellular-data commands differ only in the first two flags: confirm passes
            // (true, false), remind passes (false, false) and cancel passes (false, true). The
            // third argument always reports whether the music activity is on top.
            ModuleRegistry.getNaviControlModule().setNaviOptions(true,
                    false, MusicModule.isMusicActivityOnTop());
        } else if (command.equals("com.dorbevan.music.cellulardata.remind")) {
            ModuleRegistry.getNaviControlModule().setNaviOptions(false,
                    false, MusicModule.isMusicActivityOnTop());
        } else if (command.equals("com.dorbevan.music.model.next")) {
            ModuleRegistry.getMusicModule().switchPlayMode();
        } else if (command.equals("com.dorbevan.music.cellulardata.cancel")) {
            ModuleRegistry.getNaviControlModule().setNaviOptions(false,
                    true, MusicModule.isMusicActivityOnTop());
        } else if (command.equals("com.dorbevan.news.playlist")) {
            // Builds a news playlist from the content field, which holds a JSON array encoded as a
            // string, and hands it to the music module.
            List<MusicInfo> musicInfoList = new ArrayList<>();
            jsonData.optString("skillId");
            String newsList = jsonData.optString("content");
            String character = jsonData.optString("character");
            String category = jsonData.optString("category");
            String city = jsonData.optString("city");
            String province = jsonData.optString("province");
            String country = jsonData.optString("nation");
            String source = jsonData.optString("source");
            String keyword = jsonData.optString("keyword");
            // Only non-empty values are stored, so a missing field keeps the previously saved
            // preference. Any exception here is logged, and building the list still runs
            // afterwards.
            try {
                if(!TextUtils.isEmpty(character)){
                    BasePrefProvider.setCharacter(MusicModule.getApplication(), character);
                }
                if(!TextUtils.isEmpty(category)){
                    BasePrefProvider.setCategory(MusicModule.getApplication(), category);
                }

                if(!TextUtils.isEmpty(city)){
                    BasePrefProvider.setCity(MusicModule.getApplication(), city);
                }

                if(!TextUtils.isEmpty(province)){
                    BasePrefProvider.setProvince(MusicModule.getApplication(), province);
                }

                if(!TextUtils.isEmpty(country)){
                    BasePrefProvider.setNation(MusicModule.getApplication(), country);
                }

                if(!TextUtils.isEmpty(source)){
                    BasePrefProvider.setSource(MusicModule.getApplication(), source);
                }

                if(!TextUtils.isEmpty(keyword)){
                    BasePrefProvider.setKeyword(MusicModule.getApplication(), keyword);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If parsing fails partway through, the items added so far are kept, and playNews
                // below still runs, with an empty list if nothing parsed.
                JSONArray newsArray = new JSONArray(newsList);
                for (int i = 0; i < newsArray.length(); i++) {
                    JSONObject item = (JSONObject) newsArray.get(i);

                    String music_url = item.optString("linkUrl");
                    String musicName = item.optString("title");
                    String artist = item.optString("imageUrl");
                    // The id defaults to the array index. When an extra object is present, its
                    // fields replace the id and the two type strings.
                    long musicId = i;
                    String ctype = "";
                    String cid = "";
                    JSONObject extra = item.optJSONObject("extra");
                    if (extra != null) {
                        musicId = extra.optLong("updated_at");
                        ctype = extra.optString("news_id");
                        cid = extra.optString("catalog_name");
                    }

                    MusicInfo musicInfo = new MusicInfo<>();
                    musicInfo.setMusicUrl(music_url);
                    musicInfo.setSongName(musicName);
                    musicInfo.setImgUrl(artist);
                    // Every news item gets the same fixed artist label.
                    musicInfo.setArtist("乐听新闻");
                    musicInfo.setMusicId(musicId);
                    musicInfo.setCtype(ctype);
                    musicInfo.setType(cid);

                    musicInfoList.add(musicInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ModuleRegistry.getMusicModule().playNews(musicInfoList);
        } else if (command.equals("com.dorbevan.news.playlist.empty")) {
            // Registers the voice command only when a voice module exists; otherwise the empty
            // result is dropped.
            if (ModuleRegistry.hasVoiceModule()) {
                ModuleRegistry.getVoiceModule().addCommand("车萝卜乐听头条", "播报新闻", "最新新闻意图", "");
            }
        }

    }

    /**
     * Unlike handleCommand, malformed data returns at once, so every branch below works on a
     * parsed object. Unknown API names fall through without action.
     */
    private static void handleNativeApi(String nativeApi, String data) {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Logger.info("MusicCommandObserver", "nativeApi:"+nativeApi+",data:"+data);
        if (nativeApi.equals("com.dorbevan.music.fm.program.get")) {
            String songName = "";
            String subcribe = "";
            String programListName = "";
            String columnName = "";
            String freeText = "";
            String classify1 = "";
            String classify2 = "";
            // Slot values live at nlu.semantics.request.slots. A missing level at any depth leaves
            // all seven fields as empty strings.
            JSONObject propObject = jsonData.optJSONObject("nlu");

            if (propObject != null) {
                JSONObject semantics = propObject.optJSONObject("semantics");
                if (semantics != null) {
                    JSONObject request = semantics.optJSONObject("request");
                    if (request != null) {
                        JSONArray slots = request.optJSONArray("slots");

                        if (slots != null) {
                            for (int i = 0; i < slots.length(); i++) {
                                JSONObject slot = slots.optJSONObject(i);
                                String name = slot.optString("name");
                                String value = slot.optString("value");
                                // Slots without a name or value are skipped. If two slots share a
                                // name, the later value overwrites the earlier one.
                                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                                    continue;
                                }
                                if (name.equalsIgnoreCase("节目")) {
                                    //programName
                                    songName = value;
                                } else if (name.equalsIgnoreCase("类别")) {
                                    //subcribe
                                    subcribe = value;
                                } else if (name.equalsIgnoreCase("艺人")) {
                                    //programListName
                                    programListName = value;
                                } else if (name.equalsIgnoreCase("栏目")) {
                                    //columnName
                                    columnName = value;
                                } else if (name.equalsIgnoreCase("任意文本")) {
                                    //freeText
                                    freeText = value;
                                } else if (name.equalsIgnoreCase("类别一")) {
                                    //classify1
                                    classify1 = value;
                                } else if (name.equalsIgnoreCase("类别二")) {
                                    //classify2
                                    classify2 = value;
                                }
                            }
                        }
                    }
                }
            }

            // A children's-song category skips the detailed lookup: the radio name is 儿歌 followed
            // by the program value, and pending speech is stopped before returning.
            if("儿歌".equals(subcribe)){
                ModuleRegistry.getMusicModule().playRadioByName("儿歌" + songName);
                VoiceService.getInstance().stopAllSpeech();
                return;
            }

            // The category argument joins three values with single spaces even when some are
            // empty; for example, classify1 A on its own yields "A  " with two trailing spaces.
            ModuleRegistry.getMusicModule().setMusicInfo(nativeApi, programListName, classify1+" "+classify2+" "+subcribe, songName, columnName, freeText);
        } else if (nativeApi.equals("com.dorbevan.music.playlist.get")) {
            ModuleRegistry.getMusicModule().setCoverUrl(nativeApi);
        } else if (nativeApi.equals("com.dorbevan.music.changelist.get")) {
            Logger.info("MusicCommandObserver", "MUSIC_API_CHANGE_LIST_GET() called with: nativeApi = [" + nativeApi + "], data = [" + data + "]");
            // Calls the favorite setter with an empty id and true, without reading data.
            ModuleRegistry.getMusicModule().setMusicFavorite("", true);
        }else if (nativeApi.equals("com.dorbevan.music.changelist.get.data")) {
            Logger.info("MusicCommandObserver", "MUSIC_API_CHANGE_LIST_GET_DATA() called with: nativeApi = [" + nativeApi + "], data = [" + data + "]");
            // shouldShow defaults to false and id defaults to an empty string when absent, so a
            // bare {} hides the favorite entry with an empty id.
            boolean shouldShow = jsonData.optBoolean("shouldShow",false);
            String id = jsonData.optString("id","");
            ModuleRegistry.getMusicModule().setMusicFavorite(id, shouldShow);
        }
    }
}
