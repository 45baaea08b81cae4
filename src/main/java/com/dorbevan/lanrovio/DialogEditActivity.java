/*
 * Lets the user edit one question and answer pair handed in through the launching Intent, then
 * upload the edited pair. onCreate binds the views, stops any speech and attaches the text
 * watchers. It then fills the fields from the Intent extras and keeps the original texts and
 * record ids in qaInfo. Every edit refreshes a character counter and decides whether the save
 * button is enabled. Save checks the text, runs the censor-word filter, and sends one
 * QaRequestInfo holding both the edited and the original values. Success closes the screen and
 * speaks a confirmation.
 */
package com.dorbevan.lanrovio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.account.qa.QARequest;
import com.dorbevan.account.qa.QAResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.QaRequestInfo;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.lanrovio.utils.CensorWordFilter;
import com.dorbevan.lanrovio.utils.KeyboardUtils;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceService;

import java.util.ArrayList;
import java.util.List;

import skin.support.utils.StatusBarUtils;

public class DialogEditActivity extends AIBaseActivity {

    @BindView(R.id.et_qusetion_content)
    EditText etQuestionContent;
    @BindView(R.id.et_answer_content)
    EditText etAnswerContent;
    @BindView(R.id.tv_qusetion_count)
    TextView tvQuestionCount;
    @BindView(R.id.tv_answer_count)
    TextView tvAnswerCount;
    @BindView(R.id.btn_dialog_upload)
    Button btnSave;
    private Unbinder unbinder;

    /**
     * Holds the original question, answer and record ids from the Intent. It stays null when no
     * Intent is delivered, and then save always shows a failure toast.
     */
    private QaRequestInfo qaInfo;
    // True while an upload request is in flight.
    private boolean isUploading;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_edit);
        initStatusBar();
        // Views must be bound before addTextWatchers and fillFromIntent touch the EditText fields.
        // The returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        VoiceService.getInstance().stopAllSpeech();
        // Watchers are attached before the Intent text is filled in, so the setText calls fire
        // them and the counters and save button match the preset content.
        addTextWatchers();
        Intent intent = getIntent();
        fillFromIntent(intent);
    }

    /**
     * Empty extras leave a field blank, but qaInfo is still built. Its original and id slots take
     * the raw extras, which may be null.
     */
    private void fillFromIntent(Intent intent) {
        if (intent != null) {
            String q = intent.getStringExtra("question");
            String a = intent.getStringExtra("answer");
            String qr = intent.getStringExtra("question_id");
            String ar = intent.getStringExtra("answer_id");
            if (!TextUtils.isEmpty(q)) {
                etQuestionContent.setText(q);
                // Puts the cursor after the preset question, so typing continues at its end.
                etQuestionContent.setSelection(q.length());
            }
            if (!TextUtils.isEmpty(a)) {
                etAnswerContent.setText(a);
            }
            // The first two slots, for the edited text, stay empty here and are filled with the
            // current field text when the pair is uploaded.
            qaInfo = new QaRequestInfo("", "", q, a, qr, ar);
        }
    }

    @Override
    protected void initStatusBar() {
        //更改状态栏底色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    private void addTextWatchers() {
        //问题对话框
        etQuestionContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 30 or more characters the counter is pinned to "30/30" in the limit colour.
                // Below that the length goes into the format string, so 12 characters gives the
                // formatted count for 12 in the prompt colour.
                int length = s.toString().length();
                if (length >= 30) {
                    tvQuestionCount.setTextColor(getResources().getColor(R.color.text_dialog_limit));
                    tvQuestionCount.setText("30/30");
                } else {
                    tvQuestionCount.setTextColor(getResources().getColor(R.color.text_prompt_title_color));
                    String format = String.format(getResources().getString(R.string.log_question_count_format), length);
                    tvQuestionCount.setText(format);
                }
                updateSaveButton();
            }
        });
        //答案对话框
        etAnswerContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same scheme as the question counter, with a limit of 60. For example, 75
                // characters shows "60/60" in the limit colour.
                int length = s.toString().length();
                if (length >= 60) {
                    tvAnswerCount.setTextColor(getResources().getColor(R.color.text_dialog_limit));
                    tvAnswerCount.setText("60/60");
                } else {
                    tvAnswerCount.setTextColor(getResources().getColor(R.color.text_prompt_title_color));
                    String format = String.format(getResources().getString(R.string.log_answer_count_format), length);
                    tvAnswerCount.setText(format);
                }
                updateSaveButton();
            }
        });
        // The initial call makes the button state match the fields before the user types anything.
        updateSaveButton();
    }

    private void showBannedWordDialog() {
        // Both buttons only dismiss the dialog; it just tells the user the content holds a banned
        // word.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.style.TransparentDialog);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        // The confirm text, colour and message are set after the dialog is shown.
        dialog.showForActivity(getActivity());
        dialog.setConfirmText("好的");
        dialog.setConfirmColor(getResources().getColor(R.color.color_standard));
        dialog.setContentAndMode("内容中包含违规词，请删除后再试！",true);
    }
    //根据内容决定按钮是否可以点击
    private void updateSaveButton() {
        // Returns without a change once the view fields are null, which is the case after unbind.
        if (etQuestionContent == null || etAnswerContent == null) {
            return;
        }
        // Both texts are trimmed, so whitespace-only input keeps the button disabled. For example,
        // "  " trims to "" and the button stays off.
        String q = etQuestionContent.getText().toString().trim();
        String a = etAnswerContent.getText().toString().trim();
        if (TextUtils.isEmpty(q) || TextUtils.isEmpty(a)) {
            btnSave.setEnabled(false);
        } else {
            btnSave.setEnabled(true);
        }
    }

    @OnClick({com.dorbevan.car.R.id.iv_back, R.id.btn_dialog_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                finish();
                break;
            case R.id.btn_dialog_upload:
                if (etQuestionContent == null || etAnswerContent == null) {
                    Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
                    return;
                }
                // Unlike updateSaveButton, these texts are not trimmed, so leading and trailing
                // spaces are uploaded as typed.
                String q = etQuestionContent.getText().toString();
                String a = etAnswerContent.getText().toString();
                if (TextUtils.isEmpty(q) || TextUtils.isEmpty(a) || qaInfo == null) {
                    Toast.makeText(this, "保存失败,请输入问题和答案", Toast.LENGTH_LONG).show();
                    return;
                }
                //判断是否包含违规词
                if (CensorWordFilter.getInstance().containsCensorWord(q + a)) {
                    showBannedWordDialog();
                    return;
                }
                //上传问答
                if (isUploading) {
                    return;
                }
                isUploading = true;
                List<QaRequestInfo> qaList = new ArrayList<>();
                // The edited texts go first, followed by the originals and record ids kept from
                // the Intent.
                qaList.add(new QaRequestInfo(q, a, qaInfo.getQuestion_original(), qaInfo.getAnswer_original(), qaInfo.getRecordId_q(), qaInfo.getRecordId_a()));
                // The request is sent with the account token read from preferences.
                String token = MmkvAccountPreferences.getInstance().getToken();
                NetworkRequestSender.sendRequest(new QARequest(token, qaList),
                        new ResultCallback<QAResponse>() {
                            @Override
                            public void onSuccess(QAResponse qaResponse, boolean b) {
                                // Marks in shared preferences that a new QA message exists, then
                                // closes the screen before speaking the confirmation.
                                BasePrefProvider.setHasNewQaMsg(StartupTaskRunner.getApplication(), true);
                                DialogEditActivity.this.finish();
                                TtsManager.getInstance().speak("好的，我学会了", 0);
                                Logger.d("ResponseHandler", "data:" + qaResponse.toString());
                            }

                            @Override
                            public void onError(int i) {
                                // Clearing the flag lets the user tap save again after a network
                                // error.
                                isUploading = false;
                                Toast.makeText(DialogEditActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
                                Logger.d("ResponseHandler", "errorCode:" + i);
                            }
                        });
                break;
            default:
                hideKeyboard();
                break;
        }
    }

    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(this, etQuestionContent);
        KeyboardUtils.hideSoftInput(this, etAnswerContent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. A second unbind would throw, because the binding clears its
        // target on the first call.
        unbinder.unbind();
    }
}
