/*
 * Shows spoken-command suggestions in a bottom drawer. It relays recognised input text, renders a
 * list of tap-to-send phrases, and closes itself when the drawer is closed or any key is pressed.
 * The presenter is supplied from outside through setPresenter. While the dialog is alive it
 * replaces the voice module's shortcuts with the wake-up words, and it adds them back in
 * onDestroy. A pulsing voice icon follows the fragment's pause, resume and destroy lifecycle.
 */
package com.dorbevan.lanrovio.traffic.ui.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.ailbs.utils.TextUtil;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.skin.view.SkinMaterialTextView;
import com.dorbevan.lanrovio.stack.BasePresenterDialogFragment;
import com.dorbevan.lanrovio.traffic.R;
import com.dorbevan.lanrovio.traffic.TrafficActivity;
import com.dorbevan.lanrovio.traffic.presenter.VoiceTipContract;
import com.dorbevan.lanrovio.traffic.presenter.VoiceTipPresenter;
import com.dorbevan.lanrovio.ui.MaterialTextView;
import com.dorbevan.lanrovio.ui.VoiceTipLayout;
import com.dorbevan.lanrovio.utils.AvatarAnimator;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.ModuleRegistry;

import java.util.List;

public class TrafficVoiceTipDialogFragment extends BasePresenterDialogFragment implements VoiceTipContract.View2, VoiceTipLayout.DrawerListener {

    @BindView(R.id.bottomSwipeLayout)
    VoiceTipLayout         bottomSwipeLayout;

    @BindView(R.id.voice_tip_content)
    LinearLayout voiceTipContent;

    @BindView(R.id.tv_voice_tip)
    TextView     tvVoiceTip;

    @BindView(R.id.iv_tip_circle)
    ImageView mVoiceIcon;

    Unbinder unbinder;

    /**
     * Raw list whose first element decides rendering; drawerOpened renders it only when it holds
     * strings.
     */
    private List                   results;
    private AvatarAnimator voiceIconAnimator;

    /**
     * providePresenter therefore yields null, so setPresenter or attachPresenter must run before
     * onViewCreated, which casts and uses the presenter.
     */
    protected VoiceTipPresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the layout's root layout parameters are not applied by a
        // container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_traffic_dialog_voice_tip, null);
        unbinder = ButterKnife.bind(this, view);
        // Lets the layout report open and close events back to this fragment.
        bottomSwipeLayout.setDrawerListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        voiceIconAnimator = new AvatarAnimator(mVoiceIcon);
        ((VoiceTipPresenter) this.presenter).requestMusicStatus();
        ModuleRegistry.getVoiceModule().setShortcuts(ShortcutWordModel.getWakeupWords());
    }

    @Override
    public void setInputText(String message) {
        // Messages mentioning a phone call have numerals rewritten by TextUtil before display;
        // other messages are shown unchanged.
        if(message.contains("电话")){
            this.tvVoiceTip.setText(TextUtil.replaceChineseNumerals(message, 2));
        }else {
            this.tvVoiceTip.setText(message);
        }
        // With null, showVoiceTips leaves the current tips and drawer as they are.
        this.showVoiceTips(null);
    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void showVoiceTips(final List messages) {
        if(messages != null) {
            // An empty list is ignored, keeping any previously shown results.
            if(messages.isEmpty()) return;
            results = messages;
            // Posted through the inherited handler, so the drawer is touched from that handler's
            // thread after the current call returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // open the drawer first; once it is open the tips are shown directly
                    if(bottomSwipeLayout != null && !bottomSwipeLayout.isOpened()) {
                        bottomSwipeLayout.open();
                        return;
                    }
                    drawerOpened();
                }
            });
        }
    }

    @Override
    public void hideVoiceTip() {
        // The host must be a TrafficActivity, or the cast throws.
        if(getHostActivity() != null) {
            TrafficActivity activity = (TrafficActivity) getHostActivity();
            if(activity != null) {
                dismissFragment(activity.getSupportFragmentManager());
            }
        }
        // Mirrored screens are told to close their tip even when no host activity is attached.
        MirrorManager.getInstance().sendCloseVoiceTip();
    }

    @Override
    public void drawerOpened() {
        Logger.d("TrafficVoiceTipDialog", "show message");
        // Cleared first so that repeated openings replace the phrases instead of appending to
        // them.
        voiceTipContent.removeAllViews();
        // results must be non-null and non-empty here, which showVoiceTips guarantees before it
        // posts. Lists of other element types leave the content empty.
        if(results.get(0) instanceof String) {
            tvVoiceTip.setText(R.string.voice_tip_prompt);
            if(getContext() == null) {
                return;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each phrase gets a 30 dp top margin, converted to pixels for the current screen.
            lp.topMargin = DisplayUtils.dip2px(getContext(), 30.0F);
            for(final String text : (List<String>) results) {
                MaterialTextView prompt = new SkinMaterialTextView(getHostActivity(), null);
                prompt.setTextAppearance(getContext(), R.style.XXLargeBlackText);
                prompt.setText("“" + text + "”");
                prompt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((VoiceTipPresenter) presenter).sendToVoiceModule(text);
                    }
                });
                voiceTipContent.addView(prompt, lp);
                Logger.d("TrafficVoiceTipDialog", "show prompt info ...");
            }
        }
    }

    @Override
    public void drawerClosed() {
        // Speech is stopped before the dialog is dismissed.
        VoiceService.getInstance().stopAllSpeech();
        hideVoiceTip();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not just back, closes the dialog, and returning true consumes the event.
        this.drawerClosed();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((VoiceTipPresenter) this.presenter).onDestroy();
        // Runs after the presenter is destroyed; unbind throws if it is called a second time.
        unbinder.unbind();
    }

    @Override
    public void setPresenter(VoiceTipContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    public void attachPresenter(VoiceTipContract.Presenter presenter) {
        this.presenter = (VoiceTipPresenter) presenter;
    }

    public void showVoiceText(String voiceText) {
        // Null before onViewCreated, so early voice text is ignored.
        if(voiceIconAnimator != null) {
            voiceIconAnimator.startAnimator(voiceText);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(voiceIconAnimator != null) {
            voiceIconAnimator.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(voiceIconAnimator != null) {
            voiceIconAnimator.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(voiceIconAnimator != null) {
            voiceIconAnimator.release();
        }
        // Adds back the wake-up words that onViewCreated set as the only shortcuts.
        ModuleRegistry.getVoiceModule().addShortcuts(ShortcutWordModel.getWakeupWords());
    }
}
