/*
 * Settings screen for reading WeChat notifications aloud. Four switches mirror stored preferences
 * and forward changes to a WechatSwitchPresenter, while a guide overlay takes the user through two
 * steps before playback is turned on. Turning the play switch on checks notification-listener
 * access through WeChatManager: without access the switch is reset and the guide shows the
 * permission step, and with access it shows the message-details step. Confirming or leaving the
 * details step checks the switch, stores the setting and toggles WeChatNotificationService.
 * onResume and onActivityResult re-check access after the user comes back, and the confirm
 * button's label records which step the guide is on.
 */
package com.dorbevan.lanrovio.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.VoiceContract;
import com.dorbevan.lanrovio.presenter.WechatSwitchPresenter;
import com.dorbevan.lanrovio.service.WeChatNotificationService;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.wechat.WeChatManager;

public class WeChatSetFragment extends BasePresenterFragment implements VoiceContract.VoiceView {

    @BindView(R.id.ll_wechat_switch_on)
    View llWechatSwitchOn;
    @BindView(R.id.switch_wechat_play)
    SwitchCompat switchWechatPlay;
    @BindView(R.id.switch_filter_group)
    SwitchCompat switchFilterGroup;
    @BindView(R.id.switch_filter_long_txt)
    SwitchCompat switchFilterLongTxt;
    @BindView(R.id.switch_cash)
    SwitchCompat switch_cash;
    /*微信访问引导布局*/
    @BindView(R.id.id_wechat_guide)
    View wechatGuideLayout;
    @BindView(R.id.tv_wechat_guide_titile)
    TextView wechatGuideTitle;
    @BindView(R.id.tv_wechat_guide_content)
    TextView wechatGuideContent;
    @BindView(R.id.iv_wechat_guide_image)
    ImageView wechatGuideImage;
    @BindView(R.id.btn_wechat_guide_confirm)
    Button wechatGuideConfirm;



    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which clears
     * every bound field and click listener.
     */
    Unbinder unbinder;

    /**
     * Expects a VoiceContract.VoicePresenter; any other object makes the cast throw
     * ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((VoiceContract.VoicePresenter) presenter);
    }

    /**
     * Delegates to newPresenter so a subclass can supply another presenter; the switch listeners
     * cast the presenter to WechatSwitchPresenter, so a replacement must still be one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    /**
     * No-op implementations of the VoiceView contract; this screen shows no input or output text.
     */
    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        View rootView = View.inflate(getContext(), R.layout.fragment_set_wechat, null);
        // A clickable root consumes taps on its empty areas, so they do not reach views lying
        // underneath it.
        rootView.setClickable(true);
        // Binding must happen here, before onViewCreated reads the bound switches.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwitchListeners();
    }

    /**
     * Restores each switch from stored preferences and attaches the listeners that send changes to
     * the presenter.
     */
    private void initSwitchListeners() {
        //微信播放
        boolean wechatPlayOn = BasePrefProvider.isWechatPlaySwitch(StartupTaskRunner.getAppContext());
        llWechatSwitchOn.setVisibility(wechatPlayOn ? View.VISIBLE : View.GONE);
        // The play switch is set before its listener is attached, so restoring it neither opens
        // the guide nor writes the preference back.
        switchWechatPlay.setChecked(wechatPlayOn);
        switchWechatPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the switch on does not save the preference; that waits until the guide
                // is finished. With access granted the details step opens. Without it the switch
                // is reset, which re-enters this listener with false, hides the options and stores
                // false, and then the permission step opens.
                if (isChecked) {
                    if (WeChatManager.getInstance().isNotificationListenerEnabled(StartupTaskRunner.getAppContext())) {
                        showWechatGuide(true, true);
                    } else {
                        switchWechatPlay.setChecked(false);
                        showWechatGuide(true, false);
                    }
                } else {
                    llWechatSwitchOn.setVisibility(View.GONE);
                    if (presenter != null)
                        ((WechatSwitchPresenter) presenter).setWechatPlaySwitch(false);
                }
            }
        });

        // The filter and cash switches send every change straight to the presenter, with no guide.
        switchFilterGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (presenter != null)
                    ((WechatSwitchPresenter) presenter).setWechatFilterGroup(isChecked);
            }
        });


        switchFilterLongTxt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (presenter != null)
                    ((WechatSwitchPresenter) presenter).setWechatFilterLongText(isChecked);
            }
        });
        switch_cash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (presenter != null)
                    ((WechatSwitchPresenter) presenter).setWechatCashSwitch(isChecked);
            }
        });

        //是否过滤群消息
        switchFilterGroup.setChecked(BasePrefProvider.isWechatFilterGroup(StartupTaskRunner.getAppContext()));
        // Unlike the play switch, these are set after their listeners are attached, so a stored
        // value that differs from the layout's initial state passes through the listener and is
        // sent to the presenter again.
        switchFilterLongTxt.setChecked(BasePrefProvider.isWechatFilterLongTxt(StartupTaskRunner.getAppContext()));
        switch_cash.setChecked(BasePrefProvider.isWechatCashSwitch(StartupTaskRunner.getAppContext()));
    }


    /**
     * 显示微信访问引导，permissionAuthorized表示是否已经获取微信访问授权
     */
    private void showWechatGuide(boolean show, boolean permissionAuthorized) {
        // The status bar goes dark while the guide shows and back when it hides, but only when the
        // host is MoreFunctionActivity.
        if (getHostActivity() != null && getHostActivity() instanceof MoreFunctionActivity) {
            ((MoreFunctionActivity) getHostActivity()).setStatusBarDark(show);
        }
        if (show) {
            wechatGuideLayout.setVisibility(View.VISIBLE);
            // The button label set here also marks the step: onViewClicked compares it with the
            // permission-step label to decide what confirm and back do.
            if (permissionAuthorized) {
                wechatGuideImage.setImageResource(R.drawable.ic_more_wechat_guide_permission);
                wechatGuideTitle.setText("请开启微信消息详情");
                wechatGuideContent.setText("前往微信APP，在“我-设置-新消息通知”界面，找到并开启如下所示的“通知显示消息详情”选项，这样小蜜才能知道微信消息内容");
                wechatGuideConfirm.setText("已经完成上述操作");
            } else {
                wechatGuideImage.setImageResource(R.drawable.ic_more_wechat_guide_notification);
                wechatGuideTitle.setText("允许小蜜读取微信通知");
                wechatGuideContent.setText("通过微信消息通知，小蜜可以帮您读取微信消息");
                wechatGuideConfirm.setText("去授权");
            }
        } else {
            // Hiding leaves the texts in place, so the label still tells onViewClicked which step
            // was shown last.
            wechatGuideLayout.setVisibility(View.GONE);

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //可能用户在设置界面关闭微信通知授权
        if (!WeChatManager.getInstance().isNotificationListenerEnabled(StartupTaskRunner.getAppContext())) {
            // Only lost access is handled: unchecking the switch fires its listener, which stores
            // false. If access is still granted, the screen is left untouched.
            llWechatSwitchOn.setVisibility(View.GONE);
            if (switchWechatPlay != null)
                switchWechatPlay.setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For this request code, access that is now granted moves the guide to the details
            // step; otherwise the options and switch are reset as in onResume.
            case 4369:
                if (WeChatManager.getInstance().isNotificationListenerEnabled(StartupTaskRunner.getAppContext())) {
                    showWechatGuide(true, true);
                } else {
                    llWechatSwitchOn.setVisibility(View.GONE);
                    if (switchWechatPlay != null)
                        switchWechatPlay.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected WechatSwitchPresenter newPresenter() {
        return new WechatSwitchPresenter();
    }

    /**
     * Click handler for the three views wired in WeChatSetFragment_ViewBinding; iv_back's id comes
     * from a different R class than the others.
     */
    @OnClick({R.id.btn_wechat_guide_confirm, com.dorbevan.car.R.id.iv_back, R.id.iv_wechat_guide_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_wechat_guide_confirm:
                // The permission-step label means access is missing, so the system listener
                // settings are opened through the host activity; nothing happens when the host is
                // not MoreFunctionActivity.
                if ("去授权".equals(wechatGuideConfirm.getText().toString())) {
                    if (getHostActivity() != null && getHostActivity() instanceof MoreFunctionActivity) {
                        MoreFunctionActivity moreFunctionActivity = (MoreFunctionActivity) getHostActivity();
                        WeChatManager.getInstance().openNotificationListenerSettings(moreFunctionActivity);
                    }
                } else {
                    // Details step: confirming enables playback and the notification service.
                    // The switch is checked before the guide is hidden, as checking it reopens it.
                    llWechatSwitchOn.setVisibility(View.VISIBLE);
                    if (switchWechatPlay != null)
                        switchWechatPlay.setChecked(true);
                    showWechatGuide(false, false);
                    if (presenter != null)
                        ((WechatSwitchPresenter) presenter).setWechatPlaySwitch(true);
                    WeChatManager.getInstance().toggleNotificationListener(StartupTaskRunner.getAppContext(), WeChatNotificationService.class);
                }

                break;
            case com.dorbevan.car.R.id.iv_back:
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.iv_wechat_guide_back:
                // Leaving the guide on the permission step only closes it; on the details step it
                // enables playback just as confirm does.
                showWechatGuide(false, false);
                if (!"去授权".equals(wechatGuideConfirm.getText().toString())) {
                    llWechatSwitchOn.setVisibility(View.VISIBLE);
                    if (switchWechatPlay != null)
                        switchWechatPlay.setChecked(true);
                    // Hidden a second time because checking the switch just above reopens the
                    // details guide when access is granted, after the first hide had already run.
                    showWechatGuide(false, false);
                    if (presenter != null)
                        ((WechatSwitchPresenter) presenter).setWechatPlaySwitch(true);
                    WeChatManager.getInstance().toggleNotificationListener(StartupTaskRunner.getAppContext(), WeChatNotificationService.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // While the guide is visible, the back key is consumed and does nothing, so the user must
        // leave through the guide's own buttons. Otherwise a MoreActivity host pops this fragment
        // with a slide animation, and the key still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wechatGuideLayout.getVisibility() == View.VISIBLE)
                return true;
            else if (getHostActivity() != null && getHostActivity() instanceof MoreActivity) {
                ((MoreActivity) getHostActivity()).getFragmentContainer().popWithAnimation(R.anim.slide_right, R.anim.slide_left);
            }
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    public void bindPresenter(VoiceContract.VoicePresenter voicePresenter) {

    }
}
