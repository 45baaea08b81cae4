/*
 * Hosts LoginFragment in a FragmentContainer and reports a result code when it closes. The action
 * of the launching intent chooses the fragment arguments: "force_login" or "hide_arrow"
 * (case-insensitive) is passed as "action", and any other action shows the fragment with no
 * bundle. EventBus events drive its state: a SelectEvent stores its position as loginState, and a
 * VoiceEvent with voice true closes the screen. finish then turns loginState into the result code,
 * and back needs two presses within two seconds.
 */
package com.dorbevan.lanrovio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.event.SelectEvent;
import com.dorbevan.lanrovio.event.VoiceEvent;
import com.dorbevan.lanrovio.presenter.LoginPresenter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.page.LoginFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.view.ViewStateCallback;

import de.greenrobot.event.EventBus;

import skin.support.utils.StatusBarUtils;

public class LoginActivity extends AIBaseActivity implements ViewStateCallback {

    @BindView(R.id.fragment_container)
    FragmentContainer fragmentContainer;

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * Stays -1 until a SelectEvent arrives, which maps to result 2001.
     */
    private int loginState = -1;

    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so both onEventMainThread handlers only
        // receive events while the activity exists.
        EventBus.getDefault().register(this);
        final Intent intent = getIntent();
        // TextUtils.isEmpty also treats a null action as empty, so an intent without an action
        // falls through to showLoginFragment.
        if (!TextUtils.isEmpty(intent.getAction()) && "force_login".equalsIgnoreCase(intent.getAction())) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("action", "force_login");
            // 强制登录覆盖
            fragmentContainer.replaceFragment(LoginFragment.class, bundle, 0, 0);
        } else if (!TextUtils.isEmpty(intent.getAction()) && "hide_arrow".equalsIgnoreCase(intent.getAction())) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("action", "hide_arrow");
            // 覆盖
            fragmentContainer.replaceFragment(LoginFragment.class, bundle, 0, 0);
        } else {
            showLoginFragment();
        }
        Logger.logInfo("LoginActivity", "onCreate() called");
    }

    /**
     * 初始化状态栏
     *
     */
    @Override
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));  // 状态栏颜色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }


    @Override
    public void finish() {
        // The result must be set before super.finish() for the caller to receive it.
        setResultCode();
        super.finish();
    }

    private void setResultCode() {
        // Only 2000 and 2003 are passed through unchanged; any other position, for example 5 or
        // the initial -1, yields 2001.
        switch (loginState) {
            case 2000:
                setResult(2000);
                break;
            case 2003:
                setResult(2003);
                break;
            default:
                setResult(2001);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SelectEvent event) {
        Logger.log("LoginActivity","onEventMainThread()");
        // This logs the previous state, because loginState is updated only on the next line.
        Logger.log("LoginActivity","loginState ==== " + loginState);
        loginState = event.position;
    }

    public void onEventMainThread(VoiceEvent event) {
        Logger.log("LoginActivity","onEventMainThread(), ExitActivityEvent exit:" + event.voice);
        if (event.voice) {
            finish();
        }
    }

    public void showLoginFragment() {
        // Unlike the action branches in onCreate, this passes no bundle, so the fragment sees no
        // "action" argument.
        fragmentContainer.replaceFragment(LoginFragment.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            // Returning true consumes back, so the default handling never closes the activity;
            // only handleBackPress can finish it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理回退按钮
     */
    private void handleBackPress() {
        // The first press always shows the toast, because lastBackPressTime starts at 0. Presses
        // at 0 ms and 1500 ms finish the activity, while at 0 ms and 2500 ms the toast shows again
        // and the timer restarts.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.show("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
