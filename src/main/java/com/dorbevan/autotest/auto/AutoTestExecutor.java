/*
 * Runs automation-test commands that AutoTestServer decodes from socket clients, and sends every
 * acknowledgement back through that server. doCmdFromClient sends each command by type to start,
 * stop, doText, doSet or doOpenPage. start creates the voice worker, registers the listener and
 * creates a background handler thread; stop undoes all three. Recognised speech then comes back
 * through onPartialText and is reported against lastCmd. Text, settings and page commands need
 * only a valid command, but "wakeup" needs start to have run, and other text goes nowhere until it
 * has.
 */
package com.dorbevan.autotest.auto;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.StringUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.autotest.worker.VoiceOperation;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.utils.MusicIntentUtils;
import com.dorbevan.lanrovio.utils.NaviIntentUtils;
import com.dorbevan.lanrovio.utils.PhoneNavigator;
import com.dorbevan.lanrovio.utils.TrafficIntentUtils;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 自动化测试命令执行
 */
public class AutoTestExecutor {

    /**
     * Exists only between start and stop; doText and wakeupWorker check it for null before use.
     */
    private VoiceOperation worker;
    /**
     * Most recent command with a non-null type; onPartialText and wakeupWorker tag their replies
     * with its type and id.
     */
    private TestModel lastCmd;
    /**
     * Handler on the "AutoTest-WorkThread" looper, used only to delay the wakeup call; it is null
     * until start and again after stop.
     */
    private Handler workHandler;

    /**
     * Only onPartialText does real work; the other callbacks log or are empty.
     */
    private DefaultVoiceListener voiceListener = new DefaultVoiceListener() {
        @Override
        public void onDialogEnd(int reason) {
            Logger.d("AutoTestExecutor", "onDialogEnd reason==>" + reason);
        }

        @Override
        public void onInputText(String text) {
            Logger.d("AutoTestExecutor", "onInput text==>" + text);
        }

        @Override
        public void onPartialText(String text) {
            Logger.d("AutoTestExecutor", "onOutput text==>" + text);
            try {
                // The partial result is JSON whose "text" field holds the recognised words;
                // malformed JSON is logged and no reply is sent.
                JSONObject nlu = new JSONObject(text);
                String txt = nlu.optString("text");
                // Keeps only CJK ideographs, ASCII letters and digits, so "Hi, there!" becomes
                // "Hithere"; null or empty text is passed on unchanged.
                txt = TextUtils.isEmpty(txt) ? txt : txt.replaceAll("[^\u4E00-\u9FA5A-Za-z0-9]", "");
                String msg = AutoTestMsgFormatter.getAckOutput(lastCmd, 0, txt);
                AutoTestServer.getInstance().responseMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDialogStart(String text) {

        }

        @Override
        public void onVoiceStateChanged(boolean show) {

        }

        @Override
        public void onDialogFinish(String nluRaw) {

        }
    };
    /**
     * The worker is given this weak reference, and the strong voiceListener field keeps the
     * listener alive as long as this singleton exists.
     */
    private WeakReference<DefaultVoiceListener> weakVoiceListener = new WeakReference<>(voiceListener);


    private AutoTestExecutor() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final AutoTestExecutor instance = new AutoTestExecutor();
    }

    public static AutoTestExecutor getInstance() {
        return InstanceHolder.instance;
    }

    public void destroy() {
        Logger.d("AutoTestExecutor", "destroy: ");
        stop();
    }

    public void start() {
        Logger.d("AutoTestExecutor", "start: ");
        // Clears any earlier worker and thread first, so a START after START leaves one listener
        // registration and one thread; that stop also sends its own code-0 acknowledgement.
        stop();
        if (null == worker) {
            worker = new VoiceOperation();
        }
        worker.registerListener(weakVoiceListener);
        Logger.i("AutoTestExecutor", "start");
        if (null == workHandler) {
            // The thread must be started before getLooper, which returns null for a thread that is
            // not alive.
            HandlerThread workThread = new HandlerThread("AutoTest-WorkThread");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        String msg = AutoTestMsgFormatter.getAckJson(lastCmd, 0);
        AutoTestServer.getInstance().responseMessage(msg);
        // Marks auto-test mode on in preferences; stop sets it back to false.
        BasePrefProvider.setAutoTest(Utils.getApp(), true);
    }


    public void stop() {
        Logger.d("AutoTestExecutor", "stop: ");
        if (null != worker) {
            worker.unregisterListener(weakVoiceListener);
            worker = null;
        }
        if (workHandler != null && workHandler.getLooper() != null) {
            // quitSafely still delivers messages that are already due but drops delayed ones, so a
            // wakeup posted under 500 ms earlier never calls awake.
            workHandler.getLooper().quitSafely();
            workHandler = null;
        }
        BasePrefProvider.setAutoTest(Utils.getApp(), false);
        String msg = AutoTestMsgFormatter.getAckJson(lastCmd, 0);
        AutoTestServer.getInstance().responseMessage(msg);
    }

    /**
     * A type field that matched no CmdType arrives as null and is rejected without touching
     * lastCmd; an empty type maps to UNKNOWN and, like CLICK, falls through to the final -1
     * acknowledgement.
     */
    void doCmdFromClient(TestModel modle) {
        Logger.d("AutoTestExecutor", "doCmdFromClient() called with: modle = [" + modle + "]");
        if (null == modle) {
            Logger.e("AutoTestExecutor", "doCmdFromClient: empty");
            return;
        }
        if (null == modle.getCmdType()) {
            AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
            return;
        }
        // Set before dispatch, so a START or STOP acknowledgement and later speech replies carry
        // this command's id.
        lastCmd = modle;
        if (CmdType.START == modle.getCmdType()) {
            start();
            return;
        }
        if (CmdType.STOP == modle.getCmdType()) {
            stop();
            return;
        }
        // TEXT, SET and OPEN_PAGE all need non-empty data, otherwise the reply is code -1.
        if (CmdType.TEXT == modle.getCmdType()) {
            if (!TextUtils.isEmpty(modle.getData())) {
                doText(modle);
                return;
            }
            Logger.e("AutoTestExecutor", "doCmdFromClient: doText cmd is null or empty");
            AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
            return;
        }
        if (CmdType.SET == modle.getCmdType()) {
            if (!TextUtils.isEmpty(modle.getData())) {
                doSet(modle);
                return;
            }
            Logger.e("AutoTestExecutor", "doCmdFromClient: doSet cmd is null or empty");
            AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
            return;
        }
        if (CmdType.OPEN_PAGE == modle.getCmdType()) {
            if (!TextUtils.isEmpty(modle.getData())) {
                doOpenPage(modle);
                return;
            }
            Logger.e("AutoTestExecutor", "doCmdFromClient: doOpenPage cmd is null or empty");
            AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
            return;
        }
        Logger.e("AutoTestExecutor", "doCmdFromClient: no command matched");
        AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
    }

    private void doText(TestModel modle) {
        Logger.d("AutoTestExecutor", "doText() called with: modle = [" + modle + "]");
        if (modle == null) {
            return;
        }

        // Exact, case-sensitive match.
        if (StringUtils.equals("wakeup", modle.getData())) {
            wakeupWorker();
            return;
        }
        // Acknowledged at once with code 0 and nothing else is done.
        if (StringUtils.equals("wait-trigger", modle.getData())) {
            String msg = AutoTestMsgFormatter.getAckJson(modle, 0);
            AutoTestServer.getInstance().responseMessage(msg);
            return;
        }
        // No acknowledgement here; the reply comes later from onPartialText. If start has not run,
        // the text is dropped and nothing is sent.
        if (worker != null) {
            worker.triggerInputText(modle.getData());
        }
    }

    private void doSet(TestModel modle) {
        Logger.d("AutoTestExecutor", "doSet() called with: modle = [" + modle + "]");
        if (modle == null) {
            return;
        }

        try {
            // Expects an object such as {"voice_underground_setting":"1"}; optString also turns a
            // numeric 1 into "1".
            JSONObject data = new JSONObject(modle.getData());
            String underground = data.optString("voice_underground_setting");
            // Only "1" turns the setting on; any other value, or a missing key (optString gives
            // ""), turns it off.
            BasePrefProvider.setKeyVoiceUnderground(Utils.getApp(), TextUtils.equals("1", underground));
            String msg = AutoTestMsgFormatter.getAckJson(modle, 0);
            AutoTestServer.getInstance().responseMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
        }
    }

    private void doOpenPage(TestModel modle) {
        Logger.d("AutoTestExecutor", "doOpenPage() called with: modle = [" + modle + "]");
        if (modle == null) {
            return;
        }
        String page = modle.getData();
        if (TextUtils.isEmpty(page)) {
            AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
            return;
        }
        // Each known page launches inside its own try, so a launch exception becomes code -1
        // rather than escaping to the socket thread.
        if ("music".equals(page)) {
            try {
                MusicIntentUtils.openMusicPage(Utils.getApp());
                AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, 0));
            } catch (Exception e) {
                e.printStackTrace();
                AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
            }
        } else if ("navi".equals(page)) {
            try {
                NaviIntentUtils.startInitNavi(Utils.getApp());
                AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, 0));
            } catch (Exception e) {
                e.printStackTrace();
                AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
            }
        } else if ("phone".equals(page)) {
            try {
                PhoneNavigator.openPhonePage(Utils.getApp());
                AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, 0));
            } catch (Exception e) {
                e.printStackTrace();
                AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
            }
        } else if ("traffic".equals(page)) {
            try {
                TrafficIntentUtils.startTrafficPage(Utils.getApp());
                AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, 0));
            } catch (Exception e) {
                e.printStackTrace();
                AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
            }
        } else {
            // unknown page
            AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(modle, -1));
        }
    }

    private void wakeupWorker() {
        // Needs a prior start; lastCmd is the "wakeup" TEXT command here, since doCmdFromClient
        // set it before dispatch.
        if (worker == null || workHandler == null) {
            AutoTestServer.getInstance().responseMessage(AutoTestMsgFormatter.getAckJson(lastCmd, -1));
            return;
        }
        // Ends any running dialog first, then calls awake 500 ms later on the work thread instead
        // of the caller's thread.
        worker.stopDialog();
        workHandler.postDelayed(() -> worker.awake(), 500L);
    }
}
