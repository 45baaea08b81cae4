/*
 * Gathers a user's feedback text and the device's log files, zips them and uploads the archive.
 * Pressing upload shows a progress dialog. If the HUD-log preference is on, it first asks the
 * Bluetooth module to dump the HUD log and waits for the RomCallback result or a 60-second
 * timeout, whichever comes first. buildFeedbackContent then adds OS version, model and brand and
 * writes feedback.txt, createFeedbackZip collects every candidate log file that exists into
 * feedback.zip on a background executor, and sendZipRequest posts it. A successful upload closes
 * the screen; each failure path dismisses the dialog and shows a toast instead.
 */
package com.dorbevan.lanrovio;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.account.server.request.FeedbackRequest;
import com.dorbevan.account.server.response.RawResponse;
import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogFileProvider;
import com.dorbevan.aibase.encrypt.ZipHelper;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.lanrovio.widget.ObdProgressManager;
import com.norrenia.blehud.BluetoothHudManager;
import com.norrenia.blehud.RomCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import skin.support.utils.StatusBarUtils;

public class LogUploadActivity extends AppCompatActivity implements RomCallback {

    @BindView(R.id.ed_log_content)
    EditText etContent;

    @BindView(R.id.tv_log_count)
    TextView tvCount;

    @BindView(R.id.switch_hud_log)
    SwitchCompat switchHudLog;

    @BindView(R.id.rl_hud_log)
    RelativeLayout rlHudLog;

    private Unbinder unbinder;

    /**
     * Shown when upload starts and dismissed on each terminal path: no files, zip error, request
     * success and request error.
     */
    private ObdProgressManager loadingDialog = new ObdProgressManager();

    /**
     * Main-looper handler that holds only the 60-second dump timeout; onDestroy clears it so the
     * fallback cannot run after the activity is gone.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by onSuccess/onFailure and by the 60-second fallback in onViewClicked, so whichever comes
     * first builds and uploads, and the other does not do it a second time.
     */
    boolean logDumpDone = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_upload);
        initStatusBar();
        unbinder = ButterKnife.bind(this);

        // The listener is attached only after setChecked, so restoring the stored value here does
        // not write the preference back.
        switchHudLog.setChecked(BasePrefProvider.isUploadHudLog(this));

        // The HUD-log row is made visible only for a connected HUD that reports isBt2Model;
        // otherwise its visibility is left as the layout sets it.
        if (BluetoothHudManager.Companion.getInstance().isHudConnected() &&
            BluetoothHudManager.Companion.getInstance().isBt2Model()) {
            rlHudLog.setVisibility(View.VISIBLE);
        }

        switchHudLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BasePrefProvider.setUploadHudLog(LogUploadActivity.this, isChecked);
            }
        });

        initTextWatcher();
        // Receives the results of dumpLog() through onComplete, onFailure and onSuccess; the
        // registration is cleared again in onDestroy.
        BluetoothHudManager.Companion.getInstance().setDumpLogListener(this);
    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        // The M check covers both the status bar colour and the light-status-bar flag, which needs
        // API 23 to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));  // 状态栏颜色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    private void initTextWatcher() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int count = text.length();
                // Only the counter is capped, not the text: 250 characters still shows "200/200"
                // in the warning colour, while 57 characters formats 57 into log_count_format in
                // the normal colour.
                if (count >= 200) {
                    tvCount.setTextColor(getResources().getColor(
                        R.color.color_prompt_warn_high));
                    tvCount.setText("200/200");
                } else {
                    tvCount.setTextColor(getResources().getColor(
                        R.color.text_prompt_title_color));
                    String text_count = String.format(getResources().getString(R.string.log_count_format), count);
                    tvCount.setText(text_count);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_msg, R.id.btn_log_upload, R.id.cl_content})
    public void onViewClicked(View view) {
        // Back closes the screen, upload starts the send flow, and every other bound view (tv_msg,
        // cl_content) only hides the keyboard.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_log_upload:
                loadingDialog.showWithMessage(this, getResources().getString(R.string.log_sending));
                // The preference is read at click time, so toggling the switch just before
                // pressing upload takes effect.
                if (BasePrefProvider.isUploadHudLog(this)) {
                    // Reset so that a true left over from an earlier upload does not make this
                    // run's dump callbacks return early.
                    logDumpDone = false;
                    BlueModuleManager.getInstance().getDefaultModule().dumpLog();
                    // If neither dump callback has arrived within 60000 ms, this sends whatever
                    // log files already exist. Setting the flag first makes any later onSuccess or
                    // onFailure a no-op.
                    handler.postDelayed(() -> {
                        if (!logDumpDone) {
                            logDumpDone = true;
                            buildFeedbackContent();
                        }
                    }, 60000);
                } else
                    buildFeedbackContent();
                break;
            default:
                hideKeyboard();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
            getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the EditText's window token, so it works whichever bound
        // view was tapped.
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    private void buildFeedbackContent() {
        String content;
        // The view binding's unbind sets etContent to null, so once that has happened only the
        // device details are sent, without the user's text.
        if (etContent != null) {
            content = etContent.getText().toString() + "\n系统版本:" +
                Build.VERSION.RELEASE +
                "\n手机型号:" + Build.MODEL +
                "\n品牌:" + Build.BRAND;
        } else {
            content = "系统版本:" +
                Build.VERSION.RELEASE +
                "\n手机型号:" + Build.MODEL +
                "\n品牌:" + Build.BRAND;
        }

        saveFeedbackText(content);
    }

    private void saveFeedbackText(String content) {
        // 在外部缓存目录写入 feedback.txt

        String filePathFB = getExternalCacheDir() + File.separator + "feedback.txt";
        // Both outcomes go on to zipping, so a failed write still uploads whatever log files
        // exist.
        FileUtils2.writeText(filePathFB, content, true, new FileUtils2.FileCallback() {
            @Override
            public void onSuccess() {
                createFeedbackZip();
            }

            @Override
            public void onError() {
                createFeedbackZip();
            }
        });
    }

    private void createFeedbackZip() {
        // Every candidate path is built up front, but only files that exist are zipped, so any one
        // of them may be missing.
        File fbFile = new File(FileUtils2.getLogDir(AiBaseManager.getInstance().getContext())
            + File.separator + "feedback.txt");

        File aiLogFile = new File(FileUtils2.getLogDir(AiBaseManager.getInstance().getContext())
            + File.separator + "AILog.txt");

        File evtLogFile = new File(FileUtils2.getLogDir(AiBaseManager.getInstance().getContext())
            + File.separator + "/AIEVTLOG.txt");

        // May be null, which is why it alone is null-checked before exists() both here and in the
        // logging below.
        File logFile = LogFileProvider.getLogFile(StartupTaskRunner.getApplication());

        File httpFile = new File(FileUtils2.getLogDir(AiBaseManager.getInstance().getContext())
            + File.separator + "HttpLog.txt");

        File hudFile = new File(FileUtils2.getLogDir(AiBaseManager.getInstance().getContext())
            + File.separator + "HUDLog.txt");

        File hudRomFile = new File(FileUtils2.getLogDir(AiBaseManager.getInstance().getContext())
            + File.separator + "HUD_ROM_Log.txt");

        List<File> fileList = new ArrayList<File>();
        if (fbFile.exists()) {
            fileList.add(fbFile);
        }
        if (aiLogFile.exists()) {
            fileList.add(aiLogFile);
        }
        if (evtLogFile.exists()) {
            fileList.add(evtLogFile);
        }
        if (logFile != null && logFile.exists()) {
            fileList.add(logFile);
        }
        if (httpFile.exists()) {
            fileList.add(httpFile);
        }
        if (hudFile.exists()) {
            fileList.add(hudFile);
        }
        if (hudRomFile.exists()) {
            fileList.add(hudRomFile);
        }

        Log.d("LogUploadActivity", "createFeedBackZip: 1: " + fbFile.getName());
        Log.d("LogUploadActivity", "createFeedBackZip: 2: " + aiLogFile.getName());
        Log.d("LogUploadActivity", "createFeedBackZip: 3: " + evtLogFile.getName());
        if (logFile != null && logFile.exists()) {
            Log.d("LogUploadActivity", "createFeedBackZip: 4: " + logFile.getName());
        }
        Log.d("LogUploadActivity", "createFeedBackZip: 5: " + httpFile.getName());
        Log.d("LogUploadActivity", "createFeedBackZip: 6: " + hudFile.getName());
        Log.d("LogUploadActivity", "createFeedBackZip: 7: " + hudRomFile.getName());

        // Nothing to upload: the dialog is closed and an error toast shown, and no zip or request
        // is made.
        if (fileList.size() <= 0) {
            loadingDialog.dismiss();
            ToastUtil.postLong("日志文件处理出错，请稍后再试");
            return;
        }
        // Any feedback.zip from a previous run is deleted first. A failed createNewFile is only
        // printed, and zipping is still attempted.
        File zipFile = new File(getExternalCacheDir() + File.separator + "feedback.zip");
        if (zipFile.exists()) {
            zipFile.delete();
        }
        try {
            zipFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Zipping runs off the UI thread. zipFile and fileList are captured by the Runnable and
        // are not changed after this point.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ZipHelper.zipFiles(zipFile, fileList, new FileUtils2.FileCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d("LogUploadActivity", "onSuccess: createFeedBackZip");
                        sendZipRequest(zipFile);
                    }

                    @Override
                    public void onError() {
                        Log.d("LogUploadActivity", "onError: createFeedBackZip");
                        loadingDialog.dismiss();
                        ToastUtil.postLong("日志文件处理出错，请稍后再试");

                    }
                });
            }
        });
    }

    private void sendZipRequest(File zipFile) {
        Log.d("LogUploadActivity", "sendZipRequest: " + zipFile.getName());
        // On success the response body is logged and the screen finishes. On error the activity
        // stays open, so the user can press upload again.
        NetworkRequestSender.sendRequest(new FeedbackRequest(zipFile), new ResultCallback<RawResponse>() {
            @Override
            public void onSuccess(RawResponse rawResponse, boolean fromCache) {
                loadingDialog.dismiss();
                Logger.log("SetFeedbackView", rawResponse.body);
                ToastUtil.postLong("日志发送成功");
                finish();
            }

            @Override
            public void onError(int errorCode) {
                Log.d("ResponseHandler", "onFailure: ");
                loadingDialog.dismiss();
                ToastUtil.postLong("网络不给力，请稍后再试");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes on back and still passes the key to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind sets the bound view fields to null, which buildFeedbackContent checks for
        // etContent.
        unbinder.unbind();
        // Detaching the dump listener and the pending timeout keeps late dump results or the
        // 60-second fallback from starting an upload for a destroyed activity.
        BluetoothHudManager.Companion.getInstance().clearDumpLogListener();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onComplete() {
        // Only logs; it does not set logDumpDone, so the timeout or a later onSuccess/onFailure
        // still drives the upload.
        Logger.log("LogUploadActivity", "onDumpLogStart");
    }

    @Override
    public void onFailure() {
        Logger.log("LogUploadActivity", "onDumpLogFailed");

        // Ignored once the timeout or onSuccess has already started the upload. Otherwise it shows
        // the dialog and sends without the HUD dump.
        if (logDumpDone) {
            return;
        }
        logDumpDone = true;
        loadingDialog.showWithMessage(this, getResources().getString(R.string.log_sending));
        buildFeedbackContent();
    }

    @Override
    public void onSuccess(String dumpLog) {
        // The pending timeout is not removed here; setting logDumpDone is what stops it from
        // building a second time.
        if (logDumpDone) {
            return;
        }
        logDumpDone = true;
        Logger.log("LogUploadActivity", "onDumpLogFinish:" + dumpLog);
        // The dump text plus a newline goes into HUD_ROM_Log.txt in the log directory, which
        // createFeedbackZip then includes because the file now exists.
        FileUtils2.writeText(
            FileUtils2.getLogDir(AiBaseManager.getInstance().getContext())
                + File.separator + "HUD_ROM_Log.txt",
            dumpLog + "\n",
            true,
            false);
        buildFeedbackContent();
    }
}
