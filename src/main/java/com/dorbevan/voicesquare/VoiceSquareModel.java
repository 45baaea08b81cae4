/*
 * Runs a voice-message recording flow. onCall turns action strings into callbacks on one lazily
 * created model, and each callback is forwarded to a static listener. Entering send mode or
 * repeating freezes the dialog and waits 500 ms. It then registers an ASR listener, whose audio
 * buffers are encoded into a timestamped mp3 file while a main-thread timer counts up to 30
 * seconds. A final ASR result that is an exit phrase cancels the flow; any other result keeps the
 * text and restores the confirm dialog, and when encoding completes that text and the file path go
 * to the listener. init must supply the context before recording or opening the activity.
 */
package com.dorbevan.voicesquare;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.aibase.phone.ScreenWaker;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.common.lame.Wav2Mp3Encoder;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.voicesquare.activity.VoiceSquareActivity;
import com.dorbevan.voicesquare.trigger.VoiceSquareTrigger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSquareModel implements VoiceSquareListener {
    @SuppressLint("StaticFieldLeak")
    private static volatile VoiceSquareModel instance;

    /**
     * Double-checked locking: the volatile field makes other threads see a fully built object.
     * Because only one model exists, every caller shares its encoder, timer, handler and error
     * count.
     */
    public static VoiceSquareModel getInstance() {
        if (instance == null) {
            synchronized (VoiceSquareModel.class) {
                if (instance == null) {
                    instance = new VoiceSquareModel();
                }
            }
        }
        return instance;
    }

    /**
     * Static and separate from the instance. Each callback checks it for null before forwarding,
     * so with no listener set the model still records and times but reports nothing.
     */
    private static VoiceSquareListener listener;

    public static void setListener(VoiceSquareListener listener) {
        VoiceSquareModel.listener = listener;
    }
    public static void clearListener(){
        VoiceSquareModel.listener = null;
    }

    private Context context;
    private RecordTimer recordTimer;
    /**
     * Seconds counted by RecordTimer since startAsr reset it to 0. It is also the fallback result
     * of getRecordLength.
     */
    private int mSecond = 0;

    /**
     * startAsr sets the start stamp and both cancel paths set the end stamp. getRecordLength
     * subtracts them.
     */
    private long startTimeStamp = 0;
    private long endTimeStamp = 0;

    private Handler handler;
    /**
     * Text of the latest final ASR result that was not an exit phrase. The encoder's onComplete
     * reads it when it runs and sends whatever value it holds at that moment.
     */
    private static String mRec;

    private VoiceSquareModel() {
        recorder = new Wav2Mp3Encoder();
        recorder.initDefault(false, 16000);
        recordTimer = new RecordTimer();
        // Bound to the main looper, so timer ticks and the delayed recording start run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void init(Context context) {
        // Stored for getContext. startRecording and startSquareActivity both need it, and
        // startSquareActivity calls methods on it directly.
        this.context = context;
        Logger.i("VoiceSquareModel", "init: context = " + context);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Action names differ from callback names: open goes to onResume, exit to onFinish, send to
     * onStop, repeat to onPause, send_confirm to onReady, enterSendMsg to onEnterSendMsg and
     * cancel to onStart. Any other action is ignored.
     */
    public static void onCall(String action, String json) {
        Logger.i("VoiceSquareModel", "onCall: command = " + action + ", data = " + json);
        if (TextUtils.equals("com.dorbevan.voicesquare.open", action)) {
            getInstance().onResume();
        } else if (TextUtils.equals("com.dorbevan.voicesquare.exit", action)) {
            getInstance().onFinish();
        } else if (TextUtils.equals("com.dorbevan.voicesquare.send", action)) {
            getInstance().onStop();
        } else if (TextUtils.equals("com.dorbevan.voicesquare.repeat", action)) {
            getInstance().onPause();
        } else if (TextUtils.equals("com.dorbevan.voicesquare.send_confirm", action)) {
            getInstance().onReady();
        } else if (TextUtils.equals("com.dorbevan.voicesquare.enterSendMsg", action)) {
            getInstance().onEnterSendMsg();
        } else if (TextUtils.equals("com.dorbevan.voicesquare.cancel", action)) {
            getInstance().onStart();
        }
    }

    private Wav2Mp3Encoder recorder;

    @Override
    public void onResume() {
        Logger.i("VoiceSquareModel", "openSquare");
        // Passing false skips the top-activity check, so the activity is started on every open.
        startSquareActivity(false);
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onFinish() {
        Logger.i("VoiceSquareModel", "exitSquare");
        clearSquareState();
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onStart() {
        Logger.i("VoiceSquareModel", "exitSendMsg");
        // Recording is stopped and the ASR callback unregistered before the dialog is stopped and
        // the listener told.
        onCancel();
        clearSquareState();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onEnterSendMsg() {
        Logger.d("VoiceSquareModel", "enterSendMsg");
        if (listener != null) {
            listener.onEnterSendMsg();
        }
        errorCount = 0;
        startRecording();
    }

    @Override
    public void onReady() {
        Logger.i("VoiceSquareModel", "confirm");
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void onStop() {
        Logger.i("VoiceSquareModel", "send ");
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onMessage(String fileID, String filePath) {
        Logger.d("VoiceSquareModel", "onDecodeFinish() called with: rec = [" + fileID + "], filePath = [" + filePath + "]");
        if (listener != null) {
            listener.onMessage(fileID, filePath);
        }
    }

    @Override
    public void onPause() {
        Logger.i("VoiceSquareModel", "repeat");
        if (listener != null) {
            listener.onPause();
        }
        errorCount = 0;
        startRecording();
    }

    @Override
    public void onCode(int length) {
        Logger.d("VoiceSquareModel", "onRecording() called with: length = [" + length + "]");
        if (listener != null) {
            listener.onCode(length);
        }
    }

    /**
     * The end stamp is taken first so getRecordLength measures up to this point. Removing the
     * timer stops further ticks, and unregistering ASR stops new buffers from reaching the encoder
     * before flush.
     */
    @Override
    public void onCancel() {
        endTimeStamp = System.currentTimeMillis();
        handler.removeCallbacks(recordTimer);
        if (listener != null) {
            listener.onCancel();
        }
        if (recorder != null) {
            unregisterAsrCallback();
            ModuleRegistry.getVoiceModule().clear();
            recorder.flush();
            Logger.i("VoiceSquareModel", "stopASR");
        } else {
            Logger.e("VoiceSquareModel", "stopASR failed!!!");
        }
    }

    /**
     * Same as onCancel except that the ASR callback stays registered. The timer uses this at 30
     * seconds, so a later final result can still reach onAsrError, which then calls onCancel and
     * unregisters.
     */
    public void cancelRecording() {
        endTimeStamp = System.currentTimeMillis();
        handler.removeCallbacks(recordTimer);
        if (listener != null) {
            listener.onCancel();
        }
        if (recorder != null) {
            ModuleRegistry.getVoiceModule().clear();
            recorder.flush();
            Logger.i("VoiceSquareModel", "stopASR");
        } else {
            Logger.e("VoiceSquareModel", "stopASR failed!!!");
        }
    }

    private void clearSquareState() {
        VoiceSquareTrigger.stopDialog();
    }

    private int errorCount = 0;
    /**
     * This field holds the strong reference. The manager only receives the WeakReference below, so
     * without this field the listener could be collected.
     */
    private VoiceMessageManager.AsrListener asrCallback = new VoiceMessageManager.AsrListener() {
        private String[] hints = {
            "请说",
            "我在听"
        };
        private String retryPrompt = "抱歉我帮不了你，有需要再叫我";

        @Override
        public void onAsrStart() {
            Logger.d("VoiceSquareModel", "beginningOfSpeechAsr");
        }

        @Override
        public void onAsrStop() {
            Logger.d("VoiceSquareModel", "endOfSpeechAsr");
        }

        @Override
        public void onAsrVolume(float volume) {
        }

        @Override
        public void onAudioData(byte[] buffer) {
            Logger.d("VoiceSquareModel", "bufferReceivedAsr var1:" + (buffer == null ? "0" : String.valueOf(buffer.length)));
            // Null or empty buffers are skipped. Any other buffer is appended to the encode that
            // startAsr began.
            if (recorder != null && buffer != null && buffer.length > 0) {
                recorder.encode(buffer, buffer.length);
            }
        }

        @Override
        public void onAsrResult(String result) {
            Logger.d("VoiceSquareModel", "partialResultsAsr result:" + result);
        }

        // Receives the final result as JSON with a text field. If parsing fails, text stays empty,
        // which is not an exit phrase, so the empty text becomes mRec and the confirm dialog
        // returns.
        @Override
        public void onAsrError(String result) {
            Logger.d("VoiceSquareModel", "finalResultsAsr result:" + result);
            String text = "", recordId = "";
            try {
                JSONObject json = new JSONObject(result);
                text = json.optString("text");
                recordId = json.optString("recordId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Recording is stopped in both branches, so the encoder is flushed before the dialog
            // changes.
            VoiceSquareModel.this.onCancel();
            if (isExitCommand(text)) {
                // onStart repeats the cancel and the dialog stop, then notifies the listener with
                // onStart.
                VoiceSquareModel.getInstance().onStart();
                VoiceSquareModel.this.clearSquareState();
            } else {
                mRec = text;
                VoiceSquareTrigger.recoverConfirmDialog();
            }
            VoiceSquareModel.this.unregisterAsrCallback();
        }

        @Override
        public void onAsrHint(String errorCode) {
            Logger.d("VoiceSquareModel", "errorAsr result:" + errorCode + ", errCount = " + errorCount);
            // errorCount is reset only in onPause and onEnterSendMsg, so retries add up across
            // re-recordings. Errors 1 to 3 play a random hint and record again, and the fourth
            // plays the exit prompt.
            errorCount++;
            if (errorCount <= 3) {
                String prompt = hints[new Random().nextInt(hints.length)];
                playPromptAndListen(prompt);
            } else {
                playPromptAndExit(retryPrompt);
            }
        }

        @Override
        public void onPartialText(String status) {
            switch (status) {
                case "avatar.listening":
                    Logger.d("VoiceSquareModel", "is listening");
                    break;
                case "avatar.speaking":
                    Logger.d("VoiceSquareModel", "is speaking");
                    break;
            }
        }

        // Only an exact whole-string match against one of the six phrases counts, so extra words
        // or punctuation prevent a match. Null or empty text returns false.
        private boolean isExitCommand(String text) {
            if (!TextUtils.isEmpty(text)) {
                String[] mTargets = {
                    "取消",
                    "返回",
                    "退一步",
                    "后退",
                    "退出",
                    "退出退出"
                };
                for (int i = 0; i < mTargets.length; i++) {
                    if (TextUtils.equals(text, mTargets[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * The same reference object is passed to register and to unregister.
     */
    private WeakReference<VoiceMessageManager.AsrListener> callbackRef = new WeakReference<VoiceMessageManager.AsrListener>(asrCallback);

	private void registerAsrCallback() {
        VoiceMessageManager.getInstance().registerAsrListener(callbackRef);
    }
	private void unregisterAsrCallback() {
        VoiceMessageManager.getInstance().unregisterAsrListener(callbackRef);
    }

    private void startRecording() {
        // The file goes to the VoiceSquareCache folder under the storage path and is named by the
        // current millisecond with an .mp3 ending, so each recording gets a new file. mkdirs is
        // called on every recording, and its result is not checked.
        String parentDir = FileUtils2.getStoragePath(VoiceSquareModel.getInstance().getContext())
                    + File.separator + "VoiceSquareCache";
        new File(parentDir).mkdirs();
        final String path = parentDir +
                File.separator + System.currentTimeMillis() + ".mp3";

        Logger.d("VoiceSquareModel", "freezeAndRecorder, path = " + path);
        // The dialog is frozen at once, but startAsr only runs 500 ms later on the main handler.
        VoiceSquareTrigger.freezeDialog();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceSquareModel.getInstance().startAsr(path);
            }
        }, 500);
    }
    
    /**
     * Order matters here. Counters and start stamp are reset. The timer is removed before posting
     * so a repeat does not leave two tick chains running. The ASR listener is registered before
     * the encoder starts. If the recorder is null, only an error is logged.
     */
    public void startAsr(String path) {
    	 if (recorder != null) {
             mSecond = 0;
             startTimeStamp = System.currentTimeMillis();
             handler.removeCallbacks(recordTimer);
             handler.post(recordTimer);
             registerAsrCallback();
             recorder.start(new File(path), true, new Wav2Mp3Encoder.EncodeListener() {
                 @Override
                 public void onData(byte[] bytes) {

                 }

                 @Override
                 public void onComplete(String filePath) {
                     Logger.d("VoiceSquareModel", "onFinish: " + filePath + ", mRec = " + mRec);
                     if (listener != null) {
                         listener.onMessage(mRec, filePath);
                     }
                 }
             });
             ModuleRegistry.getVoiceModule().release();
             Logger.i("VoiceSquareModel", "startASR path = " + path);
         } else {
             Logger.e("VoiceSquareModel", "startASR failed!!! path = " + path);
         }
    }
    
    /**
     * Trace: the first run is posted immediately, so mSecond goes 0 to 1 and onCode(1) fires at
     * once. Later runs come about one second apart. The run that finds 30 calls cancelRecording,
     * so the listener gets onCode values 1 to 30 and recording lasts about 30 seconds.
     */
    private class RecordTimer implements Runnable {

        @Override
        public void run() {
            if (mSecond == 30) {
                cancelRecording();
            } else {
                mSecond++;
                VoiceSquareModel.this.onCode(mSecond);
                handler.postDelayed(recordTimer, 1000);
            }
        }
    }

    public int getRecordLength() {
        Logger.d("VoiceSquareModel", "getRecordLength() called " +
                "startTimeStamp = " + startTimeStamp
                + ",endTimeStamp = " + endTimeStamp + ",mSecond =" + mSecond);
        // Example: stamps 1000 and 13500 give 12500 / 1000 = 12, which is returned. A recording
        // under one second gives 0, and an end stamp older than the latest start gives a negative
        // value. Both fall back to mSecond.
        int timeDifferent = (int) ((endTimeStamp - startTimeStamp) / 1000);
        /* 大于0且不超过30才有效*/
        if (timeDifferent > 0 && timeDifferent <= 30) {
            return timeDifferent;
        } else {
            /* 否则取计时秒数*/
            return mSecond;
        }
    }

    /**
     * Re-records only when TTS ends with error code 0. On any other code no new recording starts.
     */
    private void playPromptAndListen(String speak) {
        TtsManager.getInstance().speak(speak, 0, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String ttsID) {
            }

            @Override
            public void onPlayEnd(String ttsID, int errorcode) {
                Logger.i("VoiceSquareModel", "playTTSAndStartAsr playEnd, ttsID = " + ttsID + ", errorCode = " + errorcode);
                if (errorcode == 0) {
                    startRecording();
                }
            }
        });
    }

    /**
     * When TTS ends with error code 0, onStart cancels recording and stops the dialog, then
     * onFinish stops it again. The listener receives onStart and then onFinish. Any other code
     * does nothing.
     */
    private void playPromptAndExit(String speak) {
        TtsManager.getInstance().speak(speak, 0, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String ttsID) {
            }

            @Override
            public void onPlayEnd(String ttsID, int errorcode) {
                Logger.i("VoiceSquareModel", "playTTSAndStopDialog playEnd, ttsID = " + ttsID + ", errorCode = " + errorcode);
                if (errorcode == 0) {
                    onStart();
                    onFinish();
                }
            }
        });
    }

    /**
     * shouldReturn is true only when the check is requested and the top activity of the first
     * running task is VoiceSquareActivity. In that case nothing is launched. The method returns
     * that flag.
     */
    public static synchronized boolean startSquareActivity(boolean ignoreCheckTopActivity) {
        Context context = VoiceSquareModel.getInstance().getContext();
        boolean shouldReturn = false;
        if (ignoreCheckTopActivity) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                ComponentName componentName = taskInfo.get(0).topActivity;
                shouldReturn = VoiceSquareActivity.class.getName().equals(componentName.getClassName());
            }
        }
        // the square activity is already on top: don't open it again
        if (ignoreCheckTopActivity && shouldReturn) {
        } else {
            // Debug-only steps before the launch: wake the screen if the wake-screen preference is
            // set, and call the launcher helper when the app is not resumed.
            if (StorageConfig.debugMode
                    && BasePrefProvider.isKeyWakeupScreen(context)) {
                ScreenWaker.wakeScreen(context);
            }
            if (StorageConfig.debugMode && !AppLifecycleTracker.isAppResumed()) {
                QQMusicLauncher.launch(context);
            }
            Intent intent = new Intent(context, VoiceSquareActivity.class);
            // NEW_TASK is needed because the stored context may not be an Activity. NO_ANIMATION
            // suppresses the transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }
        return shouldReturn;
    }
}
