/*
 * Runs as a started service that fetches the TTS voice pack for the speaker named in the start
 * intent and then puts it into use. onStartCommand passes the speaker to a background executor.
 * downloadSpeaker looks the speaker up in TtsResourceManager and either reuses an existing bin
 * file or starts a DownloadManager whose listener posts progress DownloadEvents on EventBus. When
 * the resource is ready, onResourceAvailable either reapplies the stored speaker settings through
 * the voice module or deletes the zip and registers the speaker with TTSSpeakerReqManager.
 * downloadingSpeakers is shared between the start path and the listener callbacks so that repeated
 * requests are skipped.
 */
package com.dorbevan.lanrovio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dorbevan.account.tts.TTSSpeakerSetResponse;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.CustomAudioInfo;
import com.dorbevan.basepref.ContactsMd5Store;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.analytics.StatsReporter;
import com.dorbevan.lanrovio.bean.TTSSpeakerInfo;
import com.dorbevan.lanrovio.download.DownloadInfo;
import com.dorbevan.lanrovio.download.DownloadListenerAdapter;
import com.dorbevan.lanrovio.download.DownloadManager;
import com.dorbevan.lanrovio.event.DownloadEvent;
import com.dorbevan.lanrovio.jsbridge.TTSSpeakerReqManager;
import com.dorbevan.lanrovio.jsbridge.TtsResourceManager;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.modules.ModuleRegistry;

import java.io.File;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * <pre>
 *     desc  :下载语音包Service
 * </pre>
 */

public class TTSDownloadService extends Service {

    /**
     * Intent extra key whose value is the speaker id. A missing or empty value makes
     * onStartCommand only log a warning.
     */
    public static String requireSpeakerKey = "REQUIRE_SPEAKER";
    private String tag = "TTSDownloadService";
    TtsResourceManager resourceManager;
    /**
     * Speakers with a download in progress. An entry is added in onDownloadStart and removed in
     * onError or onUnzipFinished.
     */
    LinkedList<String> downloadingSpeakers = new LinkedList<String>();


    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any start command is handled, because downloadSpeaker and installResource
        // both read the TTS directory and the character list from it.
        resourceManager = new TtsResourceManager(StartupTaskRunner.getApplication(), null);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers must use startService with the speaker extra.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(tag, "new intent received");
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(requireSpeakerKey))) {
            final String speaker = intent.getStringExtra(requireSpeakerKey);
            // A speaker that is already downloading is only logged and gets no second download.
            if (!downloadingSpeakers.contains(speaker)) {
                Logger.i(tag, "prepare downloadFun " + speaker);
                // The character lookup, the file check and the download start all run off the main
                // thread.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        downloadSpeaker(speaker);
                    }
                });
            } else {
                Logger.i(tag, "Speaker " + speaker + "正在下载");
            }


        } else {
            Logger.w(tag, "intent  == null||REQUIRE_SPEAKER == null");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadSpeaker(final String speaker) {

        File ttsDir = resourceManager.getTtsDir();
        // An unknown speaker returns here silently, and no DownloadEvent is posted for it.
        TtsResourceManager.TtsCharacter character = resourceManager.findCharacter(speaker);
        if (character == null)
            return;
        final DownloadInfo info = new DownloadInfo(character.getName(), character.getSpeaker(), character.getUrl(), ttsDir,
                character.getLength(), character.getMd5(), character.getTtsId());
        // If the bin file is already in the TTS directory, the resource counts as installed and
        // the download is skipped entirely.
        File file = new File(ttsDir + File.separator + info.getBinFileName());
        if (file.exists()) {
            onResourceAvailable(info);
            Logger.i(tag, "File exists , path:" + file.getAbsolutePath());
        } else {

            DownloadManager downloadManager = new DownloadManager(this, info);

            downloadManager.download(new DownloadListenerAdapter() {
                @Override
                public void onDownloadStart() {
                    super.onDownloadStart();
                    downloadingSpeakers.add(speaker);
                    Logger.i(tag, "onDownloadStart");
                }

                @Override
                public void onDownloadProgress(final DownloadInfo info, long total, long done) {
                    super.onDownloadProgress(info, total, done);
                    // The fraction is rounded HALF_UP to two places before it is scaled. For
                    // example, done=3 and total=16 give 0.1875, which rounds to 0.19 and becomes
                    // 19; that is not a multiple of 5, so nothing is posted. done=1 and total=4
                    // give 25, which is posted.
                    BigDecimal percentBD = (new BigDecimal((double) done / total).setScale(2, BigDecimal.ROUND_HALF_UP));
                    int percentInt = (int) (percentBD.doubleValue() * 100);

                    if (percentInt % 5 == 0) {
                        Logger.i(tag, "download percentInt:" + percentInt);
                        EventBus.getDefault().post(new DownloadEvent(info.getTtsId(), DownloadEvent.STATE_START, percentInt));
                    }


                }

                @Override
                public void onUnzipProgress(final DownloadInfo info, long total, long done) {
                    super.onUnzipProgress(info, total, done);
                    // Unzip progress uses the same STATE_START state and the same 0–100 scale as
                    // download progress, so an event alone does not tell the two phases apart.
                    BigDecimal percentBD = (new BigDecimal((double) done / total).setScale(2, BigDecimal.ROUND_HALF_UP));
                    int percentInt = (int) (percentBD.doubleValue() * 100);
                    if (percentInt % 5 == 0) {
                        Logger.i(tag, "unzip percentInt:" + percentInt);
                        EventBus.getDefault().post(new DownloadEvent(info.getTtsId(), DownloadEvent.STATE_START, percentInt));
                    }
                }

                @Override
                public void onError(DownloadInfo info, int errorCode) {
                    super.onError(info, errorCode);
                    Logger.i(tag, "onError :" + errorCode);
                    // Removing the speaker on error lets a later start intent retry it.
                    downloadingSpeakers.remove(info.getSpeaker());
                }

                @Override
                public void onUnzipFinished(DownloadInfo info) {
                    super.onUnzipFinished(info);
                    Logger.i(tag, "onUnzipFinished " + info.toString());
                    // The speaker is removed before the resource is applied, so a new request for
                    // it is no longer treated as a duplicate.
                    downloadingSpeakers.remove(info.getSpeaker());
                    onResourceAvailable(info);
                }
            });
        }

    }


    /**
     * A null info or an empty name only logs. The name "tts" takes the custom-voice path. Any
     * other name installs the downloaded character.
     */
    private void onResourceAvailable(DownloadInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            Logger.i(tag, "onResourceAvailable info:" + info.toString());
            if (info.getName().equals("tts"))//自定义声音
                applySpeakerSettings();
            else
                installResource(info);
        } else {
            Logger.i(tag, "onResourceAvailable return");
        }

    }


    /**
     * Reports the selection and sends the character's id, speaker, name and speed with volume
     * "100". Only a successful reply posts STATE_DONE, with percent 0. Errors and logout are
     * ignored, so subscribers get no done event in those cases.
     */
    void installResource(DownloadInfo info) {
        File file = new File(resourceManager.getTtsDir() + File.separator + info.getZipFileName());
        if (file.exists()) {
            // A failed delete is only logged; installation continues either way.
            boolean result = file.delete();
            Logger.i(tag, "deleteFile state :" + result);
        }

        final TtsResourceManager.TtsCharacter character = resourceManager.findCharacter(info.getSpeaker());
        StatsReporter.reportVoiceSpeakerSelect(StartupTaskRunner.getApplication(), character.getTtsId(), character.getName());
        TTSSpeakerReqManager.getInstance().setTTSSpeaker(
                character.getTtsId(), character.getSpeaker(), character.getName(), character.getSpeed(), "100",
                new TTSSpeakerReqManager.SpeakerSetCallback() {
                    @Override
                    public void onSuccess(TTSSpeakerSetResponse result, boolean isPush) {
                        EventBus.getDefault().post(new DownloadEvent(character.getTtsId(), DownloadEvent.STATE_DONE, 0));

                    }

                    @Override
                    public void onError(int errcode) {

                    }

                    @Override
                    public void onLogout(int errcode) {

                    }
                });

    }

    /**
     * Acts only when a voice module is registered and VoiceMessageManager reports DDS as
     * initialized. Otherwise it logs and returns without applying anything.
     */
    private void applySpeakerSettings() {
        if (ModuleRegistry.hasVoiceModule() && VoiceMessageManager.getInstance().getDdsInitialized()) {
            try {
                TTSSpeakerInfo speakerInfo = PrefHelper.getTtsSpeakerInfo(MainApplication.getMaApplication());
                String mSpeaker = speakerInfo.getTtsSpeaker();
                // A null speaker info or a non-numeric mode, speed or volume throws here and falls
                // through to the catch block.
                int ttsMode = Integer.parseInt(speakerInfo.getTtsMode());
                float ttsSpeed = Float.valueOf(speakerInfo.getTtsSpeed());
                int ttsAudioVolume = Integer.parseInt(speakerInfo.getTtsVolume());
                ModuleRegistry.getVoiceModule().playSound(mSpeaker, ttsMode, ttsSpeed, ttsAudioVolume);
                setCustomAudio(mSpeaker);

            } catch (Exception e) {
                Logger.w(tag, "setCustomAudio()" + " Exception");
                e.printStackTrace();
                // The fallback reads the stored speaker id and calls wakeUp instead of playSound.
                String speaker = ContactsMd5Store.BasePrefProvider.getTtsSpeakerId(StartupTaskRunner.getApplication());
                ModuleRegistry.getVoiceModule().wakeUp(speaker);
                setCustomAudio(speaker);
            }
        } else {
            Logger.i(tag, "dds 尚未初始化完成");
        }

    }

    private void setCustomAudio(String audioId) {

        Logger.w(tag, "setCustomAudio:" + audioId);
        // Only the id "zhilingf" loads custom audio items from the external "CustomAudio"
        // directory. Any other id clears the items. The cast on null selects the List overload of
        // setItems.
        if (TextUtils.equals(audioId, "zhilingf")) {
            File audioDir = StartupTaskRunner.getApplication().getExternalFilesDir("CustomAudio");
            // getExternalFilesDir returns null when external storage is unavailable; in that case
            // the items are left unchanged.
            if (audioDir != null) {
                List<CustomAudioInfo> localResourcePaths = VoiceAudioUtils.listLocalAudioInfos(audioDir.getPath());
                ModuleRegistry.getVoiceModule().setItems(localResourcePaths);
            }
        } else {
            ModuleRegistry.getVoiceModule().setItems((List<CustomAudioInfo>) null);
        }

    }


}
