/*
 * Runs a spoken question-and-answer dialogue: the user says a question, then an answer, and the
 * pair is read back, shown on the home card, and can then be uploaded or opened for editing. The
 * anonymous AsrListener drives the flow. onAsrError receives recognized text and moves through the
 * question phase, the answer phase and the finished state; onAsrHint re-prompts up to
 * MAX_RETRY_TIMES; onPartialText pauses or resumes the home card countdown. The public entry
 * points post their state changes to a main-looper Handler. The TTS helpers continue the flow from
 * onPlayEnd only when its end code is 0. registerListener hands the listener to
 * VoiceMessageManager so that it can receive these events.
 */
package com.dorbevan.lanrovio.qa;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.account.qa.QARequest;
import com.dorbevan.account.qa.QAResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.bean.QaRequestInfo;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardManager;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.lanrovio.utils.CensorWordFilter;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答逻辑
 */
public class QaDialogueModel {
    /**
     * Questions longer than 30 characters are rejected and asked again; the limit is also passed
     * into the dialogue_qa_word_out message.
     */
    private static final int MAX_QUESTION_WORD_LIMIT = 30;
    private static final int MAX_ANSWER_WORD_LIMIT = 60;
    /**
     * Each phase re-prompts at most 3 times after hints: the counters go 1, 2, 3 with a re-prompt
     * each time, and at 4 the dialogue exits with fallbackReply.
     */
    private static final int MAX_RETRY_TIMES = 3;
    /**
     * Delay in milliseconds between freezing the voice module and speaking the intro in
     * startQADialogue.
     */
    private static final long POST_DELAY_TIME = 150L;
    /**
     * Exact values matched by onPartialText to tell whether the avatar is speaking or listening.
     */
    private static final String AVATAR_SPEAKING = "avatar.speaking";
    private static final String AVATAR_LISTENING = "avatar.listening";

    /**
     * Bound to the main looper, so every posted block reads and writes the phase flags and the
     * countdown flag on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to true only after the non-censored publish TTS ends with code 0, so pauseCountDown and
     * resumeCountDown do nothing before the countdown has started.
     */
    private boolean isStartQACountDown = false;//问答流程的倒计时
    /**
     * The two flags encode the phase: question (true, false), answer (false, true), finished or
     * idle (false, false).
     */
    private boolean isQuestion = false; //是不是提问环
    private boolean isAnswer = false;//是不是回答环

    private int answerRetryCount = 0;
    private int questionRetryCount = 0;

    private String[] retryPrompts = {"请说", "我在听"};
    private String fallbackReply = "抱歉我帮不了你，有需要在叫我";

    /**
     * question and answer are stored only when the text passes the length limits, and they stay
     * set after the dialogue ends so that upload and edit can use them.
     */
    private String question = ""; //用户的提问
    private String answer = ""; //用户的回答

    private String questionRecordId = ""; //提问的云端识别标识
    private String answerRecordId = ""; //回答的云端识别标识

    /**
     * Held strongly by this field, so the listener stays reachable as long as this model is, even
     * though only a WeakReference is registered.
     */
    private VoiceMessageManager.AsrListener asrListener = new VoiceMessageManager.AsrListener() {
        @Override
        public void onAsrStart() {
            Logger.d("QAModel", "beginningOfSpeechAsr");
        }

        @Override
        public void onAsrStop() {
            Logger.d("QAModel", "endOfSpeechAsr");
        }

        @Override
        public void onAsrResult(String result) {
            // Shows live recognition text on the home card while the user is still speaking; final
            // text is handled in onAsrError.
            Logger.d("QAModel", "partialResultsAsr result:" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing eof gives -1, so only an explicit 0 updates the view; final chunks
                // display nothing here.
                int eof = jsonObject.optInt("eof", -1);  //0--说话没结束  1--说话结束
                String text = jsonObject.optString("var"); //实时语义识别结果
                String partialResults = jsonObject.optString("text"); //实时asr的文本结果
                String wholeText = "";
                // The prefix follows the current phase and is empty when neither flag is set.
                if (isQuestion) {
                    wholeText = "问：";
                } else if (isAnswer) {
                    wholeText = "答：";
                }

                if (eof == 0) { //说话没结束
                    // The semantic "var" text takes priority over the raw "text" field; the view
                    // updates only while the home card is in QA command mode.
                    if (!TextUtils.isEmpty(text)) { //语义识别结果
                        if (!HomeCardManager.getInstance().isCmdQA()) {
                            return;
                        }
                        // Spaces are stripped before display, so "你 好" is shown as "你好".
                        String replaceText = text.replaceAll(" ", "");
                        HomeCardManager.getInstance().showQAView(wholeText + replaceText, false);
                    } else if (!TextUtils.isEmpty(partialResults)) { //asr识别结果
                        if (!HomeCardManager.getInstance().isCmdQA()) {
                            return;
                        }
                        String replaceText = partialResults.replaceAll(" ", "");
                        HomeCardManager.getInstance().showQAView(wholeText + replaceText, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAsrError(String result) {
            // Receives the final recognition JSON and advances the phase state machine; a missing
            // or unparsable text leaves partialResults empty.
            Logger.d("QAModel", "finalResultsAsr result:" + result + "," +
                    "isQuestion:" + isQuestion + ",isAnswer:" + isAnswer);
            String partialResults = "";  //asr识别结果
            String recordId = ""; //云端唯一识别标识
            try {
                JSONObject jsonObject = new JSONObject(result);
                partialResults = jsonObject.optString("text");  //asr识别结果
                recordId = jsonObject.optString("recordId");  //云端唯一识别标识
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A cancel word is checked before the phase, so saying "取消" in either phase pauses
            // recognition, speaks the exit line and hides the card when playback ends.
            if (isCancelWord(partialResults)) {
                stopAnswerAndQuestionAsr();
                String speakEnd = StartupTaskRunner.getApplication().getResources().getString(R.string.dialogue_qa_exit_tts);
                TtsManager.getInstance().speak(speakEnd, 0, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String s) {

                    }

                    @Override
                    public void onPlayEnd(String s, int i) {
                        resumeAnswerAndQuestionDialog();
                        VoiceService.getInstance().stopAllSpeech();
                        HomeCardManager.getInstance().hideHomeCard();
                    }
                });
                return;
            }

            // In the question phase, empty text re-prompts with the recognize-fail line, and text
            // over 30 characters re-asks with the limit message. Anything else is stored, and the
            // flow moves to the answer phase with an "答：..." placeholder.
            if (isQuestion) {  //提问环
                if (TextUtils.isEmpty(partialResults)) {
                    isQuestion = true;
                    isAnswer = false;
                    String speakRecognizeFail = StartupTaskRunner.getApplication().getResources().
                            getString(R.string.dialogue_qa_recognize_fail);
                    speakAndStartAsr(speakRecognizeFail);  //识别失败异常语重新识别
                } else {
                    if (partialResults.length() > MAX_QUESTION_WORD_LIMIT) {
                        isQuestion = true;
                        isAnswer = false;
                        String speakWordOutMax = String.format(StartupTaskRunner.getApplication().getResources().
                                        getString(R.string.dialogue_qa_word_out),
                                MAX_QUESTION_WORD_LIMIT);
                        String answerTip = "问：...";
                        speakAndShowAnswer(speakWordOutMax, answerTip);
                    } else {
                        isQuestion = false;
                        isAnswer = true;
                        question = partialResults;
                        questionRecordId = recordId;
                        String speakAnswerTTS = StartupTaskRunner.getApplication().getResources().
                                getString(R.string.dialogue_qa_answer_tts);
                        String answerTip = "答：...";
                        speakAndShowAnswer(speakAnswerTTS, answerTip);
                    }
                }
            } else if (isAnswer) { //回答环
                // The answer phase mirrors the question phase with a 60-character limit; an
                // accepted answer clears both flags, ending the dialogue.
                if (TextUtils.isEmpty(partialResults)) {
                    isQuestion = false;
                    isAnswer = true;
                    String speakRecognizeFail = StartupTaskRunner.getApplication().getResources().
                            getString(R.string.dialogue_qa_recognize_fail);
                    speakAndStartAsr(speakRecognizeFail);  //识别失败异常语重新识别
                } else {
                    if (partialResults.length() > MAX_ANSWER_WORD_LIMIT) {
                        isQuestion = false;
                        isAnswer = true;
                        String speakWordOutMax = String.format(StartupTaskRunner.getApplication().getResources().
                                        getString(R.string.dialogue_qa_word_out),
                                MAX_ANSWER_WORD_LIMIT);
                        String answerTip = "答：...";
                        speakAndShowAnswer(speakWordOutMax, answerTip);
                    } else {
                        isQuestion = false;
                        isAnswer = false;
                        answer = partialResults;
                        answerRecordId = recordId;
                        String publishSuccess = StartupTaskRunner.getApplication().getResources().
                                getString(R.string.dialogue_qa_publish_word_tts);

                        // The publish string is formatted with question then answer, and the
                        // censor check runs on the whole formatted sentence, so a censored word in
                        // the template text would also match.
                        String publishTTS = String.format(publishSuccess, question, answer);
                        //匹配关键词是否存在
                        boolean isCensor = CensorWordFilter.getInstance().containsCensorWord(publishTTS);
                        // Censored text is never read back or shown: the sensitive-word line is
                        // spoken and the card is torn down when playback ends with code 0.
                        if (isCensor) { //包含了敏感词语
                            publishTTS = StartupTaskRunner.getApplication().getResources().
                                    getString(R.string.dialogue_qa_sensitive_word);

                            TtsManager.getInstance().speak(publishTTS, 0, new TtsManager.TtsListener() {
                                @Override
                                public void onPlayBeginning(String s) {
                                    Logger.d("QAModel", "publishResultTTS playBeginning tts:");

                                }

                                @Override
                                public void onPlayEnd(String s, int i) {
                                    Logger.d("QAModel", "publishResultTTS playEnd tts:");
                                    if (i == 0) {
                                        stopAnswerAndQuestionAsr();
                                        resumeAnswerAndQuestionDialog();
                                        VoiceService.getInstance().stopAllSpeech();
                                        HomeCardManager.getInstance().hideHomeCard();
                                    }
                                }
                            });

                        } else { //没有包含敏感词语
                            TtsManager.getInstance().speak(publishTTS, 0, new TtsManager.TtsListener() {
                                @Override
                                public void onPlayBeginning(String s) {
                                    Logger.d("QAModel", "publishResultTTS playBeginning tts:");
                                }

                                @Override
                                public void onPlayEnd(String s, int i) {
                                    Logger.d("QAModel", "publishResultTTS playEnd tts:");
                                    if (i == 0) {
                                        stopAnswerAndQuestionAsr();
                                        resumeAnswerAndQuestionDialog();
                                        // The countdown starts only after the readback finishes
                                        // with code 0, which lets pauseCountDown and
                                        // resumeCountDown act from then on.
                                        isStartQACountDown = true;
                                        HomeCardManager.getInstance().startQACountDown();
                                    }
                                }
                            });
                            // These locals shadow the fields, so the outer instance is named
                            // explicitly to read the stored texts.
                            String question = "问：" + QaDialogueModel.this.question;
                            String answer = "答：" + QaDialogueModel.this.answer;
                            // The two-line result is shown right away, while the readback is still
                            // playing.
                            HomeCardManager.getInstance().showQAViewTwoLines(question, answer, true);
                        }
                        Logger.i("QAModel", "publishResultTTS tts:" + publishTTS);
                    }
                }
            }
        }


        @Override
        public void onAsrVolume(float volume) {
        }

        @Override
        public void onAudioData(byte[] data) {
        }

        @Override
        public void onAsrHint(String result) {
            // Treated as "nothing heard" only while the card is in QA command mode; each hint
            // increments that phase's retry counter and speaks a random prompt from retryPrompts
            // before restarting recognition.
            Logger.d("QAModel", "errorAsr result:" + result);

            if (HomeCardManager.getInstance().isCmdQA()) {
                if (isQuestion) {  //提问环
                    questionRetryCount++;
                    if (questionRetryCount <= MAX_RETRY_TIMES) {
                        isQuestion = true;
                        isAnswer = false;
                        int index = new Random().nextInt(retryPrompts.length);
                        String rePickUp = retryPrompts[index];
                        speakAndStartAsr(rePickUp); //没有识别到语音，或者声音太小
                    } else {  //提问超过最大次数，退出
                        speakAndExit(fallbackReply);
                    }
                } else if (isAnswer) { //回答环
                    answerRetryCount++;
                    if (answerRetryCount <= MAX_RETRY_TIMES) {
                        isAnswer = true;
                        isQuestion = false;
                        int index = new Random().nextInt(retryPrompts.length);
                        String rePickUp = retryPrompts[index];
                        speakAndStartAsr(rePickUp); //没有识别到语音，或者声音太小
                    } else {  //回答超过最大次数，退出
                        speakAndExit(fallbackReply);
                    }
                }
            }

        }

        //形象状态：说话时暂停倒计时，聆听时恢复倒计时
        @Override
        public void onPartialText(String result) {
            // Pauses the countdown while the avatar speaks and resumes it while it listens; other
            // values fall through with no action.
            switch (result) {
                case AVATAR_LISTENING:
                    Logger.d("QAModel", "is listening");
                    if (HomeCardManager.getInstance().isCmdQA()) {
                        resumeCountDown();
                    }
                    break;
                case AVATAR_SPEAKING:
                    Logger.d("QAModel", "is speaking");
                    if (HomeCardManager.getInstance().isCmdQA()) {
                        pauseCountDown();
                    }
                    break;
            }
        }

        /**
         * 是否是取消词语
         *
         * @param text 识别的文本
         */
        private boolean isCancelWord(String text) {
            // Needs an exact whole-string match, so "取消吧" is not a cancel word; empty or null text
            // returns false.
            if (!TextUtils.isEmpty(text)) {
                String[] cancelWords = new String[]{"取消", "返回", "退一步", "后退", "退出", "退出退出"};
                for (int i = 0; i < cancelWords.length; i++) {
                    if (TextUtils.equals(text, cancelWords[i])) {
                        return true;
                    }
                }
            }

            return false;
        }
    };

    /**
     * This same reference object is passed to register and unregister, so both calls use one
     * identity.
     */
    private WeakReference<VoiceMessageManager.AsrListener> asrListenerRef = new WeakReference<>(asrListener);

    /**
     * 向系统注册asr监听
     */
    public void registerListener() {
        VoiceMessageManager.getInstance().registerAsrListener(asrListenerRef);
    }

    /**
     * 解除asr监听
     */
    public void unregisterListener() {
        VoiceMessageManager.getInstance().unregisterAsrListener(asrListenerRef);
    }

    /**
     * 开始问答对话流程
     */
    public void startQADialogue(String text) {
        // Every step runs on the main thread. Without a ready account, the QA command mode is
        // cleared and a login prompt is spoken instead of starting.
        handler.post(() -> {
            Logger.d("QAModel", "startQADialogueASR...");

            isStartQACountDown = false;  //问答流程的倒计时
            if (MmkvAccountPreferences.getInstance().isReady()) {  //账户登陆了
                HomeCardManager.getInstance().setCmdQA(true);
                // The retry counters are reset only here, so they span the question and answer
                // phases of one dialogue.
                isQuestion = true;  //是不是提问环
                answerRetryCount = 0;
                questionRetryCount = 0;
                //停止所有的语音识别和唤醒
                freezeAnswerAndQuestionDialog();
                // The intro is spoken 150 ms after the freeze call; when it finishes with code 0,
                // speakAndShowAnswer shows "问：..." and starts recognition.
                handler.postDelayed(() -> {
                    boolean open = BasePrefProvider.isDialogQaShowed(StartupTaskRunner.getApplication());
                    String speakStart = StartupTaskRunner.getApplication().getResources().getString(R.string.dialogue_qa_fresh_play_mode);
                    // When the flag is true the fresh intro is used, and it is then cleared to
                    // false, so later starts pick the old intro.
                    if (!open) {
                        speakStart = StartupTaskRunner.getApplication().getResources().getString(R.string.dialogue_qa_old_play_mode);
                    }
                    BasePrefProvider.setDialogQaShowed(StartupTaskRunner.getApplication(), false);
                    if (!TextUtils.isEmpty(text)) {
                        HomeCardManager.getInstance().showSingleLineView(text);
                    }
                    speakAndShowAnswer(speakStart, "问：...");
                }, POST_DELAY_TIME);
            } else {
                HomeCardManager.getInstance().setCmdQA(false);
                VoiceService.getInstance().stopAllSpeech();
                String speakLogin = StartupTaskRunner.getApplication().getResources().getString(R.string.dialogue_qa_login_out);
                TtsManager.getInstance().speak(speakLogin, 3);
            }
        });
    }

    /**
     * 停止问答对话
     */
    public void stopQADialogue() {
        // Pauses the voice module immediately on the caller's thread, but the countdown flag is
        // cleared later on the main thread, so the log may show the earlier flag values.
        stopAnswerAndQuestionAsr();
        handler.post(() -> {
            isStartQACountDown = false;  //问答流程的倒计时
        });
        Logger.d("QAModel", "stopQADialogueASR" + " isQuestion:" + isQuestion +
                ",isAnswer:" + isAnswer);
    }

    /**
     * 停止识别问答asr
     */
    private void stopAnswerAndQuestionAsr() {
        // Pauses the voice module; this is used whenever the dialogue ends or is cancelled.
        ModuleRegistry.getVoiceModule().pause();
        Logger.d("QAModel", "stopAnswerAndQuestionAsr" + " isQuestion:" + isQuestion +
                ",isAnswer:" + isAnswer);
    }

    /**
     * 暂停问答的倒计时
     */
    private void pauseCountDown() {
        // Posted so that the flag is read on the main thread, where it is written.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isStartQACountDown) {
                    HomeCardManager.getInstance().pauseQACountDown();
                }
                Logger.d("QAModel", "pauseCountDown() called" + " isStartQACountDown:" +
                        isStartQACountDown);

            }
        });
    }

    /**
     * 恢复问答的倒计时
     */
    private void resumeCountDown() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isStartQACountDown) {
                    HomeCardManager.getInstance().resumeQACountDown();
                }
                Logger.d("QAModel", "resumeCountDown() called" + " isStartQACountDown:" +
                        isStartQACountDown);

            }
        });
    }

    /**
     * UI登陆退出
     */
    public void onLoginOut() {
        // Leaves the QA command mode without touching voice or TTS; the stored question and answer
        // are kept.
        handler.post(new Runnable() {
            @Override
            public void run() {
                isStartQACountDown = false;  //问答流程的倒计时
                HomeCardManager.getInstance().setCmdQA(false);
                Logger.d("QAModel", "qaDialogueLoginOut...");
            }
        });
    }

    /**
     * 上传问答
     */
    public void uploadDialogue() {
        // Sends one QaRequestInfo built from the stored texts and record IDs, with the first two
        // arguments empty. Success marks a new QA message in BasePrefProvider; an error is only
        // logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                isStartQACountDown = false;  //问答流程的倒计时
                HomeCardManager.getInstance().setCmdQA(false);
                VoiceService.getInstance().stopAllSpeech();

                List<QaRequestInfo> qaList = new ArrayList<>();
                qaList.add(new QaRequestInfo("", "", question, answer, questionRecordId,
                        answerRecordId));

                // The token is read when the block runs, not when uploadDialogue was called.
                String token = MmkvAccountPreferences.getInstance().getToken();
                QARequest qaRequest = new QARequest(token, qaList);
                NetworkRequestSender.sendRequest(qaRequest,
                        new ResultCallback<QAResponse>() {
                            @Override
                            public void onSuccess(QAResponse data, boolean isFromCache) {
                                BasePrefProvider.setHasNewQaMsg(StartupTaskRunner.getApplication(), true);
                                Logger.d("QAModel", "data:" + data.toString());
                            }

                            @Override
                            public void onError(int errorCode) {
                                Logger.d("QAModel", "errorCode:" + errorCode);
                            }
                        });

                Logger.d("QAModel", "qaDialogueUpload..qaRequest:" + qaRequest);
            }
        });
    }

    /**
     * 上传并且TTS
     */
    public void uploadDialogueAndTts() {
        // Silences queued TTS and releases the voice module before the confirmation, so the
        // confirmation is not cut by earlier speech.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("QAModel", "qaDialogueUploadAndTTS...");
                isStartQACountDown = false;  //问答流程的倒计时
                HomeCardManager.getInstance().setCmdQA(false);
                TtsManager.getInstance().shutupAll();
                resumeAnswerAndQuestionDialog();
                VoiceService.getInstance().stopAllSpeech();
                if (NetWorkMonitorManager.getInstance().isNetworkConnected(StartupTaskRunner.getApplication())) {
                    TtsManager.getInstance().speak("好的，我学会了。", 0, new TtsManager.TtsListener() {
                        @Override
                        public void onPlayBeginning(String s) {

                        }

                        @Override
                        public void onPlayEnd(String s, int i) {
                            // Unlike the other TTS callbacks, this one does not check the end
                            // code; the upload starts whenever playback ends.
                            uploadDialogue();
                        }
                    });
                } else {
                    // With no network nothing is uploaded, and the stored question and answer
                    // remain for a later attempt.
                    TtsManager.getInstance().speak("网络不好，请稍后重试", 3);
                }
            }
        });
    }

    /**
     * 统一退出
     */
    public void exitDialogue() {
        // Stops recognition, restores the voice module and hides the card; the QA command flag is
        // left as it is.
        handler.post(new Runnable() {
            @Override
            public void run() {
                isStartQACountDown = false;  //问答流程的倒计时
                stopAnswerAndQuestionAsr();
                resumeAnswerAndQuestionDialog();
                VoiceService.getInstance().stopAllSpeech();
                HomeCardManager.getInstance().hideHomeCard();
                Logger.d("QAModel", "qaDialogueExit...");
            }
        });
    }

    /**
     * 编辑按钮的逻辑
     */
    public void editDialogue() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                isStartQACountDown = false;  //问答流程的倒计时
                HomeCardManager.getInstance().setCmdQA(false);
                Logger.d("QAModel", "qaDialogueEdit...");
                stopAnswerAndQuestionAsr();
                resumeAnswerAndQuestionDialog();
                VoiceService.getInstance().stopAllSpeech();
                HomeCardManager.getInstance().hideHomeCard();
                //打开问答编辑界面
                AppNavigator.openDialogEdit(StartupTaskRunner.getApplication(), question, answer, questionRecordId,
                        answerRecordId);

            }
        });
    }

    /**
     * 是不是在问答界面
     */
    public boolean isHomeCardShowing() {
        // Reports the home card's QA command flag, which startQADialogue sets and onLoginOut,
        // uploadDialogue, uploadDialogueAndTts and editDialogue clear.
        return HomeCardManager.getInstance().isCmdQA();
    }

    /**
     * 开始识别问答asr
     */
    private void startAnswerAndQuestionAsr() {
        // Calls the voice module's stop(); every path that waits for the user's next utterance
        // goes through this call.
        ModuleRegistry.getVoiceModule().stop();
        Logger.d("QAModel", "startAnswerAndQuestionAsr" + " isQuestion:" + isQuestion +
                ",isAnswer:" + isAnswer);
    }

    /**
     * 停止所有的语音识别和唤醒
     */
    private void freezeAnswerAndQuestionDialog() {
        // Calls reset() on the voice module before the intro is spoken.
        ModuleRegistry.getVoiceModule().reset();
        Logger.d("QAModel", "freezeAnswerAndQuestionDialog ...");
    }

    /**
     * 恢复所有的语音识别和唤醒
     */
    private void resumeAnswerAndQuestionDialog() {
        // Calls cancel() on the voice module; every teardown path runs this after
        // stopAnswerAndQuestionAsr.
        ModuleRegistry.getVoiceModule().cancel();
        Logger.d("QAModel", "resumeAnswerAndQuestionDialog ...");
    }

    /**
     * 语音提示，说完开始语音识别
     *
     * @param tts 语音提示
     */
    private void speakAndStartAsr(String tts) {
        TtsManager.getInstance().speak(tts, 0, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String s) {

            }

            @Override
            public void onPlayEnd(String s, int i) {
                // Recognition restarts only when playback ends with code 0; any other code leaves
                // the dialogue waiting.
                if (i == 0) {
                    startAnswerAndQuestionAsr();
                }
            }
        });
    }

    /**
     * 语音提示，说完退出问答
     *
     * @param tts 语音提示
     */
    private void speakAndExit(String tts) {
        TtsManager.getInstance().speak(tts, 0, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String s) {

            }

            @Override
            public void onPlayEnd(String s, int i) {
                // Exits through exitDialogue, which posts the teardown to the main thread.
                if (i == 0) {
                    exitDialogue();
                }
            }
        });
    }

    /**
     * 一句话问答提问和回答才用
     *
     * @param tts        语音提示
     * @param questionTv 说完后显示的提示文本
     */
    private void speakAndShowAnswer(String tts, String questionTv) {
        TtsManager.getInstance().speak(tts, 0, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String s) {

            }

            @Override
            public void onPlayEnd(String s, int i) {
                // The placeholder ("问：..." or "答：...") appears only after the prompt finishes,
                // just before recognition starts for that phase.
                if (i == 0) {
                    HomeCardManager.getInstance().showQAView(questionTv, false);
                    startAnswerAndQuestionAsr();
                }
            }
        });
    }
}
