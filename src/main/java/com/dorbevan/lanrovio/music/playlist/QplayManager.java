/*
 * Connects a voice-driven music app to an external Qplay music service and decides what plays once
 * the connection is made. Each play request stores a numbered command and its arguments in this
 * singleton's fields, then asks the music query service to connect. The connect callback then
 * handles each outcome: sending, success, error, loss, or the external app not being installed. On
 * success it speaks a prompt, and when the prompt ends it turns the stored command into a command
 * string plus JSON data for DuiCommandObserver, or into a direct list query. Errors and losses
 * speak or toast a message, pausing playback while it plays and then resuming or reopening music.
 * Results reach this class only through the callback given in registerCallback, because connect
 * passes null to the service.
 */
package com.dorbevan.lanrovio.music.playlist;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.util.RomChecker;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.command.DuiCommandObserver;
import com.dorbevan.lanrovio.music.command.DuiNativeApiObserver;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.framework.service.callback.QplayLoginCallback;
import com.dorbevan.framework.service.callback.QplayStartConnectCallback;
import com.dorbevan.media.provider.model.qq.request.QPlayUploadPersonResponse;
import com.dorbevan.media.provider.model.qq.request.QplayUploadPersonRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Process-wide singleton. The request methods and the connect callback share its mutable fields
 * without locking, so whatever request was stored last is what a later success acts on.
 */
public class QplayManager {
    public Handler mainHandler;
    @SuppressLint("StaticFieldLeak")
    private static volatile QplayManager instance;
    /**
     * Numbered request, read when the success prompt ends: 1 default list, 2 search, 3 album, 4
     * radio, 5 resume a previous track, 6 my music, 7 online. reset sets -1; that value, the
     * initial 0 or any other number makes the success handler dispatch nothing.
     */
    private int command;

    /**
     * Set from outside. When it is true and no command is pending, onSuccess speaks the short
     * reconnect prompt and clears it.
     */
    private boolean reconnecting;

    /**
     * The stored command runs after the success prompt only if this flag and the flag the service
     * passes back to onSuccess are both true.
     */
    private boolean hasCommand;

    /**
     * Search arguments captured by doSearchMusic and kept until the next search. Case 2 of the
     * success handler sends them as JSON, or falls back to a plain open when every one is empty.
     */
    private String song;
    private String singer;
    private String album;
    /**
     * Album for command 3, written by playAlbum through setAlbum. It is separate from the album
     * field that goes into the search JSON.
     */
    private String albumName;
    private String type;
    private String language;
    private String style;
    private String age;
    private String film;
    private String themeSong;
    private String sex;
    private String pendingExtra;
    /**
     * Radio channel for command 4. An empty or null value makes the success handler send nothing.
     */
    private String channel;
    /**
     * Wall-clock time of the last call accepted by playCommonTTS, used for its three-second
     * throttle.
     */
    private long lastTtsTime;

    /**
     * Allows one automatic reconnect in onLost. Each successful connect sets it; that retry or a
     * -100 error prompt clears it.
     */
    private boolean canRetry;

    /**
     * Lets only the first 106 or 107 error after a successful connect take the prompt path that
     * always opens music afterwards. onSuccess clears it again.
     */
    private boolean pendingOpenMusic;

    /**
     * Kept from init. hasQQMusicAlive and the upload-flag preference calls need it.
     */
    private Context context;

    /**
     * Track saved by playOld for command 5. Its origin type and ids decide how the success handler
     * restarts it.
     */
    private MusicInfo musicInfo;

    /**
     * List index saved with the track. It is the start position when command 5 finds the track
     * again by search.
     */
    private int playPosition;

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    private void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Writes albumName, not album, so stored search arguments are left as they were.
     */
    private void setAlbum(String album) {
        this.albumName = album;
    }

    private void setHasCommand(boolean hasCommand) {
        this.hasCommand = hasCommand;
    }

    private void setCommand(int command) {
        this.command = command;
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from creating two instances.
     */
    public static QplayManager getInstance() {

        if (instance == null) {
            synchronized (QplayManager.class) {
                if (instance == null) {
                    instance = new QplayManager();
                }
            }
        }

        return instance;
    }

    /**
     * The handler is bound to the main looper so showCommonToast can post UI work from any
     * thread.
     */
    private QplayManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        // No automatic retry is allowed until a connect has succeeded.
        canRetry = false;
        pendingOpenMusic = false;
    }


    /**
     * A null context is ignored and any earlier context stays in place. With no context at all,
     * hasQQMusicAlive reports false, which blocks the automatic retry in onLost.
     */
    public void init(Context context) {
        Logger.d("QplayManager", "init");
        if (context != null) {
            this.context = context;
        }
    }


    long lastTime = 0;

    /**
     * Always requests with isReconnect true. Only playOld picks that flag itself, through connect.
     */
    public void startConnecting(boolean hasCommand) {
        Logger.d("QplayManager", "startConnecting() called with: hasCommand = [" + hasCommand + "]");
        connect(true, hasCommand);
    }

    /**
     * Stores hasCommand before asking the service, so onSuccess can compare it with the flag the
     * service reports back. If the music query service is not available, no connect is started.
     * The null callback argument means results arrive only through the callback registered in
     * registerCallback.
     */
    public void connect(boolean isReconnect, boolean hasCommand) {
        Logger.d("QplayManager", "startConnecting() called with: needOpen = [" + isReconnect + "], hasCommand = [" + hasCommand + "]");
        this.hasCommand = hasCommand;
        if (GlobalServices.getMusicQueryService() != null)
            GlobalServices.getMusicQueryService().startQplayConnect(isReconnect, hasCommand, null);
    }

    /**
     * Hands the shared connect callback to the service. unregisterCallback passes the same field,
     * which is assigned only at construction, so both calls refer to one object.
     */
    public void registerCallback() {
        Logger.d("QplayManager", "registerCallback mCallback：" + callback);

        if (GlobalServices.getMusicQueryService() != null)
            GlobalServices.getMusicQueryService().registerQplayCallback(callback);
    }

    public void unregisterCallback() {
        Logger.d("QplayManager", "unregisterCallback mCallback：" + callback);
        if (GlobalServices.getMusicQueryService() != null)
            GlobalServices.getMusicQueryService().unregisterQplayCallback(callback);
    }


    /**
     * Command 1: after the success prompt, the plain open-music command is sent with empty data.
     */
    public void doDefaultList() {
        Logger.d("QplayManager", "doDefaultList");
        setHasCommand(true);
        setCommand(1);
        startConnecting(hasCommand);
    }

    /**
     * Command 2. The connect request goes out before the arguments are stored; they are read only
     * in the success prompt's end callback.
     */
    public void doSearchMusic(String song, String singer, String album, String style, String type, String year, String age, String featFilm
            , String featTvShow, String sex, String extra) {
        Logger.d("QplayManager", "doSearchMusic");
        setHasCommand(true);
        setCommand(2);
        startConnecting(hasCommand);
        this.song = song;
        this.singer = singer;
        this.album = album;
        // The JSON keys follow the fields, so the style argument is sent under "type", type under
        // "language", year under "style", featFilm under "film" and featTvShow under "themesong".
        this.type = style;
        this.language = type;
        this.style = year;
        this.age = age;
        this.film = featFilm;
        this.themeSong = featTvShow;
        this.sex = sex;
        this.pendingExtra = extra;
    }

    /**
     * Command 3: sends the list search-and-play command with {"album": albumName}. A null album
     * gives an empty object, because JSONObject.put with a null value removes the key.
     */
    public void playAlbum(String album) {
        setHasCommand(true);
        setCommand(3);
        setAlbum(album);
        startConnecting(hasCommand);
    }

    /**
     * Command 4. A non-empty channel is sent as {"channel": ...} with the radio command; an empty
     * or null one sends nothing.
     */
    public void playRadio(String channel) {
        setHasCommand(true);
        setCommand(4);
        setChannel(channel);
        startConnecting(hasCommand);
    }

    private void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    private void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Command 5, which restarts an earlier track. Unlike the other requests, it passes needOpen
     * straight to connect; onLost passes false when it retries automatically.
     */
    public void playOld(boolean needOpen, MusicInfo musicInfo, int playPosition) {
        Logger.d("QplayManager", musicInfo != null ? "doPlayOld() called with: musicInfo = [" + musicInfo + "], playPosition = [" + playPosition + "]" : "doPlayOld: ");
        setHasCommand(true);
        setCommand(5);
        setMusicInfo(musicInfo);
        setPlayPosition(playPosition);
        connect(needOpen, hasCommand);
    }


    /**
     * Command 6: the my-music command is sent with empty data after the success prompt.
     */
    public void playMyMusic() {
        setHasCommand(true);
        setCommand(6);
        startConnecting(hasCommand);
    }

    /**
     * Command 7: the online-music command is sent with empty data after the success prompt.
     */
    public void playOnline() {
        setHasCommand(true);
        setCommand(7);
        startConnecting(hasCommand);
    }

    /**
     * Clears the pending request. Command -1 hits the success handler's default case and sends
     * nothing, and hasCommand false sends onSuccess to the plain connected prompts.
     */
    public void reset() {
        setHasCommand(false);
        setCommand(-1);
    }

    /**
     * Speaks an error prompt for a connect error code, then opens music or resumes what was
     * playing. A call within three seconds of the last accepted one is dropped: calls at 1000 ms
     * and 2500 ms keep only the first, while one at 4100 ms is accepted. The time check and update
     * run on the caller's thread; everything else runs on the background executor.
     */
    public void playCommonTTS(int errorNumber) {
        Logger.d("QplayManager", "playCommonTTS() called with: errorNumber = [" + errorNumber + "]");
        Logger.d("QplayManager", "threadName ==" + Thread.currentThread().getName());
        if (System.currentTimeMillis() - lastTtsTime > 3000) {
            lastTtsTime = System.currentTimeMillis();
            // One-element array, so the anonymous listeners can change it. It becomes true when a
            // non-Qplay track was playing as the prompt began.
            final boolean[] needResume = {false};
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 判断当前播放的音乐是否是qplay歌曲
                    MusicInfo currentMusic = MusicPlayListManager.getInstance().getCurrentMusic();
                    boolean isQplayContent = currentMusic != null && (currentMusic.isQplayContent());
                    String text = "";
                    switch (errorNumber) {
                        // Code 0 speaks nothing, yet this call has already taken the three-second
                        // window.
                        case 0:
                            return;
                        // -100 picks a connection-failure prompt whose wording depends on
                        // RomChecker. It clears canRetry, so a loss that follows does not retry on
                        // its own.
                        case -100:
                            text = RomChecker.isSupported() ? "未能连接上" + "QQ音乐" + "，稍后再试试！" : "连接" + "QQ音乐" + "超时,请重试";
                            canRetry = false;
                            MusicStatistics.reportQqMusicVersionSearch(MusicModule.getApplication());
                            break;
                        // These three codes share the login-required prompt. When the current
                        // track is not Qplay content, the prompt also suggests other songs.
                        case -301:
                        case -300:
                        case 110:
                            if (isQplayContent) {
                                text = "这首歌需要先登录QQ音乐";
                            } else {
                                text = "这首歌需要先登录QQ音乐，这几首也不错，听听看";
                            }
                            break;
                        // Every other code, 106 and 107 included, uses the cannot-play prompt.
                        default:
                            if (isQplayContent) {
                                text = "这个暂时无法播放内容";
                            } else {
                                text = "这个暂时无法播放内容，这几首也不错，听听看";
                            }
                            break;
                    }
                    // Timestamp-based id. Each listener compares it with the id it receives, so
                    // callbacks for other utterances are ignored.
                    String utteranceID = "" + System.currentTimeMillis();
                    // 106 or 107 takes this path only once until the next successful connect;
                    // later ones use the general path below.
                    if ((errorNumber == 106
                            || errorNumber == 107)
                            && !pendingOpenMusic) {
                        pendingOpenMusic = true;
                        TtsManager.getInstance().speak(text, AudioManager.STREAM_MUSIC, utteranceID, new TtsManager.TtsListener() {
                            @Override
                            public void onPlayEnd(String ttsID, int errorCode) {
                                Logger.d("QplayManager", "playEnd() called with: ttsID = [" + ttsID + "], errorCode = [" + errorCode + "]");
                                if (TextUtils.equals(ttsID, utteranceID)) {
                                    Logger.d("QplayManager", "playEnd: open music by 106 or 107");
                                    // Opens music whenever this prompt ends, whatever was playing
                                    // before and whatever TTS error code came back.
                                    DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                }
                            }

                            @Override
                            public void onPlayBeginning(String ttsID) {
                                if (TextUtils.equals(ttsID, utteranceID)) {
                                    if (MusicPlayListManager.getInstance().isPlaying() &&
                                            MusicPlayListManager.getInstance().getCurrentMusic() != null
                                            && !MusicPlayListManager.getInstance().getCurrentMusic().isQplayContent()) {
                                        needResume[0] = true;
                                    }
                                    // Playback is paused only when removeAllHandlerMessages
                                    // reports true.
                                    if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                                        MusicPlayListManager.getInstance().pauseMusic(true);
                                        Logger.d("QplayManager", "playInSingle playBeginning");
                                    }
                                }
                            }
                        });
                    } else {
                        TtsManager.getInstance().speak(text, AudioManager.STREAM_MUSIC, utteranceID, new TtsManager.TtsListener() {
                            @Override
                            public void onPlayEnd(String ttsID, int errorCode) {
                                Logger.d("QplayManager", "playEnd() called with: ttsID = [" + ttsID + "], errorCode = [" + errorCode + "]");
                                if (TextUtils.equals(ttsID, utteranceID)) {
                                    // After -100, only a track this prompt interrupted is resumed.
                                    // For other codes, an interrupted non-Qplay track is resumed;
                                    // if there was none, the open-music command is sent.
                                    if (errorNumber == -100) {
                                        if (needResume[0]) {
                                            Logger.d("QplayManager", "playEnd: resume music");
                                            MusicPlayListManager.getInstance().resumeMusic(true);
                                        }
                                    } else {
                                        if (!needResume[0]) {
                                            Logger.d("QplayManager", "playEnd: open music");
                                            DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                        } else {
                                            Logger.d("QplayManager", "playEnd: resume music");
                                            MusicPlayListManager.getInstance().resumeMusic(true);
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onPlayBeginning(String ttsID) {
                                if (TextUtils.equals(ttsID, utteranceID)) {
                                    if (MusicPlayListManager.getInstance().isPlaying() &&
                                            MusicPlayListManager.getInstance().getCurrentMusic() != null
                                            && !MusicPlayListManager.getInstance().getCurrentMusic().isQplayContent()) {
                                        needResume[0] = true;
                                    }
                                    if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                                        MusicPlayListManager.getInstance().pauseMusic(true);
                                        Logger.d("QplayManager", "playInSingle playBeginning");
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Toast form of the error prompt. The text and the Qplay check are computed on the calling
     * thread; the toast and the follow-up run on the main thread through mainHandler. For any code
     * except -100, a Qplay track is resumed, and otherwise music is opened with NOT_SPEAK as data.
     * There is no throttle here, and code 0 shows the default message.
     */
    public void showCommonToast(final int errorNumber) {
        Logger.d("QplayManager", "showCommonToast() called with: errorNumber = [" + errorNumber + "]");
        MusicInfo currentMusic = MusicPlayListManager.getInstance().getCurrentMusic();
        boolean isQplayContent = currentMusic != null && (currentMusic.isQplayContent());
        String text = "";
        switch (errorNumber) {
            case -100:
                text = RomChecker.isSupported() ? "未能连接上" + "QQ音乐" + "，稍后再试试！" : "连接" + "QQ音乐" + "超时,请重试";
                break;
            case -301:
            case -300:
            case 110:
                if (isQplayContent) {
                    text = "这首歌需要先登录QQ音乐";
                } else {
                    text = "这首歌需要先登录QQ音乐，这几首也不错，听听看";
                }
                break;
            default:
                if (isQplayContent) {
                    text = "这个暂时无法播放内容";
                } else {
                    text = "这个暂时无法播放内容，播放在线音乐";
                }
                break;
        }
        final boolean isQplayContentFinal = isQplayContent;
        final String textFinal = text;
        mainHandler.post(() -> {
            ToastUtil.show(textFinal);
            if (errorNumber != -100) {
                if (isQplayContentFinal) {
                    Logger.d("QplayManager", "playEnd: resume music");
                    MusicPlayListManager.getInstance().resumeMusic(true);
                } else {
                    Logger.d("QplayManager", "playEnd: open music");
                    DuiCommandObserver.handleCommand("com.dorbevan.music.open", "NOT_SPEAK");
                }
            }
        });

    }


    /**
     * Scans the running app processes for the external music app's package name, ignoring case,
     * and returns true at the first match. It returns false when init never supplied a context. It
     * is one of the conditions for the automatic retry in onLost.
     */
    private boolean hasQQMusicAlive() {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equalsIgnoreCase("com.tencent.qqmusic")) {
                    Logger.d("QplayManager", "hasQQMusicAlive name:" + appProcess.processName + ",pid:" + appProcess.pid);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the service for the login state after each successful connect. Only errors -300 and 110
     * count as not logged in and go to statistics; a logged-in result is only logged.
     */
    private void checkLogin() {
        Logger.d("QplayManager", "isLogined");
        GlobalServices.getMusicQueryService().isQplayLogined(false, new QplayLoginCallback() {
            @Override
            public void onLogined() {
                Logger.d("QplayManager", "QPlay Logined");
            }

            @Override
            public void onError(int err) {
                Logger.d("QplayManager", "onError : " + err);
                if (err == -300 || err == 110) {
                    Logger.d("QplayManager", "Qplay not Logined");
                    MusicStatistics.reportFavoriteEvent(MusicModule.getApplication());
                }
            }
        });
    }

    /**
     * Single listener for all connect events. Its counters and timestamps live inside it; the
     * request state it reads belongs to the outer singleton.
     */
    private QplayStartConnectCallback callback = new QplayStartConnectCallback() {
        // Number of onSending calls so far; it is only logged.
        private int sendCount = 0;
        // Set at each onSending; onSuccess measures the wait time from it.
        private long sendStartTime = 0;
        // Set at each successful connect; onLost measures how long the connection lasted from it.
        private long lostStartTime = 0;

        @Override
        public void onSending() {
            sendStartTime = System.currentTimeMillis();
            Logger.d("QplayManager", "onSending : time == " + (++sendCount) + "startTime = " + sendStartTime);
            // 上报连接QQ音乐
            MusicStatistics.reportQqMusicVersion(MusicModule.getApplication());
            MusicStatistics.reportRecommendEvent(MusicModule.getApplication());

            if (!RomChecker.isSupported()) {
                final boolean[] needResume = {false};
                String utteranceID = "" + System.currentTimeMillis();
                TtsManager.getInstance().speak("正在同步QQ音乐，几秒钟就好", AudioManager.STREAM_MUSIC, utteranceID, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayEnd(String ttsID, int errorCode) {
                        if (TextUtils.equals(ttsID, utteranceID)) {
                            if (needResume[0]) {
                                MusicPlayListManager.getInstance().resumeMusic(true);
                                Logger.d("QplayManager", "playInSingle playEnd");
                            }
                        }
                    }

                    @Override
                    public void onPlayBeginning(String ttsID) {
                        if (TextUtils.equals(ttsID, utteranceID)) {
                            if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                                MusicPlayListManager.getInstance().pauseMusic(true);
                                needResume[0] = true;
                                Logger.d("QplayManager", "playInSingle playBeginning");
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onSuccess(final boolean hasCommand) {
            // Whole seconds since the last onSending, truncated: sent at 10000 ms and succeeded at
            // 13500 ms gives 3.
            int duration = (int) ((System.currentTimeMillis() - sendStartTime) / 1000);
            Logger.d("QplayManager", "onSuccess hasCommand :" + hasCommand + "waitTime = " + duration);
            // Tells ConnectEvent subscribers that the link is up; onError and onLost post false.
            EventBus.getDefault().post(new ConnectEvent(true));

            // A successful connect re-enables the 106/107 open-music path in playCommonTTS.
            pendingOpenMusic = false;
            lostStartTime = System.currentTimeMillis();
            // 上报连接成功
            MusicStatistics.reportTimeExpended(MusicModule.getApplication(), duration);
            MusicStatistics.reportQqMusicVersionList(MusicModule.getApplication());

            // Re-arms one automatic reconnect for the next loss.
            canRetry = true;
            // Speech and command dispatch run on the background executor. checkLogin runs at the
            // end of this task, whichever prompt was spoken.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The stored command runs only when the service's flag and the last stored
                    // flag are both true. A reset, or a later request with hasCommand false,
                    // suppresses it.
                    if (hasCommand && QplayManager.this.hasCommand) {
                        String utteranceID = "" + System.currentTimeMillis();
                        TtsManager.getInstance().speak(RomChecker.isSupported() ? "QQ音乐已连接" : "同步好了", AudioManager.STREAM_MUSIC, utteranceID, new TtsManager.TtsListener() {
                            @Override
                            public void onPlayEnd(String ttsID, int errorCode) {
                                // Dispatch waits for the end of the prompt, so the requested music
                                // starts after the confirmation has been spoken.
                                if (TextUtils.equals(ttsID, utteranceID)) {
                                    Logger.d("QplayManager", "playInSingle playEnd");
                                    Logger.d("QplayManager", "do command :" + command);
                                    Logger.d("QplayManager", "threadName ==" + Thread.currentThread().getName());
                                    // Defaults used unless a case changes them. Cases that return
                                    // skip the final DuiCommandObserver call.
                                    String cmd = "com.dorbevan.music.open";
                                    String data = "";
                                    switch (command) {
                                        case 1:
                                            cmd = "com.dorbevan.music.open";
                                            break;
                                        case 2:

                                            // When every search field is empty, the request
                                            // becomes a plain open with empty data.
                                            if (TextUtils.isEmpty(song)
                                                    && TextUtils.isEmpty(singer)
                                                    && TextUtils.isEmpty(album)
                                                    && TextUtils.isEmpty(type)
                                                    && TextUtils.isEmpty(language)
                                                    && TextUtils.isEmpty(style)
                                                    && TextUtils.isEmpty(age)
                                                    && TextUtils.isEmpty(film)
                                                    && TextUtils.isEmpty(themeSong)
                                                    && TextUtils.isEmpty(sex)) {
                                                cmd = "com.dorbevan.music.open";
                                                data = "";
                                                break;
                                            }
                                            // JSONObject.put leaves out null fields, so a search
                                            // by singer alone sends only the singer key.
                                            JSONObject json = new JSONObject();
                                            try {
                                                json.put("song", song);
                                                json.put("singer", singer);
                                                json.put("album", album);
                                                json.put("type", type);
                                                json.put("language", language);
                                                json.put("style", style);
                                                json.put("age", age);
                                                json.put("film", film);
                                                json.put("themesong", themeSong);
                                                json.put("sex", sex);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            data = json.toString();
                                            cmd = "com.dorbevan.music.searchAndPlay";
                                            break;
                                        case 6:
                                            cmd = "com.dorbevan.music.play.mymusic";
                                            break;
                                        case 7:
                                            cmd = "com.dorbevan.music.online";
                                            break;
                                        case 3:
                                            Logger.d("QplayManager", "onSuccess() called with: album = [" + albumName + "]");
                                            JSONObject object = new JSONObject();
                                            try {
                                                object.put("album", albumName);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            data = object.toString();
                                            cmd = "com.dorbevan.music.list.searchAndPlay";
                                            break;
                                        // An empty channel returns, so no command is sent at all.
                                        case 4:
                                            if (!TextUtils.isEmpty(channel)) {
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("channel", channel);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                data = jsonObject.toString();
                                                cmd = "com.dorbevan.music.radio";
                                                break;
                                            } else {
                                                return;
                                            }

                                        // With no track, or with both parent id and Qplay id
                                        // empty, this breaks out and the plain open command is
                                        // sent. A non-Qplay track with an id returns and sends
                                        // nothing.
                                        case 5:
                                            if (musicInfo != null && (!TextUtils.isEmpty(musicInfo.getParentId()) || !TextUtils.isEmpty(musicInfo.getQplayId()))) {
                                                // Qplay type 3 requests its change list by parent id
                                                // through the native API. The early return means no
                                                // open command follows.
                                                if (musicInfo.isQplayContent() && musicInfo.getQplayType() == 3) {
                                                    Logger.d("QplayManager", "play radio list");
                                                    JSONObject jsonData = new JSONObject();
                                                    try {
                                                        jsonData.put("shouldShow", false);
                                                        jsonData.put("id", musicInfo.getParentId());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Logger.d("QplayManager", "json ==" + jsonData.toString());
                                                    DuiNativeApiObserver.handleNativeApi("com.dorbevan.music.changelist.get.data", jsonData.toString());
                                                    return;
                                                } else if (musicInfo.isQplayContent()) {
                                                    Logger.d("QplayManager", "play qplay normal list");
                                                    // The Qplay id is also the search keyword below.
                                                    String songName = musicInfo.getQplayId();
                                                    // Tracks that came from a rank or recommend list
                                                    // reload that list by Qplay id. An empty or failed
                                                    // result falls back to opening music.
                                                    if (!TextUtils.isEmpty(musicInfo.getQplayId())
                                                            && (musicInfo.getCtype().equals("Aidl-Rank")
                                                            || musicInfo.getCtype().equals("Aidl-Recommend"))) {
                                                        Logger.d("QplayManager", "continue with from rank or recommend: ");
                                                        if (musicInfo.getCtype().equals("Aidl-Rank")) {
                                                            // Rank origins are queried with 102; the recommend
                                                            // branch below uses 103.
                                                            GlobalServices.getMusicQueryService().queryQplayList(true, musicInfo.getQplayId(), 102, 0, new MusicQueryCallback() {
                                                                @Override
                                                                public void onResult(List<MusicInfo> list) {
                                                                    if (null != list && !list.isEmpty()) {
                                                                        MusicPlayListManager.getInstance().playMusicList(list);
                                                                    } else {
                                                                        DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(int errCode, String errMsg) {
                                                                    Logger.e("QplayManager", "errCode :  " + errCode + ",errMsg : " + errMsg);
                                                                    DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                                                }
                                                            });

                                                        } else if (musicInfo.getCtype().equals("Aidl-Recommend")) {
                                                            GlobalServices.getMusicQueryService().queryQplayList(true, musicInfo.getQplayId(), 103, 0, new MusicQueryCallback() {
                                                                @Override
                                                                public void onResult(List<MusicInfo> list) {
                                                                    if (null != list && !list.isEmpty()) {
                                                                        MusicPlayListManager.getInstance().playMusicList(list);
                                                                    } else {
                                                                        DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(int errCode, String errMsg) {
                                                                    Logger.e("QplayManager", "errCode :  " + errCode + ",errMsg : " + errMsg);
                                                                    DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                                                }
                                                            });

                                                        }
                                                        return;
                                                    }
                                                    // Tracks that came from a search are searched again
                                                    // by Qplay id and played from playPosition. Any
                                                    // other Qplay track reaches the break below and gets
                                                    // the plain open.
                                                    if (musicInfo.getCtype().equals("FROM_SEARCH") && !TextUtils.isEmpty(songName)) {
                                                        Logger.d("QplayManager", "query music from search");
                                                        // 搜索song，然后播放
                                                        Keyword keyword = new Keyword();
                                                        keyword.setKeyword(songName);

                                                        // A search error opens music instead.
                                                        GlobalServices.getMusicQueryService().queryMusic(keyword, new MusicQueryCallback() {
                                                            @Override
                                                            public void onResult(List<MusicInfo> list) {
                                                                Logger.d("QplayManager", "searchMusic onResult" + list.toString());
                                                                MusicPlayListManager.getInstance().playMusicList(list, playPosition);
                                                            }

                                                            @Override
                                                            public void onError(int errCode, String errMsg) {
                                                                Logger.d("QplayManager", "searchMusic called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                                                                DuiCommandObserver.handleCommand("com.dorbevan.music.open", "");
                                                            }
                                                        });

                                                        return;
                                                    }

                                                } else {
                                                    return;
                                                }
                                            } else {
                                                break;
                                            }
                                            break;
                                        // Command 0, -1 or any unknown value sends nothing.
                                        default:
                                            return;
                                    }
                                    // Reached by commands 1, 2, 3, 6 and 7, by a non-empty radio
                                    // channel, and by the command 5 cases that break.
                                    DuiCommandObserver.handleCommand(cmd, data);
                                }
                            }

                            @Override
                            public void onPlayBeginning(String ttsID) {
                                if (TextUtils.equals(ttsID, utteranceID)) {
                                    if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                                        MusicPlayListManager.getInstance().pauseMusic(true);
                                        Logger.d("QplayManager", "playInSingle playBeginning");
                                    }
                                }
                            }
                        });
                    } else if (!reconnecting) {
                        // 当前既没指令，也不是重新连接，那么就提示
                        final boolean[] needResume = {false};
                        String utteranceID = "" + System.currentTimeMillis();
                        TtsManager.getInstance().speak(RomChecker.isSupported() ? "QQ音乐已连接" : "QQ音乐同步好了,可以跟我说你想听什么歌", AudioManager.STREAM_MUSIC, utteranceID, new TtsManager.TtsListener() {
                            @Override
                            public void onPlayEnd(String ttsID, int errorCode) {
                                if (TextUtils.equals(ttsID, utteranceID)) {
                                    Logger.d("QplayManager", "playInSingle playEnd");
                                    if (needResume[0]) {
                                        MusicPlayListManager.getInstance().resumeMusic(true);
                                    }
                                }
                            }

                            @Override
                            public void onPlayBeginning(String ttsID) {
                                if (TextUtils.equals(ttsID, utteranceID)) {
                                    if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                                        MusicPlayListManager.getInstance().pauseMusic(true);
                                        needResume[0] = true;
                                        Logger.d("QplayManager", "playInSingle playBeginning");
                                    }
                                }
                            }
                        });
                    } else {
                        // 当前是重连成功的提示
                        reconnecting = false;
                        String utteranceID = "" + System.currentTimeMillis();
                        TtsManager.getInstance().speak(RomChecker.isSupported() ? "QQ音乐已连接" : "同步好了", AudioManager.STREAM_MUSIC, utteranceID, new TtsManager.TtsListener() {
                            @Override
                            public void onPlayEnd(String ttsID, int errorCode) {
                                if (TextUtils.equals(ttsID, utteranceID)) {
                                    Logger.d("QplayManager", "playInSingle playEnd");
                                }
                            }

                            @Override
                            public void onPlayBeginning(String ttsID) {
                                if (TextUtils.equals(ttsID, utteranceID)) {
                                    if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                                        MusicPlayListManager.getInstance().pauseMusic(true);
                                        Logger.d("QplayManager", "playInSingle playBeginning");
                                    }
                                }
                            }
                        });
                    }
                    // Runs after whichever prompt was started above; it does not wait for that
                    // prompt to finish.
                    checkLogin();
                }
            });

            // The favourites upload runs only on supported ROMs, and only until the preference
            // flag records a successful upload.
            if (RomChecker.isSupported() && !BasePrefProvider.isQplayUploadFlag(context)) {
                BackgroundExecutor.getInstance().execute(() -> {
                    uploadPersonFavor();
                });

            }


        }

        // Reads the user's person and favourite lists, takes the first entry and loads its list by
        // parent id and folder type; a non-empty result starts the upload. An error on the inner
        // query shows the common toast, which may also resume or open music. An error on the outer
        // query is only logged.
        private void uploadPersonFavor() {
            Logger.d("QplayManager", "uploadPersonFavor: ");
            if (GlobalServices.getMusicPlayService().isQplayConnected()) { // 只有在连上了才去查询
                GlobalServices.getMusicQueryService().queryQplayPersonAndFavorList(false, new MusicQueryCallback() {
                    @Override
                    public void onResult(List<MusicInfo> list) {
                        // Stops here on a null or empty result, or a null first entry; the flag
                        // stays unset, so the next connect tries again.
                        if (list != null && list.size() > 0 && list.get(0) != null) {
                            // 查询到数据，取第一条的id去搜索下
                            MusicInfo musicInfo = list.get(0);
                            GlobalServices.getMusicQueryService().queryQplayList(true,
                                    musicInfo.getParentId(), musicInfo.getFolderType(), 0, new MusicQueryCallback() {
                                        @Override
                                        public void onResult(List<MusicInfo> list) {
                                            if (null != list && !list.isEmpty()) {
                                                uploadPersonFavor2Server();
                                            }
                                        }

                                        @Override
                                        public void onError(int errCode, String errMsg) {
                                            Logger.e("QplayManager", "errCode :  " + errCode + ",errMsg : " + errMsg);
                                            QplayManager.getInstance().showCommonToast(errCode);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        Logger.d("QplayManager", "requestPersonData onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                    }
                });
            } else {
                Logger.e("QplayManager", "uploadPersonFavor() called not connected");
            }
        }

        // Sends the like list stored in preferences. The flag is checked again because this runs
        // asynchronously after the check in onSuccess. A successful upload sets the flag so later
        // connects skip the whole chain; a failed one leaves it unset, and the next successful
        // connect tries again.
        private void uploadPersonFavor2Server() {
            Logger.d("QplayManager", "uploadPersonFavor2Server: " + BasePrefProvider.getQplayLikeList(context));
            if (!BasePrefProvider.isQplayUploadFlag(context)) {
                HttpRequestSender.send(new QplayUploadPersonRequest(BasePrefProvider.getQplayLikeList(context)), new ResultCallback<QPlayUploadPersonResponse>() {
                    @Override
                    public void onSuccess(QPlayUploadPersonResponse qPlayUploadPersonResponse, boolean isFromCache) {
                        Logger.d("ResponseHandler", "uploadPersonFavor2Server onSuccess: " + qPlayUploadPersonResponse.toString());
                        BasePrefProvider.setQplayUploadFlag(context, true);
                    }

                    @Override
                    public void onError(int errorCode) {
                        Logger.e("ResponseHandler", " uploadPersonFavor2Server onFailure() called with: errorCode = [" + errorCode + "]");
                    }
                });
            }
        }


        // Posts a disconnected event and passes the code to playCommonTTS, which applies its
        // throttle and chooses the prompt.
        @Override
        public void onError(int errorCode) {
            Logger.d("QplayManager", "onError errorCode : " + errorCode);
            EventBus.getDefault().post(new ConnectEvent(false));

            playCommonTTS(errorCode);
        }

        // Reports the loss and how many seconds the connection lasted. A loss while a non-Qplay
        // track is current is otherwise ignored. If a Qplay track is playing, a retry is still
        // allowed, the loss was not caused by the user and the external app process is alive,
        // playback is paused and playOld reconnects once. In any other case a disconnect prompt is
        // spoken.
        @Override
        public void onLost(final boolean isByUser) {
            // Connected at 20000 ms and lost at 95000 ms gives 75.
            int reconnectTime = (int) ((System.currentTimeMillis() - lostStartTime) / 1000);
            Logger.d("QplayManager", "onLost() called with: isByUser = [" + isByUser + "], isPlaying = [" + MusicPlayListManager.getInstance().isPlaying() + "]" +
                    "duration = " + reconnectTime);
            EventBus.getDefault().post(new ConnectEvent(false));
            // 上报Qplay连接状态断开
            MusicStatistics.reportQqMusicVersionPlay(MusicModule.getApplication());
            MusicStatistics.reportDuration(MusicModule.getApplication(), reconnectTime);

            MusicInfo currentMusic = MusicPlayListManager.getInstance().getCurrentMusic();
            if (currentMusic != null && !currentMusic.isQplayContent()) {
                Logger.d("QplayManager", "onLost not speak TTS");
                return;
            }
            if (currentMusic == null || currentMusic.isQplayContent()) {
                Logger.d("QplayManager", " isPlaying : " + MusicPlayListManager.getInstance().isPlaying() + ", canRetry : " + canRetry
                        + ", isByUser : " + isByUser + ",hasQQMusicAlive : " + hasQQMusicAlive());
                if (MusicPlayListManager.getInstance().isPlaying() && canRetry && !isByUser && hasQQMusicAlive()) {
                    // 重试一次
                    Logger.d("QplayManager", "onLost: retry by auto");
                    // Cleared before retrying, so a second loss before the next success speaks the
                    // prompt instead of retrying again.
                    canRetry = false;
                    MusicPlayListManager.getInstance().pauseMusic(true);
                    // needOpen is false here, and the current list index becomes playPosition for
                    // command 5.
                    QplayManager.this.playOld(false, currentMusic, MusicPlayListManager.getInstance().getCurrentIndex());
                    return;
                }
            }

            if (currentMusic == null || currentMusic.isQplayContent()) {
                Logger.d("QplayManager", "onLost: not retry by voice");
                final boolean[] needResume = {false};
                String utteranceID = "" + System.currentTimeMillis();
                String text = RomChecker.isSupported() ? "未能连接上" + "QQ音乐" + "，稍后再试试！" : "QQ音乐" + "连接已断开";
                // Playback paused when this prompt starts is not resumed; the end callback only
                // logs.
                TtsManager.getInstance().speak(text, AudioManager.STREAM_MUSIC, utteranceID, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayEnd(String ttsID, int errorCode) {
                        if (TextUtils.equals(ttsID, utteranceID)) {
                            if (needResume[0]) {
                                Logger.d("QplayManager", "playEnd() called with: ttsID = [" + ttsID + "], errorCode = [" + errorCode + "]");
                            }
                        }
                    }

                    @Override
                    public void onPlayBeginning(String ttsID) {
                        if (TextUtils.equals(ttsID, utteranceID)) {
                            if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                                MusicPlayListManager.getInstance().pauseMusic(true);
                                needResume[0] = true;
                                Logger.d("QplayManager", "playInSingle playBeginning");
                            }
                        }
                    }
                });

            } else {
                final boolean[] needResume = {false};
                String utteranceID = "" + System.currentTimeMillis();
                String text = RomChecker.isSupported() ? "未能连接上" + "QQ音乐" + "，稍后再试试！" : "QQ音乐" + "连接已断开";
                TtsManager.getInstance().speak(text, AudioManager.STREAM_MUSIC, utteranceID, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayEnd(String ttsID, int errorCode) {
                        if (TextUtils.equals(ttsID, utteranceID)) {
                            if (needResume[0]) {
                                MusicPlayListManager.getInstance().resumeMusic(true);
                                Logger.d("QplayManager", "playInSingle playEnd");
                            }
                        }
                    }

                    @Override
                    public void onPlayBeginning(String ttsID) {
                        if (TextUtils.equals(ttsID, utteranceID)) {
                            if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                                MusicPlayListManager.getInstance().pauseMusic(true);
                                needResume[0] = true;
                                Logger.d("QplayManager", "playInSingle playBeginning");
                            }
                        }
                    }
                });
            }

        }

        // Reports statistics and speaks an install prompt. Playback is paused while it plays and
        // resumed afterwards, but only if it was paused here.
        @Override
        public void onNotInstall() {
            Logger.d("QplayManager", "onNotInstall");
            MusicStatistics.reportHistoryEvent(MusicModule.getApplication());
            final boolean[] needResume = {false};
            String utteranceID = "" + System.currentTimeMillis();
            TtsManager.getInstance().speak("请先安装QQ音乐，才能点播音乐哦", AudioManager.STREAM_MUSIC, utteranceID, new TtsManager.TtsListener() {
                @Override
                public void onPlayEnd(String ttsID, int errorCode) {
                    if (TextUtils.equals(ttsID, utteranceID)) {
                        if (needResume[0]) {
                            MusicPlayListManager.getInstance().resumeMusic(true);
                            Logger.d("QplayManager", "playInSingle playEnd");
                        }
                    }
                }

                @Override
                public void onPlayBeginning(String ttsID) {
                    if (TextUtils.equals(ttsID, utteranceID)) {
                        if (MusicPlayListManager.getInstance().removeAllHandlerMessages()) {
                            MusicPlayListManager.getInstance().pauseMusic(true);
                            needResume[0] = true;
                            Logger.d("QplayManager", "playInSingle playBeginning");
                        }
                    }
                }
            });
        }
    };

    /**
     * EventBus message carrying the connection state: true on success, false on error or loss.
     */
    public static class ConnectEvent {
        public boolean isConnected = false;

        public ConnectEvent(boolean isConnected) {
            this.isConnected = isConnected;
        }

        @Override
        public String toString() {
            return "QplayConnectEvent{" +
                    "isConnected=" + isConnected +
                    '}';
        }
    }
}
