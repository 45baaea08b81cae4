/*
 * Keeps the TTS speaker .bin files in the app's dds/duicore/res/tts directory mirrored with an
 * external outTts folder, and fetches the speaker config. startCopyFromCore runs a one-shot thread
 * that backs up the existing speaker files to the external folder and sets the static
 * copyFromCoreDone flag. That thread then posts onPauseRequest to the main thread and, if
 * setDdsInited(true) was called, goes on to startCopyToCore. startCopyToCore's own one-shot thread
 * restores any speaker file missing internally from its external copy. loadTtsConfig reads the
 * config JSON from preferences or downloads it, and findCharacter parses that stored JSON to look
 * up one speaker's entry.
 */
package com.dorbevan.lanrovio.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.SslUtils;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MainApplication;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TtsResourceManager {
    private Context context;
    private TtsCallback callback;
    /**
     * Static, so the DDS-ready state set through any instance is seen by every instance; the
     * backup thread reads it to decide whether to start the restore.
     */
    private static boolean ddsInited;
    /**
     * Runs posted callbacks on the main looper, so onPauseRequest raised by the backup thread
     * reaches the callback on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Static and set only after a backup loop finishes without an exception; startCopyToCore will
     * not start the restore until it is true.
     */
    private static boolean copyFromCoreDone;
    private File ttsDir;

    public interface TtsCallback {
        void onPauseRequest();

        void onTtsConfigLoaded();
    }

    public boolean hasSpeakerBin(String speaker) {
        // For speaker "xiyaof" this checks for xiyaof.bin inside ttsDir.
        File speakerBin = new File(ttsDir, speaker + ".bin");
        return speakerBin.exists();
    }


    public File getTtsDir() {
        return ttsDir;
    }

    public TtsResourceManager(Context context, TtsCallback callback) {
        mainHandler = new Handler(Looper.getMainLooper(), null);

        this.context = context;
        this.callback = callback;
        // Field initializers, including both copy threads and the HTTP client, have already run
        // before this body; the threads read ttsDir only through getTtsDir at run time, so they
        // see this value.
        ttsDir = new File(context.getFilesDir(), "dds/duicore/res/tts");
    }

    /**
     * Only these three speaker files are mirrored in either direction; other .bin files in ttsDir
     * are ignored by both copy threads.
     */
    private String[] ttsFileNames = new String[]{"qianranc.bin", "xiyaof.bin", "lzliaf.bin"};
    /**
     * Taken from the application object rather than the constructor's context; getExternalFilesDir
     * can return null when external storage is unavailable, which startCopyFromCore treats as
     * nothing to copy.
     */
    private File outTtsFolder = MainApplication.getMaApplication().getExternalFilesDir("outTts");

    /**
     * A Thread object can be started only once, so this backup runs at most once per manager
     * instance; startCopyFromCore starts it only while its state is NEW.
     */
    private Thread copyFromCoreThread = new Thread("copyFromCore-Thread") {
        @Override
        public void run() {
            super.run();
            try {
                for (String ttsFileName : ttsFileNames) {
                    File speakerBinFile
                            = new File(getTtsDir(), ttsFileName);
                    // Speakers not present internally are skipped, so the files that do exist are
                    // still backed up.
                    if (!speakerBinFile.exists()) {
                        continue;
                    }
                    if (outTtsFolder != null) {
                        File outSpeakerFile = new File(outTtsFolder.getAbsolutePath(), ttsFileName);
                        // An existing external copy is never overwritten, so a backup made earlier
                        // is kept even if the internal file has changed since.
                        if (!outSpeakerFile.exists()) {
                            Logger.d(logTag, "copying speaker:" + ttsFileName + "from :" + speakerBinFile.getAbsolutePath() + "     to:" + outSpeakerFile.getAbsolutePath());
                            FileUtils.copy(speakerBinFile, outSpeakerFile, (file, s) -> false);
                            Logger.d(logTag, "copying speaker:" + ttsFileName + " done");
                        } else {
                            Logger.d(logTag, "outSpeaker " + ttsFileName + " exist ,ignore");
                        }
                    }

                }

                copyFromCoreDone = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the loop threw: the pause request is posted in every case,
                // and the restore is attempted when DDS is ready, though startCopyToCore starts it
                // only if copyFromCoreDone was set above.
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPauseRequest();
                        }
                    });

                }
                if (ddsInited) {
                    startCopyToCore();
                } else {
                    Logger.d(logTag, "DDS is not inited");
                }

            }
        }
    };

    /**
     * With no external folder the callback fires at once on the caller's thread; otherwise it
     * fires later on the main thread, from the backup thread's finally block or, on a repeat call,
     * through a post made right away. mkdir creates only the last path segment of the folder.
     */
    public void startCopyFromCore() {

        if (outTtsFolder == null) {
            Logger.d(logTag, "outTtsFolder is null copyDone");
            if (callback != null) {
                callback.onPauseRequest();
            }
            return;
        }
        if (!outTtsFolder.exists()) {
            boolean mkdirBool = outTtsFolder.mkdir();
            Logger.d(logTag, "outTtsFolder is not null mkdirBool:"+ mkdirBool);
        }
        if (copyFromCoreThread.getState() == Thread.State.NEW) {
            copyFromCoreThread.start();
            Logger.d(logTag, "copyFromCoreThread start");
        } else {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(logTag, "copyFromCoreThread started , copy done");
                        callback.onPauseRequest();
                    }
                });

            }
        }
    }
    /**
     * Setting this has no effect on a backup that has already finished; in that case the restore
     * starts only when startCopyToCore is called again.
     */
    public void setDdsInited(boolean inited) {
        ddsInited = inited;
    }

    /**
     * Restore pass: a file is copied back only when it is missing from ttsDir and present
     * externally; if both exist, or both are missing, nothing happens for that speaker.
     */
    private Thread copyToCoreThread = new Thread("copyToCore-Thread") {
        @Override
        public void run() {
            super.run();
            try {
                for (String ttsFileName : ttsFileNames) {
                    File inSpeakerBinFile = new File(getTtsDir(), ttsFileName);
                    File outSpeakerFile = new File(outTtsFolder.getAbsolutePath(), ttsFileName);
                    Logger.d(logTag, ttsFileName + " inSpeakerBinFile exists()" + inSpeakerBinFile.exists());
                    Logger.d(logTag, ttsFileName + " outSpeakerFile exists()" + outSpeakerFile.exists());
                    if (!inSpeakerBinFile.exists() && outSpeakerFile.exists()) {
                        Logger.d(logTag, "copying speaker:" + ttsFileName + "from :" + outSpeakerFile.getAbsolutePath() + "     to:" + inSpeakerBinFile.getAbsolutePath());
                        FileUtils.copy(outSpeakerFile, inSpeakerBinFile, (file, s) -> false);
                        Logger.d(logTag, "copying speaker:" + ttsFileName + "done");
                    }
                    Logger.d(logTag, "\n");

                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.d(logTag, e.getMessage());
            }
        }
    };

    /**
     * Synchronized so that two callers, such as the backup thread and an outside caller, cannot
     * both see state NEW and start the thread twice, which would throw
     * IllegalThreadStateException.
     */
    public synchronized void startCopyToCore() {
        if (copyFromCoreDone) {
            if (copyToCoreThread.getState() == Thread.State.NEW) {
                copyToCoreThread.start();
                Logger.d(logTag, "copy2CoreThread start");

            } else {
                Logger.d(logTag, "copy2CoreThread started , ignore");
            }
        } else {
            Logger.d(logTag, "CopyFromCore is not complete");
        }


    }


    /**
     * Reads the config JSON saved by loadTtsConfig; a null or empty string returns null without
     * parsing.
     */
    public TtsCharacter findCharacter(String speaker) {
        String json = BasePrefProvider.getTtsConfig(context);
        Logger.d(logTag, "parse character info:" + json);
        TtsCharacter character = null;
        if (!TextUtils.isEmpty(json)) {
            character = parseCharacter(json, speaker);
        }
        return character;
    }

    /**
     * Scans every entry without stopping at a match, so if two entries share the speaker, the
     * later one wins; returns null when none matches. A JSONException from a malformed string or a
     * non-object entry is logged, and whatever was matched before it is returned. Through the opt
     * getters, missing string fields become empty strings and a missing length becomes 0.
     */
    private TtsCharacter parseCharacter(String json, String speaker) {
        TtsCharacter ttsCharacter = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            int arrayCharacterSize = jsonArray.length();
            for (int index = 0; index < arrayCharacterSize; index++) {
                JSONObject itemJsonObj = jsonArray.getJSONObject(index);
                String ttsId = itemJsonObj.optString("ttsId");
                JSONObject ttsInfoObj = itemJsonObj.optJSONObject("ttsInfo");
                if (speaker.equals(ttsInfoObj.optString("speaker"))) {
                    ttsCharacter = new TtsCharacter(ttsId, ttsInfoObj.optString("speaker"),
                            ttsInfoObj.optString("name"), ttsInfoObj.optString("url"),
                            ttsInfoObj.optLong("length"), ttsInfoObj.optString("md5"),
                            ttsInfoObj.optString("ttsSpeed"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

            Logger.d(logTag, "parseJson: fail ");
        }
        return ttsCharacter;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its manager; its fields are
     * set only in the constructor and have no setters.
     */
    public class TtsCharacter {
        private String speaker;
        private String name;
        private String url;
        private long length;
        private String MD5;
        private String speed;
        private String ttsId;

        public String getTtsId() {
            return ttsId;
        }

        public String getSpeaker() {
            return speaker;
        }

        /**
         * The argument order differs from the field order: ttsId comes first and speaker second,
         * matching the call in parseCharacter.
         */
        public TtsCharacter(String ttsId, String speaker, String name, String url, long length, String MD5, String speed) {
            this.speaker = speaker;
            this.ttsId = ttsId;
            this.name = name;

            this.url = url;
            this.length = length;
            this.MD5 = MD5;
            this.speed = speed;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public long getLength() {
            return length;
        }

        public String getMd5() {
            return MD5;
        }

        public String getSpeed() {
            return speed;
        }

        @Override
        public String toString() {
            return "TtsCharacter{" +
                    "name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", length=" + length +
                    ", MD5='" + MD5 + '\'' +
                    ", speed='" + speed + '\'' +
                    ", ttsId='" + ttsId + '\'' +
                    ", speaker='" + speaker + '\'' +
                    '}';
        }
    }

    /**
     * Fetched only when no config is stored in preferences.
     */
    private static String configUrl = "https://tts-config.example/compressed_file/ttsConfig.json";
    private static String logTag = "TTSResourceManager";

    /**
     * A stored config is used as is and never refreshed here. After a download, onTtsConfigLoaded runs on
     * the worker thread. When the config is cached, it runs on the caller's thread. On an
     * IOException nothing is saved and onTtsConfigLoaded is not called.
     */
    public void loadTtsConfig() {
        String configJson = BasePrefProvider.getTtsConfig(context);
        Logger.d(logTag, "configJson is:" + configJson);

        if (TextUtils.isEmpty(configJson)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Request request = new Request.Builder()
                            .url(configUrl)
                            .build();
                    try {
                        Response response = httpClient.newCall(request).execute();
                        // A non-2xx response is closed here because the throw skips the body read;
                        // it becomes an IOException so it takes the same no-save path as a network
                        // failure.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("HTTP " + response.code());
                        }
                        // string() reads the body fully and closes it; the text is saved without
                        // checking that it is a JSON array, so a bad payload shows up only later
                        // as a parse failure in parseCharacter.
                        String json = response.body().string();
                        Logger.d(logTag, "requestTtsConfig" + json);
                        BasePrefProvider.saveTtsConfig(context, json);
                        if (callback != null) {
                            callback.onTtsConfigLoaded();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.d(logTag, "requestTtsConfig fail");

                    }
                }
            }.start();

        } else {
            if (callback != null) {
                callback.onTtsConfigLoaded();
            }
        }
    }

    /**
     * Must stay declared above httpClient, because field initializers run in textual order and the
     * httpClient initializer reads it.
     */
    private SslUtils.SslParams s = SslUtils.createDefaultSsl();

    /**
     * Uses the socket factory and trust manager from SslUtils; the client is built once per
     * manager instance and is used only for the config download.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .sslSocketFactory(s.socketFactory, s.trustManager)
            .build();

}
