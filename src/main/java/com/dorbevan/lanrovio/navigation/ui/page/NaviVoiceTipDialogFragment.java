/*
 * Shows the voice-tip dialog over the navigation screen and fills a swipe drawer with tappable
 * voice prompts. The presenter pushes recognized text and tip lists through setInputText and
 * showList. showList stores a non-empty list and posts to the handler, which either opens the
 * drawer or rebuilds its content at once through drawerOpened. Closing the drawer or pressing any
 * key stops speech, dismisses the dialog and tells MirrorManager. While the view exists, the voice
 * module's shortcuts are set to the wakeup words, and onDestroyView adds them back.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.ailbs.utils.TextUtil;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.NaviActivity;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.presenter.NaviVoiceTipContract;
import com.dorbevan.lanrovio.navigation.presenter.NaviVoiceTipPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterDialogFragment;
import com.dorbevan.lanrovio.ui.MaterialTextView;
import com.dorbevan.lanrovio.ui.VoiceTipLayout;
import com.dorbevan.lanrovio.utils.AvatarAnimator;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.ModuleRegistry;

import java.util.List;

public class NaviVoiceTipDialogFragment extends BasePresenterDialogFragment<NaviVoiceTipPresenter>
        implements NaviVoiceTipContract.View2, VoiceTipLayout.DrawerListener {
    @BindView(R.id.bottomSwipeLayout)
    VoiceTipLayout bottomSwipeLayout;
    @BindView(R.id.voice_tip_content)
    LinearLayout voiceTipContent;
    @BindView(R.id.tv_voice_tip)
    TextView tvVoiceTip;
    Unbinder unbinder;
    @BindView(R.id.drawerContent)
    LinearLayout drawerContent;
    @BindView(R.id.iv_tip_circle)
    ImageView mVoiceIcon;
    /**
     * Holds the last non-empty list passed to showList; drawerOpened reads it and renders it only
     * when its first element is a String.
     */
    private List tipItems;
    /**
     * Drives the icon animation; it stays null until onViewCreated, so every use checks for null
     * first.
     */
    private AvatarAnimator voiceIconHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, and the views are bound before the listener
        // and initView use them.
        super.onCreateView(inflater, container, savedInstanceState);
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.fragment_navi_dialog_voice_tip, null);
        unbinder = ButterKnife.bind(this, parent);
        bottomSwipeLayout.setDrawerListener(this);
        initView();
        return parent;
    }


    /**
     * Sizes the drawer and sets the window dim from FeatureSwitch.enabled; it runs from
     * onCreateView, so the dialog window must already exist.
     */
    private void initView() {
        int voiceHeight;
        if (FeatureSwitch.enabled) {
            getDialog().getWindow().setDimAmount(0f);
            // For example, a screen 1920 px high and 1080 px wide with a 60 px status bar gives
            // 1920 - 540 - 60 = 1320 px.
            voiceHeight = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getScreenWidth(getContext()) / 2 - DisplayUtils.getStatusBarHeight(getContext());
        } else {
            getDialog().getWindow().setDimAmount(0.5f);
            voiceHeight = getResources().getDimensionPixelSize(R.dimen.voice_tip_max_height);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, voiceHeight);
        drawerContent.setLayoutParams(params);
        Logger.d("NaviVoiceTipDialogFragment", "initView voiceHeight:" + voiceHeight + ",height:" + DisplayUtils.getScreenHeight(getContext()) + ",width:" + DisplayUtils.getScreenWidth(getContext()));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceIconHelper != null) {
            voiceIconHelper.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (voiceIconHelper != null) {
            voiceIconHelper.resume();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreateView, so onResume and onPause skip it until the view
        // exists.
        voiceIconHelper = new AvatarAnimator(mVoiceIcon);
        if (presenter != null) {
            presenter.openMusicStatus();
        }
        // Replaced while the tip is visible; onDestroyView adds the same words back.
        ModuleRegistry.getVoiceModule().setShortcuts(ShortcutWordModel.getWakeupWords());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setInputText(String text) {
        // Only text containing that word is passed through TextUtil.replaceChineseNumerals with
        // argument 2; other text is shown as it is.
        tvVoiceTip.setText(text.contains("电话") ? TextUtil.replaceChineseNumerals(text, 2) : text);
        // showList returns at once for null, so this neither opens the drawer nor changes
        // tipItems.
        showList(null);
    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void setPresenter(NaviVoiceTipContract.Presenter presenter) {
        setNaviPresenter(presenter);
    }

    public void setNaviPresenter(NaviVoiceTipContract.Presenter presenter) {
        // Throws ClassCastException for any implementation that is not a NaviVoiceTipPresenter.
        this.presenter = (NaviVoiceTipPresenter) presenter;
    }

    @Override
    public void showList(List list) {
        // Null and empty lists leave both tipItems and the drawer as they were.
        if (list == null) {
            return;
        }
        if (list.isEmpty()) {
            return;
        }
        tipItems = list;
        // Posted so that the drawer is touched on the handler's thread after this call returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bottomSwipeLayout != null && !bottomSwipeLayout.isDrawerOpen()) {
                    bottomSwipeLayout.openDrawer();
                } else {
                    // If the drawer is already open, the content is rebuilt directly with the new
                    // list.
                    drawerOpened();
                }
            }
        });
    }

    @Override
    public void clear() {
        if (getHostActivity() != null) {
            NaviActivity naviActivity = (NaviActivity) getHostActivity();
            if (naviActivity != null) {
                // The host is cast to NaviActivity so that its support fragment manager can
                // dismiss this dialog.
                dismissFragment(naviActivity.getSupportFragmentManager());
            }
        }
        // Sent even when there is no host activity, so the mirror side closes its tip either way.
        MirrorManager.getInstance().sendCloseVoiceTip();
    }

    @Override
    public void drawerOpened() {
        Logger.d("NaviVoiceTipDialogFragment", "show message");
        // Old prompts are removed first, so repeated calls replace the content instead of adding
        // to it.
        voiceTipContent.removeAllViews();
        // The whole list is treated as strings based only on its first element; for other element
        // types the content is left empty.
        if (tipItems.get(0) instanceof String) {
            tvVoiceTip.setText(R.string.voice_tip_prompt);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin in dp depends on FeatureSwitch.enabled; dpToPx converts it, for example
            // 25 dp at density 2.0 gives 50 px.
            int margintop = FeatureSwitch.enabled ? 25 : 30;
            layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), margintop);
            // One LayoutParams instance is shared by every added prompt view.
            List<String> promptList = (List<String>) tipItems;
            for (final String item : promptList) {
                MaterialTextView itemText = new MaterialTextView(getContext());
                itemText.setTextAppearance(getContext(), R.style.XXLargeBlackText);
                itemText.setText("“" + item + "”");
                itemText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            // A tap sends the prompt's plain text, without the quotes that are
                            // shown.
                            presenter.sendCommand(item);
                        }
                    }
                });
                voiceTipContent.addView(itemText, layoutParams);
                Logger.d("NaviVoiceTipDialogFragment", "show prompt info ...");
            }
        }
    }

    @Override
    public void drawerClosed() {
        // Speech is stopped before clear() dismisses the dialog.
        VoiceService.getInstance().stopAllSpeech();
        clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, closes the tip, and returning true marks the event as
        // consumed.
        drawerClosed();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (voiceIconHelper != null) {
            voiceIconHelper.release();
        }
        if (presenter != null) {
            presenter.onViewDetached();
        }
        // Restores the wakeup shortcuts that onViewCreated set.
        ModuleRegistry.getVoiceModule().addShortcuts(ShortcutWordModel.getWakeupWords());
    }

    @Override
    protected BasePresenter createBasePresenter() {
        return createPresenter();
    }

    protected NaviVoiceTipPresenter createPresenter() {
        return null;
    }

    public void showText(String text) {
        if (voiceIconHelper != null) {
            // Before onViewCreated this call does nothing.
            voiceIconHelper.startAnimator(text);
        }
    }
}
