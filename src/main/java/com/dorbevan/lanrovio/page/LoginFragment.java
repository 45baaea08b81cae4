/*
 * Drives a phone-number and SMS-code login screen and the device binding that can start from it.
 * Two text watchers and the agreement checkbox keep the send-code and login buttons styled from
 * the shared fields mobileLength, codeLength, sendCodeEnabled and countingDown, and the click
 * handler re-checks those same rules before calling LoginPresenter2. The presenter calls back
 * through the ProgressView methods: startCountDown starts a one-second Handler loop on the send
 * button, showCount records the login state, and showRetry decides whether to close the host or
 * show the QR guide. The action value from the bundle switches force-login behaviour across most
 * of these paths, so it must be set before the views are set up.
 */
package com.dorbevan.lanrovio.page;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.account.adv.AdvDataUtil;
import com.dorbevan.account.userinfo.UserInfoHandler;
import com.dorbevan.account.userinfo.UserInfoRequest;
import com.dorbevan.aibase.AiBasePrefHelper;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.lanrovio.LoginActivity;
import com.dorbevan.lanrovio.MainActivityNew;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.analytics.StatsReporter;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.ProgressContract;
import com.dorbevan.lanrovio.contract.progress.ProgressView;
import com.dorbevan.lanrovio.event.SelectEvent;
import com.dorbevan.lanrovio.event.VoiceEvent;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.presenter.LoginPresenter2;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.lanrovio.widget.ProgressManager;
import com.dorbevan.lanrovio.youzan.YouzanActivity;
import com.dorbevan.device.bind.DeviceVerifyAndBind;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.obd.callback.ObdHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BasePresenterFragment implements ProgressView {
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.iv_clear_mobile)
    ImageView ivClearMobile;
    @BindView(R.id.divider1)
    View divider1;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.divider2)
    View divider2;
    @BindView(R.id.tv_send_verification_code)
    TextView tvSendVerificationCode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.checkbox)
    CheckBox mCheckBox;
    @BindView(R.id.tv_user_protocol)
    TextView tvUserProtocol;
    /**
     * Created lazily by startCountDown and reused; onDestroyView and resetCountDown remove it from
     * the handler so no tick runs after the view is unbound.
     */
    private CountDownTask countDownTask;
    @BindView(R.id.iv_login_title)
    ImageView ivLoginTitle;
    @BindView(com.dorbevan.car.R.id.iv_back)
    MaterialImageView ivBack;
    @BindView(R.id.cl_top_bar)
    View clTopBar;
    @BindView(R.id.tv_qrcode_where)
    UnderLineTextView guideTv;
    @BindView(R.id.qr_guide_view)
    View qrGuideView;
    @BindView(R.id.ll_root_login)
    View rootLoginView;
    /**
     * Set in onCreateView and released in onDestroyView; the bound views are unusable after
     * unbind.
     */
    Unbinder viewUnbinder;

    /**
     * Hold the trimmed phone number and code from the last send or login attempt, not the live
     * text.
     */
    public String authCode;
    public String phoneNumber;
    /**
     * Mirrored from the edit texts by the two watchers on every change; isLoginReady and
     * resetCountDown read these instead of the views.
     */
    public int mobileLength;
    public int codeLength;
    /**
     * Created without a Looper, so it posts to the thread that built the fragment; the countdown
     * ticks and view updates run there.
     */
    private final Handler handler = new Handler();
    private ProgressManager loadingDialog = new ProgressManager();
    /**
     * Seconds shown on the send button; CountDownTask decrements it and puts it back to 60 once it
     * falls below zero.
     */
    private int countdownSeconds = 60;
    /**
     * Mirrors the last value given to updateSendButton; the send-code click does nothing while it
     * is false.
     */
    private boolean sendCodeEnabled;
    /**
     * True from startCountDown until resetCountDown; while true, typing a valid number does not
     * re-enable the send button.
     */
    private boolean countingDown = false;
    /**
     * Stays -1 until the presenter first calls showCount; showRetry only takes its force-login
     * branch once this equals 2000.
     */
    private int loginState = -1;
    /**
     * Empty unless onBundleReceived supplied an action; isForceLogin and isHideArrow compare
     * against it.
     */
    private String action = "";

    @Override
    public void setPresenter(ProgressContract.Model presenter) {
        // Any presenter handed in must be a LoginPresenter2, or the cast in bindPresenter throws
        // ClassCastException.
        bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and made clickable so touches on the page are consumed by the
        // root rather than reaching views underneath.
        View root = View.inflate(getContext(), R.layout.fragment_login, null);
        root.setClickable(true);
        viewUnbinder = ButterKnife.bind(this, root);
        // Registration is paired with the unregister in onDestroyView; without it
        // onEventMainThread never runs.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both steps read action and the bound views, so they must follow ButterKnife.bind in
        // onCreateView.
        setupViews();
        setupListeners();
    }

    private boolean isForceLogin() {
        return TextUtils.equals(action, "force_login");
    }

    private boolean isHideArrow() {
        return TextUtils.equals(action, "hide_arrow");
    }

    /**
     * EventBus calls this on the main thread for every SelectEvent, including the one showCount
     * posts. It only acts in force-login mode when position is 2003: an unselected event first
     * shows a toast, then stored account data, device preferences, caches and advertising data are
     * cleared and the Bluetooth module is disconnected.
     */
    public void onEventMainThread(SelectEvent event) {
        Logger.info("LoginFragment", "onEventMainThread(), LoginEvent");
        if (!isForceLogin() || event.position != 2003) {
            return;
        }
        if (!event.selected) {
            ToastUtil.show("登录已失效,请重新登录");
        }
        BasePrefProvider.setMoreUserDevice(StartupTaskRunner.getApplication(), null);
        MmkvAccountPreferences.getInstance().clearAll();
        BasePrefProvider.setMeebotActive(MainApplication.getMaApplication(), false);
        BasePrefProvider.setMeebotKey(MainApplication.getMaApplication(), "");
        BlueModuleManager.getInstance().getGenericModule().disconnect();
        ObdHelper.getInstance().resetCarCache();
        ObdHelper.getInstance().clearCache(MainApplication.getMaApplication());
        AdvDataUtil.getInstance().clearAdvInfo(StartupTaskRunner.getApplication());
        BasePrefProvider.clearBleHudDevice(StartupTaskRunner.getApplication());

        if (BlueModuleManager.getInstance().getGenericModule().isConnected()) {
            BlueModuleManager.getInstance().getGenericModule().disconnect();
        }
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        // A null bundle resets action to empty, so an earlier force-login value does not persist;
        // the null checks on clTopBar let this run when views are not bound.
        if (bundle != null) {
            action = bundle.getString("action", "");
            // Force login hides the top bar and returns early; any other action shows it.
            if (isForceLogin()) {
                if (clTopBar != null) {
                    clTopBar.setVisibility(View.GONE);
                }
                return;
            }
        } else {
            action = "";
        }
        if (clTopBar != null) {
            clTopBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MmkvAccountPreferences.getInstance().isReady();
        // Unbinding and removing the countdown here means a queued CountDownTask cannot touch the
        // cleared views; removeCallbacks with a null task is a no-op.
        viewUnbinder.unbind();
        handler.removeCallbacks(countDownTask);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showCount(int loginState) {
        // The logged name differs from the method name; search for showCount when tracing this
        // message.
        Logger.info("LoginFragment", "setLoginState() called with: loginState = [" + loginState + "]");
        this.loginState = loginState;
        // The state goes out on the EventBus before the force-login check, so subscribers see it
        // even when no navigation follows.
        EventBus.getDefault().post(new SelectEvent(loginState));

        // Only a force-login page reaching state 2000 moves on: MainActivityNew is opened with
        // FLAG_ACTIVITY_CLEAR_TOP and action "from_login", then the host finishes; with no host
        // nothing starts, but the log line still runs.
        if (isForceLogin() && loginState == 2000) {
            BasePrefProvider.isKeyWalkthroughShowed(StartupTaskRunner.getApplication());
            GlobalFlags.getNewConnectProc();
            if (getHostActivity() != null) {
                GlobalFlags.disableNewConnectProc();
                Intent viewIntent = new Intent(getHostActivity(), MainActivityNew.class);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewIntent.setAction("from_login");
                startActivity(viewIntent);
                getHostActivity().finish();
            }
            Logger.info("LoginFragment", "startMainActivity ...");
        }
    }

    /**
     * Only restyles the button and never disables it, so btn_login still receives clicks and
     * onViewClicked re-checks isLoginReady.
     */
    private void updateLoginButton(boolean visible) {
        if (visible) {
            // Context.getDrawable(int) exists only from API 21, so older devices keep their
            // background and only the text colour changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnLogin.setBackground(getHostActivity().getDrawable(R.drawable.ic_retangle_volidate_button_green));
            }
            btnLogin.setTextColor(0xffffffff);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnLogin.setBackground(getHostActivity().getDrawable(R.drawable.ic_retangle_volidate_button_lite_green));
            }
            btnLogin.setTextColor(0xfff7f9fb);
        }
    }

    /**
     * Records the flag before styling, so sendCodeEnabled matches the look even on pre-Lollipop
     * devices where the background is left unchanged.
     */
    private void updateSendButton(boolean enabled) {
        sendCodeEnabled = enabled;
        if (enabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tvSendVerificationCode.setBackground(getHostActivity().getDrawable(R.drawable.ic_retangle_volidate_button_theme));
            }
            tvSendVerificationCode.setTextColor(0xff0dd0a5);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tvSendVerificationCode.setBackground(getHostActivity().getDrawable(R.drawable.ic_retangle_volidate_button_white));
            }
            tvSendVerificationCode.setTextColor(0x99999999);
        }
    }

    @Override
    public void showMessage(String message) {
        Logger.info("LoginFragment", "showDialog: ");
        // A one-button dialog shown before its content is set; both the cancel and confirm
        // callbacks only dismiss it.
        final ConfirmDialog dialog = new ConfirmDialog(getHostActivity(), R.style.TransparentDialog);
        dialog.showForActivity(getHostActivity());
        dialog.setContentAndMode(message, true);
        dialog.setConfirmText("确定");
        dialog.setConfirmColor(getHostActivity().getResources().getColor(R.color.color_standard));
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
    }

    /**
     * Shown when login is pressed with the agreement unchecked. Confirming checks the box, which
     * fires the checkbox listener and recomputes both buttons; cancelling only dismisses.
     */
    public void showHintDialog() {
        Logger.info("LoginFragment", "showHintDialog: ");
        final ConfirmDialog dialog = new ConfirmDialog(getHostActivity(), R.style.TransparentDialog);
        dialog.showForActivity(getHostActivity());
        dialog.setContent(getString(R.string.user_login_protocol_hint, "车萝卜小蜜"));
        dialog.setConfirmText("已阅读并同意");
        dialog.setCancelText("取消");
        dialog.setConfirmColor(getHostActivity().getResources().getColor(R.color.color_standard));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                mCheckBox.setChecked(true);
                dialog.dismiss();
            }
        });
    }

    private void setupViews() {
        // Reads action, so onBundleReceived must already have run for the back arrow and the QR
        // guide choice below to take effect.
        if (isHideArrow() && ivBack != null) {
            ivBack.setVisibility(View.GONE);
        }

        // Focus thickens the divider under the field to 1dp in the standard colour and returns it
        // to 0.5dp in the divider colour when focus leaves.
        etMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (divider1 == null) {
                    return;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider1.getLayoutParams();
                if (hasFocus) {
                    params.height = DisplayUtils.dpToPx(StartupTaskRunner.getApplication(), 1);
                    divider1.setBackgroundColor(getResources().getColor(R.color.color_standard));
                } else {
                    params.height = DisplayUtils.dpToPx(StartupTaskRunner.getApplication(), 0.5f);
                    divider1.setBackgroundColor(getResources().getColor(R.color.divider_color));
                }
                divider1.setLayoutParams(params);
                // Here the clear icon needs more than one character, while mobileWatcher shows it
                // from one character; a single character therefore loses the icon on the next
                // focus change.
                if (etMobile.getText().toString().length() > 1 && hasFocus) {
                    ivClearMobile.setVisibility(View.VISIBLE);
                } else {
                    ivClearMobile.setVisibility(View.GONE);
                }
                Logger.info("LoginFragment", "etMobile view:" + v + ",hasFocus:" + hasFocus);
            }
        });
        etVerificationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The divider can be null once the view is unbound, so the listener returns before
                // touching layout params.
                if (divider2 == null) {
                    return;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider2.getLayoutParams();
                if (hasFocus) {
                    params.height = DisplayUtils.dpToPx(StartupTaskRunner.getApplication(), 1);
                    divider2.setBackgroundColor(getResources().getColor(R.color.color_standard));
                } else {
                    params.height = DisplayUtils.dpToPx(StartupTaskRunner.getApplication(), 0.5f);
                    divider2.setBackgroundColor(getResources().getColor(R.color.divider_color));
                }
                divider2.setLayoutParams(params);
                // Checks focus on etMobile, not on this field, because the clear icon belongs to
                // the phone field; moving focus here hides it.
                if (etMobile.getText().toString().length() > 1 && etMobile.hasFocus()) {
                    ivClearMobile.setVisibility(View.VISIBLE);
                } else {
                    ivClearMobile.setVisibility(View.GONE);
                }
                Logger.info("LoginFragment", "etVerificationCode view:" + v + ",hasFocus:" + hasFocus);
            }
        });
        // In force-login mode with account preferences ready, the form is replaced by the QR
        // guide; otherwise the form is shown and the guide hidden.
        boolean isready = MmkvAccountPreferences.getInstance().isReady();
        if (isForceLogin() && isready) {
            rootLoginView.setVisibility(View.GONE);
            qrGuideView.setVisibility(View.VISIBLE);
        } else {
            rootLoginView.setVisibility(View.VISIBLE);
            qrGuideView.setVisibility(View.GONE);
        }

        // The send button starts disabled until mobileWatcher sees a valid number.
        updateSendButton(false);
        setupProtocolText();

    }

    /**
     * Attaches two clickable spans to the agreement text, each opening a web page through
     * AppNavigator.
     */
    private void setupProtocolText() {
        String text = getString(R.string.user_login_protocol_content);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                AppNavigator.openWebPage(StartupTaskRunner.getApplication(), "用户条款",
                        "http://www.carapp.example/meebot/skipUrl/d811688ed67542fa8226dc769f95abbb");
            }
        };

        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                AppNavigator.openWebPage(StartupTaskRunner.getApplication(), "隐私政策",
                        "http://www.carapp.example/meebot/skipUrl/19922f34b36549d4a7f5e87395aae00f");
            }
        };
        // The offsets 8–14 and 15–21 are fixed character positions in user_login_protocol_content;
        // if that string is shortened below 21 characters setSpan throws, and rewording moves
        // which words are clickable.
        spannableString.setSpan(clickSpan1, 8, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickSpan2, 15, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvUserProtocol.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans.
        tvUserProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupListeners() {
        etMobile.addTextChangedListener(mobileWatcher);
        etVerificationCode.addTextChangedListener(codeWatcher);
        // Runs on every toggle; the login button follows isLoginReady either way.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            if (isLoginReady()) {
                updateLoginButton(true);
            } else {
                updateLoginButton(false);
            }

            // Checking re-applies the same rule mobileWatcher uses (11 characters, no countdown,
            // isGlobalPhoneNumber, leading "1"); unchecking re-applies the current
            // sendCodeEnabled, so the send button keeps its state.
            if (isChecked) {
                if (etMobile.getText().length() == 11 && !countingDown
                        && PhoneNumberUtils.isGlobalPhoneNumber(etMobile.getText().toString())
                        && etMobile.getText().toString().startsWith("1")) {
                    updateSendButton(true);
                } else {
                    updateSendButton(false);
                }
            } else {
                updateSendButton(sendCodeEnabled);
            }
        });
    }

    public void bindPresenter(ProgressContract.Model presenter2) {
        // The cast throws ClassCastException for any model other than LoginPresenter2; the
        // presenter field is cast the same way in the click and login paths.
        this.presenter = (LoginPresenter2) presenter2;
    }

    protected LoginPresenter2 newPresenter() {
        return new LoginPresenter2(this);
    }


    @OnClick({R.id.btn_scan_qrcode, R.id.iv_clear_mobile, R.id.tv_send_verification_code,
            R.id.btn_login, com.dorbevan.car.R.id.iv_back, R.id.iv_jump, R.id.tv_qrcode_where, R.id.tv_otherfunction, R.id.btn_jump})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                // The back arrow shares showRetry with the presenter, so it may finish the host or
                // switch to the QR guide, depending on the force-login state.
                showRetry();
                break;
            case R.id.btn_scan_qrcode:
                // Starts the scan-and-bind flow; onGotoNext is left empty, and all work follows
                // onBindSuccess.
                DeviceVerifyAndBind.start(getHostActivity(), new DeviceVerifyAndBind.DeviceBindListener() {
                    @Override
                    public void onGotoNext(BaseDeviceInfo deviceInfo) {
                    }

                    @Override
                    public void onBindSuccess(BaseDeviceInfo deviceInfo) {
                        Intent intent = new Intent();
                        // Opens MainActivityNew by explicit package and class name rather than by
                        // class reference.
                        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MainActivityNew");
                        startActivity(intent);
                        EventBus.getDefault().post(new VoiceEvent(true));
                        // The success toast is limited to these five models; DEVICE_NEWMAN gets
                        // the toast but no branch in bindDevice acts on it.
                        if (deviceInfo.getEquipModel() == EquipModel.DEVICE_NEWMAN || deviceInfo.getEquipModel() == EquipModel.BLUE_HUD
                                || deviceInfo.getEquipModel() == EquipModel.BLUE_HUD_TWO || deviceInfo.getEquipModel() == EquipModel.COMMON_BLUE_HUD
                                || deviceInfo.getEquipModel() == EquipModel.BLUE_HUD_BT2) {
                            ToastUtil.show(R.string.add_success);
                        }
                        bindDevice(deviceInfo);
                        loadDeviceList();
                    }
                });
                break;
            case R.id.iv_jump:  // 跳过登录界面
                StatsReporter.reportVoiceSpeakerInit(getContext());

                // Only when the new-connect flag is set are the walkthrough preference cleared and
                // the flag turned off, before MainActivityNew opens and the host finishes.
                if (GlobalFlags.getNewConnectProc()) {
                    BasePrefProvider.clearKeyWalkthroughShowed(StartupTaskRunner.getApplication());
                    GlobalFlags.disableNewConnectProc();
                    Logger.info("LoginFragment", "setWalkthroughShowed");
                }
                Intent intent = new Intent(getHostActivity(), MainActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getHostActivity().finish();
                break;
            case R.id.iv_clear_mobile:
                etMobile.setText("");
                break;
            case R.id.tv_qrcode_where: {
                String url = "https://mp.weixin.qq.com/s/rfgSZwTPyUZXnlGd7RD1xQ";
                AppNavigator.openWebPage(StartupTaskRunner.getApplication(), "帮助", url);
                break;
            }
            case R.id.tv_send_verification_code:
                // Does nothing unless the send button is enabled. The checks run in order: empty
                // text, then length other than 11 or no leading "1", then isGlobalPhoneNumber;
                // only a number passing all three reaches requestAuthCode, leaving tip null so no
                // toast shows.
                if (sendCodeEnabled) {
                    String tip = null;
                    phoneNumber = etMobile.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        tip = "手机号码不允许为空";
                    } else if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
                        tip = "请输入正确手机号";
                    } else if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                        ((LoginPresenter2) (presenter)).requestAuthCode(phoneNumber);
                    } else {
                        tip = "请输入正确手机号";
                    }
                    if (!TextUtils.isEmpty(tip)) {
                        ToastUtil.show(tip);
                    }
                }
                break;
            case R.id.btn_login:
                // With everything ready this logs in; with the agreement unchecked it shows the
                // hint dialog. A checked box with a wrong phone or code length does nothing.
                if (isLoginReady()) {
                    doLogin();
                } else if (!mCheckBox.isChecked()) {
                    showHintDialog();
                }
                break;
            case R.id.tv_otherfunction: {

                Intent mIntent = new Intent(StartupTaskRunner.getApplication(), YouzanActivity.class);
                String url = "https://h5.youzan.com/v2/tag/i3hl65z";
                mIntent.putExtra("url", url);
                startActivity(mIntent);
                break;

            }
            default:
                break;
        }
    }

    /**
     * Keeps only devices whose connection method is "2" and whose type is not 1, then hands them
     * to BluetoothConnectManager; for example, a type-1 device with method "2" is skipped. A
     * failure leaves the connected list unchanged.
     */
    private void loadDeviceList() {
        DeviceManager.getInstance().getSupportDeviceList(new DeviceManager.DeviceListCallback() {
            @Override
            public void onSuccess(List<BaseDeviceInfo> deviceInfoList) {
                List<BaseDeviceInfo> btList = new ArrayList<>();
                for (BaseDeviceInfo deviceInfo : deviceInfoList) {
                    if (!"2".equals(deviceInfo.getConnMethod()) || deviceInfo.getDeviceType() == 1) {
                        continue;
                    }
                    btList.add(deviceInfo);
                }
                BluetoothConnectManager.getInstance().setConnectedDevices(btList);
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    /**
     * Each of the four HUD models requests user info, stores the BLE name under that model's
     * preference, starts a scan tagged with the model, and falls through to startBleHudGuide.
     * These branches cast to BlueDeviceInfo, so such models must arrive as that subclass or a
     * ClassCastException follows.
     */
    public void bindDevice(BaseDeviceInfo deviceInfo) {
        EquipModel model;
        if (deviceInfo.getEquipModel() == EquipModel.BLUE_HUD) {
            requestUserInfo();
            BasePrefProvider.writeBleHudName(context, ((BlueDeviceInfo) deviceInfo).getBleName());
            BluetoothConnectManager.getInstance().startScan("BLUE_HUD-bindPost");
            model = EquipModel.BLUE_HUD;
        } else if (deviceInfo.getEquipModel() == EquipModel.BLUE_HUD_TWO) {
            requestUserInfo();
            BasePrefProvider.setBleHud1SName(context, ((BlueDeviceInfo) deviceInfo).getBleName());
            BluetoothConnectManager.getInstance().startScan("BLUE_HUD_TWO-bindPost");
            model = EquipModel.BLUE_HUD_TWO;
        } else if (deviceInfo.getEquipModel() == EquipModel.COMMON_BLUE_HUD) {
            requestUserInfo();
            BasePrefProvider.setBleHud1SName(context, ((BlueDeviceInfo) deviceInfo).getBleName());
            BluetoothConnectManager.getInstance().startScan("COMMON_BLUE_HUD-bindPost");
            model = EquipModel.COMMON_BLUE_HUD;
        } else if (deviceInfo.getEquipModel() == EquipModel.BLUE_HUD_BT2) {
            requestUserInfo();
            BasePrefProvider.writeBleHud2Name(context, ((BlueDeviceInfo) deviceInfo).getBleName());
            BluetoothConnectManager.getInstance().startScan("BLUE_HUD_BT2-bindPost");
            model = EquipModel.BLUE_HUD_BT2;
        } else if (deviceInfo.getEquipModel() == EquipModel.MEEBOT_ONE) {
            // MEEBOT_ONE opens BtSetActivity in force-login mode with the QR-capture flag and
            // returns before the HUD guide; any other model returns with no action.
            MeebotAutoConnectManager.setIsFromScan(true);
            Intent intent = new Intent();
            intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.BtSetActivity");
            intent.setAction("force_login");
            intent.putExtra("is_from_qrcapture", true);
            context.startActivity(intent);
            Logger.info("LoginFragment", "bindPost :MEEBOT_ONE");
            return;
        } else {
            return;
        }
        startBleHudGuide(model);
    }

    /**
     * Passes the model's value as the ENTRY extra so the guide activity can tell which HUD it is
     * setting up.
     */
    void startBleHudGuide(EquipModel model) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.norrenia.blehud.activity.BleHudGuideActivity");
        intent.putExtra("ENTRY", model.getValue());
        context.startActivity(intent);
    }

    /**
     * Needs an account id; without one it returns before any request. The result is only logged,
     * and an empty token is logged as is because masking applies only to non-empty values.
     */
    void requestUserInfo() {
        String userId = MmkvAccountPreferences.getInstance().getAccountId();
        String phone = MmkvAccountPreferences.getInstance().getDecryptedToken();
        Logger.info("LoginFragment", "requestUserInfo phoneNum "
                + (TextUtils.isEmpty(phone) ? phone : PrivacyUtils.maskContactName(phone)));
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        UserInfoRequest request = new UserInfoRequest(context, userId);
        HttpRequestSender.send(request, new ResultCallback<UserInfoHandler>() {
            @Override
            public void onSuccess(UserInfoHandler result, boolean isCache) {
                Logger.info("LoginFragment", "requestUserInfo success " + result.getDecodedResponse());
            }

            @Override
            public void onError(int errorCode) {
                Logger.info("LoginFragment", "requestUserInfo onFailure: " + errorCode);
            }
        });
    }

    @Override
    public void startCountDown() {
        // Setting countingDown first stops the watchers from re-enabling the send button
        // mid-countdown; posting runs the first tick at once rather than after a second.
        countingDown = true;
        if (countDownTask == null) {
            countDownTask = new CountDownTask();
        }
        handler.post(countDownTask);
    }

    /**
     * 按钮可点击的条件：
     * 手机号位数等于11
     * 验证码位数等于6
     * 用户协议被同意
     */
    private boolean isLoginReady() {
        // The lengths come from the watchers and count raw characters, while doLogin trims before
        // its own checks.
        return mobileLength == 11 && codeLength == 6 && mCheckBox.isChecked();

    }

    /**
     * Stops further ticks and clears countingDown. Re-enabling checks only that the raw length is
     * 11, not the leading "1" or the phone-number format; countdownSeconds is left as it is here.
     */
    public void resetCountDown() {
        handler.removeCallbacks(countDownTask);
        countingDown = false;
        if (tvSendVerificationCode != null) {
            if (mobileLength == 11) {
                updateSendButton(true);
            } else {
                updateSendButton(false);
            }
            tvSendVerificationCode.setText("发送验证码");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (tvSendVerificationCode != null) {
            updateSendButton(enabled);
        }
    }

    private TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit. The clear icon shows from the first character, the send
            // button needs exactly 11 characters passing the same checks as the checkbox listener
            // with no countdown running, and the login button is recomputed last.
            mobileLength = s.length();
            String number = s.toString();
            if (s.length() >= 1) {
                ivClearMobile.setVisibility(View.VISIBLE);
            } else {
                ivClearMobile.setVisibility(View.GONE);
            }

            if (s.length() == 11 && !countingDown
                    && PhoneNumberUtils.isGlobalPhoneNumber(number)
                    && number.startsWith("1")) {
                updateSendButton(true);
            } else {
                updateSendButton(false);
            }

            if (isLoginReady()) {
                updateLoginButton(true);
            } else {
                updateLoginButton(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Only the length matters here; for example, five characters leave the login button in
            // its light style until a sixth is typed.
            codeLength = s.length();
            if (isLoginReady()) {
                updateLoginButton(true);
            } else {
                updateLoginButton(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Each tick re-posts itself one second later before updating the label, so the loop continues
     * until resetCountDown or onDestroyView removes it. Starting at 60, the button shows 60 down
     * to 0 over 61 ticks; the tick that shows 0 drops the count to -1, which sets it back to 60
     * and calls resetCountDown to remove the re-post queued at the start of that tick.
     */
    private class CountDownTask implements Runnable {

        @Override
        public void run() {
            // Once the view is unbound the tick neither re-posts nor updates, so the loop ends on
            // its own.
            if (tvSendVerificationCode != null) {
                handler.postDelayed(countDownTask, 1000L);
                updateSendButton(false);
                tvSendVerificationCode.setText("重新发送 (" + countdownSeconds + ")");
                countdownSeconds--;
                if (countdownSeconds < 0) {
                    countdownSeconds = 60;
                    resetCountDown();
                }
            }
        }
    }

    @Override
    public void showTitle(String title) {
        // A null or empty title falls back to a default label before the loading dialog is shown.
        if (TextUtils.isEmpty(title)) {
            title = "加载中";
        }
        loadingDialog.showLoading(getHostActivity(), title);
    }

    @Override
    public void hideProgress() {
        // Dismissing against a missing or finishing host is skipped.
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            loadingDialog.dismissLoading();
        }
    }

    @Override
    public void setInputText(String inputText) {
    }

    @Override
    public void setOutputText(String outputText) {
    }

    /**
     * Validates in order: empty phone, length not 11, isGlobalPhoneNumber, empty code, code length
     * not 6, then network availability. Each failure shows a toast, re-enables the send button and
     * returns, so at most one message appears per press.
     */
    private void doLogin() {
        phoneNumber = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show("手机号码不允许为空");
            setEnabled(true);
            return;
        }

        if (phoneNumber.length() != 11) {
            ToastUtil.show("请输入正确手机号");
            setEnabled(true);
            return;
        }

        if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            ToastUtil.show("请输入正确手机号");
            setEnabled(true);
            return;
        }

        authCode = etVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            ToastUtil.show("验证码不允许为空");
            setEnabled(true);
            return;
        }

        if (authCode.length() != 6) {
            ToastUtil.show("请输入正确验证码");
            setEnabled(true);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不给力");
            setEnabled(true);
            return;
        }
        // Only a masked form of the number is logged; the plain number is stored as the device
        // phone before the presenter's login call.
        Logger.debug("LoginFragment", "phoneNumber:" + PrivacyUtils.maskContactName(phoneNumber));
        AiBasePrefHelper.setDevicePhone(StartupTaskRunner.getApplication(), phoneNumber);
        ((LoginPresenter2) presenter).login(phoneNumber, authCode);

    }

    @Override
    public void showRetry() {
        // Acts only when hosted by LoginActivity. In force-login mode with state 2000, any active
        // device, a walkthrough not yet shown, or the new-connect flag being off finishes the
        // host; only when none of these hold is the QR guide shown instead of the form. Every
        // other case hides the progress dialog and finishes.
        if (getHostActivity() instanceof LoginActivity) {
            if (isForceLogin() && (loginState == 2000)) {
                boolean isMeebotActive = BasePrefProvider.isMeebotActive(StartupTaskRunner.getApplication());
                boolean isObdActive = BasePrefProvider.isObdActive(StartupTaskRunner.getApplication());
                boolean isBleHudActive = BasePrefProvider.isBleHudActive(StartupTaskRunner.getApplication());
                boolean isWalkthrough = BasePrefProvider.isKeyWalkthroughShowed(StartupTaskRunner.getApplication());
                boolean isCommonHudActive = BasePrefProvider.isCommonHudActive(StartupTaskRunner.getApplication());
                boolean isNewConnectProc = GlobalFlags.getNewConnectProc();
                if ((isBleHudActive || isObdActive || isMeebotActive || isCommonHudActive)
                        || !isWalkthrough || !isNewConnectProc) {
                    ((LoginActivity) (getHostActivity())).finish();
                } else {
                    hideProgress();
                    rootLoginView.setVisibility(View.GONE);
                    qrGuideView.setVisibility(View.VISIBLE);
                }
            } else {
                hideProgress();
                ((LoginActivity) (getHostActivity())).finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key finishes a LoginActivity host before the superclass handles the event.
        if (getHostActivity() instanceof LoginActivity) {
            ((LoginActivity) (getHostActivity())).finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
