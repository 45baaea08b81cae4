/*
 * Screen that hosts a fragment stack in a FragmentContainer. Normally it opens MoreFragment. If
 * launched with a 'login' extra, it starts LoginActivity instead, and that result may open a
 * pending scheme. On creation it resets the voice module and stops speech. It listens for five
 * debug broadcast actions until destroyed. Back presses and activity results go to the top
 * fragment depending on its type, and the ad manager is destroyed whenever the activity stops.
 */
package com.dorbevan.lanrovio;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.active.AppStateChecker;
import com.dorbevan.lanrovio.presenter.MorePresenter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.jsbridge.MeebotJsBridge;
import com.dorbevan.lanrovio.page.DialogueListFragment;
import com.dorbevan.lanrovio.page.MoreFragment;
import com.dorbevan.lanrovio.page.SkillSetFragment;
import com.dorbevan.lanrovio.page.TTSSpeakerListFragment;
import com.dorbevan.lanrovio.page.WeChatSetFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.ActivityAdManager;
import com.dorbevan.lanrovio.view.ViewTag;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.ModuleRegistry;

import skin.support.utils.StatusBarUtils;

@Deprecated
public class MoreActivity extends AIBaseActivity implements ViewTag {
    @BindView(R.id.fragment_container)
    FragmentContainer fragmentContainer;

    /**
     * Scheme uri and type held across the login round trip. An empty string and -1 mean nothing is
     * pending.
     */
    private String pendingUri;
    private int pendingType;

    public FragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MorePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_more);
        ButterKnife.bind(this);
        // These are the sentinels onActivityResult checks. The field defaults, 0 and null, would
        // not read as "nothing pending".
        pendingType = -1;
        pendingUri = "";
        // The voice reset and speech stop only run when a voice module is registered.
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().reset();
            VoiceService.getInstance().stopAllSpeech();
        }
        Intent intent = getIntent();
        if(intent.hasExtra("login")){
            // In login mode MoreFragment is not shown. The activity finishes as soon as the login
            // result arrives.
            pendingUri = intent.getStringExtra("uri");
            pendingType = intent.getIntExtra("type", -1);
            startLoginActivity();
        }else{
            showMoreFragment();
        }

        // These debug actions are handled by DebugSettingReceiver. It is registered here and
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.DEBUG_SETTING");
        intentFilter.addAction("android.intent.action.DEBUG_ADDR");
        intentFilter.addAction("android.intent.action.DEBUG_DIAL");
        intentFilter.addAction("android.intent.action.DEBUG_NAVI_HISTORY");
        intentFilter.addAction("android.intent.action.DEBUG_SOCKET");

        // debugReceiver is a field initializer, so it already exists when onCreate runs, even
        // though it is declared last.
        registerReceiver(debugReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(debugReceiver);
        // The voice module is stopped only when AppStateChecker reports the app as active.
        if (AppStateChecker.isActive()) {
            ModuleRegistry.getVoiceModule().stop();
        }
    }

    private void startLoginActivity(){
        Intent intent = new Intent(MoreActivity.this.getActivity(), LoginActivity.class);
        // Request code 12 is the login case handled in onActivityResult.
        MoreActivity.this.startActivityForResult(intent, 12);
    }

    /**
     * 设置状态栏颜色与浅色状态栏样式
     */
    @Override
    protected void setupStatusBar() {
        // A light status bar needs API 23 (M). Older versions skip the color and icon change, but
        // the compat call below runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // MoreFragment is the root, so back there finishes the activity and still falls
            // through to the base handler. Any other top fragment handles the key itself, and its
            // return value is final.
            NodeFragment nodeFragment = fragmentContainer.getTopFragment();
            if (nodeFragment instanceof MoreFragment) {
                finish();
            } else if(nodeFragment != null){
                return nodeFragment.onFragmentKeyDown(keyCode, event);
            }
        }
        Logger.d("AIBaseActivity", "onKeyDown keyCode:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 将请求结果分发给登录流程或当前顶部的 Fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 4369 and 273 are forwarded only when the top fragment is the matching type;
        // otherwise the result is dropped.
        switch (requestCode) {
            case 4369:
                NodeFragment topFragment = fragmentContainer.getTopFragment();
                if(topFragment instanceof WeChatSetFragment){
                    topFragment.onActivityResult(requestCode,resultCode,data);
                }
                break;
            case 273:
                NodeFragment topFragment1 = fragmentContainer.getTopFragment();
                if (topFragment1 instanceof TTSSpeakerListFragment) {
                    topFragment1.onActivityResult(requestCode, resultCode, data);
                }
                break;

            case 12:
                // The pending scheme opens only for result code 2000 with a type other than -1 and
                // a non-empty uri. For example, result 2000 with type 3 and a uri set opens the
                // scheme, while result 0 does not. In every case the pending values are cleared
                // and the activity finishes.
                if (resultCode == 2000) {
                    if (pendingType != -1 && !TextUtils.isEmpty(pendingUri))
                        MeebotJsBridge.getInstance().gotoScheme(pendingType, pendingUri, true, false);
                }
                pendingType = -1;
                pendingUri = "";
                finish();
                break;
            default:
                // A top SkillSetFragment gets the result and ends the search immediately.
                // Otherwise the result is forwarded only if the top fragment is a MoreFragment or
                // a DialogueListFragment.
                NodeFragment topFragment2 = fragmentContainer.getTopFragment();
                if (topFragment2 instanceof SkillSetFragment) {
                    topFragment2.onActivityResult(requestCode, resultCode, data);
                    break;
                }
                if (topFragment2 instanceof MoreFragment) {
                    topFragment2.onActivityResult(requestCode, resultCode, data);
                }
                if (topFragment2 instanceof DialogueListFragment) {
                    topFragment2.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        Logger.d("AIBaseActivity", "requestCode:" + requestCode + ",resultCode:" + resultCode);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when LoginActivity or another activity covers this one.
        ActivityAdManager.destroy();
    }

    public void showMoreFragment() {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        Intent intent = this.getIntent();
        if (intent != null) {
            // Only one flag is forwarded. open_addDevice wins when both extras are present.
            if (intent.hasExtra("open_addDevice")) {
                bundle.putBoolean("open_addDevice", true);
            } else if (intent.hasExtra("open_c2Lite")) {
                bundle.putBoolean("open_c2Lite", true);
            }
        }
        if (bundle.size() >= 0) {
            fragmentContainer.replaceFragment(MoreFragment.class, bundle, 0, 0);
        } else {
            fragmentContainer.replaceFragment(MoreFragment.class);
        }
    }

    /**
     * The same receiver object is registered in onCreate and unregistered in onDestroy.
     */
    private DebugSettingReceiver debugReceiver = new DebugSettingReceiver();
}
