/*
 * Dialog fragment that shows voice-usage tips. On view creation it starts an avatar animator, asks
 * the VoicePresenter for the music status and passes the wake-up words to setShortcuts. On view
 * destruction it releases the animator and passes the same words to addShortcuts. The presenter
 * pushes tips through showList, which renders them once per view as tappable quoted lines that
 * speak their text. The presenter also calls setInputText and showMessage, which update the prompt
 * text and the animator. Both the back key and the back button ask the presenter for the mirror
 * tip, and the button also removes the dialog after 300 ms.
 */
package com.dorbevan.lanrovio;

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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.ailbs.utils.TextUtil;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.presenter.Contract;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterDialogFragment;
import com.dorbevan.lanrovio.ui.MaterialTextView;
import com.dorbevan.lanrovio.utils.AvatarAnimator;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.modules.ModuleRegistry;

import java.util.List;

/**
 * 负责接入智能引导和界面渲染
 */

public class MainVoiceTipFragment extends BasePresenterDialogFragment implements Contract.ListView2 {
    /**
     * Holds the bindings made in onCreateView. Unbinding it in onDestroyView sets tvVoiceTip,
     * voiceTipContent and mVoiceIcon back to null.
     */
    Unbinder unbinder;

    @BindView(R.id.tv_voice_tip)
    TextView tvVoiceTip;
    @BindView(R.id.voice_tip_content)
    LinearLayout voiceTipContent;
    @BindView(R.id.iv_tip_circle)
    ImageView mVoiceIcon;

    private AvatarAnimator voiceAnimator;
    /**
     * Reset to false in both onCreateView and onDestroyView, so the show-once rule applies per
     * view lifetime, not per fragment instance.
     */
    private boolean voiceTipShown; // 引导列表只展示一遍

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((Contract.Presenter) presenter);
    }

    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        voiceTipShown = false;
        // Inflated with a null parent, so the inflater does not apply the layout params of the XML
        // root.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_voice_tip, null);
        unbinder = ButterKnife.bind(this, view);
        // A dim amount of 0 leaves whatever is behind the dialog undarkened.
        getDialog().getWindow().setDimAmount(0.0f);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs mVoiceIcon, which exists only after onCreateView has run ButterKnife.bind.
        voiceAnimator = new AvatarAnimator(mVoiceIcon);
        ((VoicePresenter) presenter).requestMusicStatus();
        // Pairs with the addShortcuts call in onDestroyView, which passes the same wake-up word
        // list.
        ModuleRegistry.getVoiceModule().setShortcuts(ShortcutWordModel.getWakeupWords());
    }

    @Override
    public void onPause() {
        super.onPause();
        // voiceAnimator stays null until onViewCreated runs, hence the null checks here, in
        // onResume and in onDestroyView.
        if (voiceAnimator != null) {
            voiceAnimator.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (voiceAnimator != null) {
            voiceAnimator.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        voiceTipShown = false;
        if (voiceAnimator != null) {
            voiceAnimator.release();
        }
        // After this call the three bound views are null. showList checks voiceTipContent for
        // null, so a late call from the presenter is ignored there.
        unbinder.unbind();
        ModuleRegistry.getVoiceModule().addShortcuts(ShortcutWordModel.getWakeupWords());
    }

    @Override
    public boolean onDialogKeyDown(int keyCode, KeyEvent event) {
        // On back, all TTS playback stops before the presenter switches to the mirror tip. The key
        // event is still passed to the base class afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TtsManager.getInstance().stopAll();
            if (presenter != null) {
                ((VoicePresenter) presenter).showMirrorTip();
            }
        }
        return super.onDialogKeyDown(keyCode, event);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        Logger.d("MainVoiceTipFragment", "onViewClicked viewId:" + view.getId());
        switch (view.getId()) {
            case R.id.iv_back:
                ((VoicePresenter) presenter).showMirrorTip();
                // showError does not read its argument. Here it only schedules the removal of this
                // dialog.
                showError(1);
                break;
        }
    }

    /**
     * Supplies the presenter for getPresenter. The casts to VoicePresenter throughout this class
     * depend on this type.
     */
    protected VoicePresenter createPresenter() {
        return new VoicePresenter();
    }

    public void attachPresenter(Contract.Presenter presenter) {

    }

    @Override
    public void showList(List<String> list) {
        // Returns early when the list is null or the views are already unbound.
        if (voiceTipContent == null || list == null) {
            return;
        }

        if (voiceTipShown) {
            return;
        }

        // Set before the rows are built, so any later call in the same view lifetime is ignored,
        // even with a different list.
        voiceTipShown = true;
        voiceTipContent.removeAllViews();
        tvVoiceTip.setText(R.string.voice_tip_prompt);
        // One params object is shared by every row after the first, each getting 30 dp above it.
        // For example, a three-item list gives three quoted lines: the first uses plain
        // wrap-content params with no top margin, and the second and third get the 30 dp gap.
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 30.0f);
        for (int i = 0; i < list.size(); i++) {
            // Declared final so the click listener can capture it. A tap speaks the bare item
            // text, not the quoted label shown on screen.
            final String item = list.get(i);
            MaterialTextView text = new MaterialTextView(getHostActivity());
            text.setTextAppearance(getContext(), R.style.XXLargeTitleText);
            text.setText("“" + item + "”");
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((VoicePresenter) presenter).speakTip(item);
                }
            });
            if (i == 0) {
                voiceTipContent.addView(text, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                voiceTipContent.addView(text, layoutParams);
            }
        }
    }

    @Override
    public void showError(int tipImageId) {
        // The delayed removal runs on the base class's handler. It only happens when the host is a
        // MainActivity; otherwise the dialog stays open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getHostActivity() != null && getHostActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getHostActivity();
                    removeFromManager(mainActivity.getSupportFragmentManager());
                }
            }
        }, 300);
    }

    @Override
    public void setInputText(String inputText) {
        // Input containing '电话' has its Chinese numerals converted by TextUtil, with argument 2,
        // before display. All other input is shown unchanged.
        if (inputText.contains("电话")) {
            tvVoiceTip.setText(TextUtil.replaceChineseNumerals(inputText, 2));
        } else {
            tvVoiceTip.setText(inputText);
        }
    }

    @Override
    public void setOutputText(String outPutText) {
    }

    @Override
    public void showMessage(final String msgId) {
        if (voiceAnimator != null) {
            // The message goes to the avatar animator rather than to tvVoiceTip. It is ignored
            // until onViewCreated has created the animator.
            voiceAnimator.setText(msgId);
        }
    }

}
