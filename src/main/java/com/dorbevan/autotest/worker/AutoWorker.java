/*
 * Runs voice test cases as a message-driven state machine on its own HandlerThread. start()
 * registers a voice listener, starts the thread and posts message 0, which loads cases into the
 * CaseManager singleton and posts message 2 eight seconds later to select the first case. Message
 * 4 then runs one sub-case step at a time, and each step arms a 30 s timeout (message 100). Voice
 * replies reach checkOutput through the listener. A matching reply schedules the next step, and a
 * timeout records a failure and resets through messages 5, 6 and 2. The state field and
 * CaseManager's cursors are shared by the handler and the listener callbacks.
 */
package com.dorbevan.autotest.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.autotest.testcase.TestCaseLoader;
import com.dorbevan.autotest.testcase.model.TestCase;
import com.dorbevan.autotest.testcase.model.TestCase.SubCase;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoWorker {
    private Handler workHandler;
    /**
     * Stays ASLEEP until wakeUp's delayed task enters AWAKE, and goHome sets it back. checkOutput
     * compares replies only while AWAKE, and onTimeout records a failure only while AWAKE.
     */
    private State state = State.ASLEEP;
    private VoiceOperation voiceOperation;
    /**
     * Only onPartialText affects the run, by feeding checkOutput. The other callbacks only log.
     */
    private DefaultVoiceListener voiceListener = new DefaultVoiceListener() {
        @Override
        public void onDialogStart(String event) {
            if (TextUtils.equals("api.avatarClick", event)
                    || TextUtils.equals("wakeup.major", event)
                    || TextUtils.equals("api.startDialog", event)) {
                logState("mock.sys.dialog.start");
            }
        }

        @Override
        public void onDialogEnd(int errorCode) {
            Logger.d("AutoWorker--", "onDialogEnd reason==>" + errorCode);
        }

        @Override
        public void onInputText(String text) {
            Logger.d("AutoWorker--", "onInput text==>" + text);
        }

        @Override
        public void onPartialText(String text) {
            Logger.d("AutoWorker--", "onOutput text==>" + text);

            try {
                // The reply must be JSON with a "text" field. A missing field gives an empty
                // string that still goes to checkOutput, and text that is not JSON is printed and
                // ignored.
                JSONObject jsonObject = new JSONObject(text);
                final String content = jsonObject.optString("text");
                String showText = content;
                if (!TextUtils.isEmpty(showText)) {
                    //正则表达式，去除标点符号
                    String regEx = "[^\u4e00-\u9fa5A-Za-z0-9]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(showText);
                    showText = m.replaceAll("");
                }
                checkOutput(showText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDialogFinish(String text) {

        }

        @Override
        public void onVoiceStateChanged(boolean wakeup) {
            if (wakeup) {
                logState("mock.sys.toHomePage");
            }
        }
    };

    /**
     * The voice layer receives only this weak reference, while the voiceListener field keeps the
     * listener strongly reachable for the life of this worker. The same reference object is passed
     * to both register and unregister.
     */
    private WeakReference<DefaultVoiceListener> listenerRef = new WeakReference<>(voiceListener);


    /**
     * quitSafely lets messages that are already due run, but drops delayed ones, so pending steps
     * and timeouts are discarded.
     */
    public void stop() {
        if (voiceOperation != null) {
            voiceOperation.unregisterListener(listenerRef);
            voiceOperation = null;
        }
        if (workHandler != null && workHandler.getLooper() != null) {
            workHandler.getLooper().quitSafely();
            workHandler = null;
        }
    }

    public void start() {
        // Calling stop first means a repeated start does not leave an old thread running or the
        // listener registered twice.
        stop();
        if (voiceOperation == null) {
            voiceOperation = new VoiceOperation();
        }
        voiceOperation.registerListener(listenerRef);
        Logger.i("AutoWorker--", "start");
        final HandlerThread workThread = new HandlerThread("Mock-WorkThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message codes: 0 load, 1 wake, 2 next case, 4 next step, 5 reset, 6 go home, 100
                // timeout.
                switch (msg.what) {
                    case 0: {
                        Logger.i("AutoWorker--", "load case", LogLevel.RELEASE);
                        // The cursors are rewound before setCases so that hasNextCase starts again
                        // before the first case.
                        CaseManager.getInstance().resetIndices();
                        /**每次加载前都要重置一下索引**/
                        CaseManager.getInstance().deleteResultFile();
                        TestCaseLoader loader = new TestCaseLoader();
                        List<TestCase> testCaseS = loader.load();
                        CaseManager.getInstance().setCases(testCaseS);
                        workHandler.sendMessageDelayed(workHandler.obtainMessage(2), 8000L);
                    }
                    break;

                    case 1: {
                        Logger.i("AutoWorker--", "wake up", LogLevel.RELEASE);
                        wakeUp();
                        break;
                    }

                    case 2: {
                        if (prepareTestCase()) {
                            Logger.i("AutoWorker--", "prepared test case", LogLevel.RELEASE);
                            // The first step of the case runs one second after it is selected.
                            workHandler.sendMessageDelayed(workHandler.obtainMessage(4), 1000L);
                        } else {
                            Logger.i("AutoWorker--", "all case end>>>>>", LogLevel.RELEASE);
                        }
                        break;
                    }

                    case 4: {
                        Logger.i("AutoWorker--", "next sub case ", LogLevel.RELEASE);
                        runNextSubCase();
                        break;
                    }

                    case 5: {
                        Logger.i("AutoWorker--", "reset ", LogLevel.RELEASE);
                        // Message 6 is queued immediately and runs first, and message 2 picks the
                        // next case five seconds later. After the last case, message 2 only logs,
                        // so the run ends there.
                        workHandler.sendMessage(workHandler.obtainMessage(6));
                        workHandler.sendMessageDelayed(workHandler.obtainMessage(2), 5000L);
                        break;
                    }

                    case 6: {
                        Logger.i("AutoWorker--", "go home", LogLevel.RELEASE);
                        goHome();
                        break;
                    }

                    case 100:
                        Logger.i("AutoWorker--", "time out", LogLevel.RELEASE);
                        onTimeout();
                        break;
                }
            }
        };

        workHandler.sendMessage(workHandler.obtainMessage(0));
    }

    private void wakeUp() {
        // The current dialog is stopped first, and 500 ms later a new one is started. enterAwake
        // cancels any old timeout before startTimer arms a fresh one.
        voiceOperation.stopDialog();
        workHandler.postDelayed(() -> {
            voiceOperation.awake();
            enterAwake();
            startTimer();
        }, 500L);
    }

    private void goHome() {
        transferState(State.ASLEEP);
        voiceOperation.goBackHome();
    }

    /**
     * The returned case is only logged. What matters is that nextCase moves CaseManager's case
     * cursor and rewinds its sub-case cursor, which later steps read.
     */
    private boolean prepareTestCase() {
        if (hasNextCase()) {
            TestCase testCase = nextCase();
            Logger.i("AutoWorker--", "prepareTestCase : " + testCase, LogLevel.RELEASE);
            return true;
        }
        return false;
    }

    enum State {
        ASLEEP, AWAKE
    }

    private boolean hasNextSubCase() {
        return CaseManager.getInstance().hasNextSubCase();
    }

    private SubCase nextSubCase() {
        return CaseManager.getInstance().nextSubCase();
    }

    private SubCase currentSubCase() {
        return CaseManager.getInstance().currentSubCase();
    }

    private boolean hasNextCase() {
        return CaseManager.getInstance().hasNextCase();
    }

    private TestCase nextCase() {
        return CaseManager.getInstance().nextCase();
    }

    /**
     * Looks at the next step's input without advancing, and returns null when the case has no
     * steps left.
     */
    private String peekNextStepType() {
        return hasNextSubCase() ? CaseManager.getInstance().peekNextSubCase().getInput() : null;
    }

    private void startTimer() {
        Logger.i("AutoWorker--", "start Timer", LogLevel.RELEASE);
        // Any pending timeout is removed first, so at most one message 100 is queued at a time.
        cancelTimer();
        workHandler.sendMessageDelayed(workHandler.obtainMessage(100), 30000L);
    }

    private void cancelTimer() {
        workHandler.removeMessages(100);
    }

    private void onTimeout() {
        Logger.i("AutoWorker--", "onTimeOut !!! state:" + state, LogLevel.RELEASE);
        // A timeout while ASLEEP records nothing. Either way, message 5 moves on to the next case,
        // so the remaining steps of this case are skipped.
        if (state == State.AWAKE) {
            CaseManager.getInstance().notifyFailed();
        }

        workHandler.sendMessage(workHandler.obtainMessage(5));
    }

    /**
     * Dispatches on the step input. "trigger" only waits for a reply, "wakeup" posts message 1,
     * and "sleep" posts message 4 again after the delay; any other input is sent to the voice
     * service as text. Each dispatched step arms the 30 s timeout, so a sleep longer than that
     * times out first.
     */
    private void runNextSubCase() {
        boolean hasMore = hasNextSubCase();
        Logger.i("AutoWorker--", "hasNextSubCase: " + hasMore, LogLevel.RELEASE);
        if (hasMore) {
            SubCase subCase = nextSubCase();
            final String input = subCase.getInput();
            if (TextUtils.equals("trigger", input)) {
                Logger.i("AutoWorker--", "waiting " + input, LogLevel.RELEASE);
            } else if (TextUtils.equals("wakeup", input)) {
                Logger.i("AutoWorker--", "wakeup ", LogLevel.RELEASE);
                workHandler.sendMessage(workHandler.obtainMessage(1));
            } else if (TextUtils.equals("sleep", input)) {
                Logger.i("AutoWorker--", "start sleep!!!");
                // For "sleep", the output field is the delay in milliseconds. Text that isn't a
                // number is logged and the step is left to the timeout.
                try {
                    int delay = Integer.parseInt(subCase.getOutput());
                    workHandler.sendMessageDelayed(workHandler.obtainMessage(4), delay);
                } catch (NumberFormatException e) {
                    Logger.i("AutoWorker--", "invalid sleep delay: " + subCase.getOutput(), LogLevel.RELEASE);
                }
            } else {
                voiceOperation.triggerInputText(input);
                Logger.i("AutoWorker--", "bc publish " + input, LogLevel.RELEASE);
            }
            startTimer();
        } else {
            /**指令运行完成，下一条**/
            workHandler.sendMessage(workHandler.obtainMessage(2));
        }
    }

    /**
     * Advances only while AWAKE, and only if neither message 4 nor 5 is already queued, so a
     * second matching partial reply does not advance the run twice.
     */
    private void checkOutput(String text) {
        Logger.i("AutoWorker--", "checkOutputResult  " + text + " , state:" + state);
        if (state == State.AWAKE) {
            SubCase expected = currentSubCase();
            Logger.i("AutoWorker--", "output is " + expected);
            boolean completed = CaseResultMatcher.matches(expected, text);
            if (completed && !workHandler.hasMessages(4) && !workHandler.hasMessages(5)) {
                Logger.i("AutoWorker--", "case success!", LogLevel.RELEASE);
                cancelTimer();
                // The wait scales with reply length and is clamped to at least two characters.
                // "好的" gives 2 × 0.5 s = 1000 ms, and a five-character reply gives 5 × 0.25 s =
                // 1250 ms.
                int len = text.length();
                if (len < 2) {
                    len = 2;
                }
                float second = len <= 2 ? 0.5f : 0.25f;
                /**文本不超过2个字时每字等待0.5秒，否则每字等待0.25秒**/
                if (!hasNextCase() && !hasNextSubCase()) {
                    Logger.i("AutoWorker--", "finish all case !!!", LogLevel.RELEASE);
                    // The final reset uses the clamped length, so a one-character reply waits 1000
                    // ms here.
                    workHandler.sendMessageDelayed(workHandler.obtainMessage(5),
                            (int) (len * second * 1000));
                } else {
                    // A following "trigger" step is started at once, because that step only arms
                    // the timeout and waits. Otherwise the unclamped length is used, so a
                    // one-character reply waits 500 ms.
                    boolean waitingPresetEvent = TextUtils.equals("trigger", peekNextStepType());
                    if (!waitingPresetEvent) {
                        workHandler.sendMessageDelayed(workHandler.obtainMessage(4),
                                (int) (text.length() * second * 1000));
                    } else {
                        workHandler.sendMessageDelayed(
                                workHandler.obtainMessage(4),
                                0L);
                    }
                }
            }
        }
    }

    private void enterAwake() {
        // The caller arms a new timeout right after this.
        cancelTimer();
        transferState(State.AWAKE);
    }


    private void transferState(State newState) {
        Logger.i("AutoWorker--", "transferState from " + state + " to " + newState);
        this.state = newState;
    }

    private void logState(String event) {
        Logger.i("AutoWorker--", "mState is: " + state + " ,msg: " + event, LogLevel.RELEASE);
    }
}
