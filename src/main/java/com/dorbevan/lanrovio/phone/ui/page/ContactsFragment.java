/*
 * Shows a paged picker of contacts or call-log entries, where tapping an entry dials its number. A
 * presenter drives the screen through the CallLogView callbacks. loading, uploading,
 * showNoContacts, showCallLogWithoutPerm and showCallLog switch which of the spinner, tip text,
 * empty image, permission panel, help icon and selector are visible. showCallLog and showContacts
 * fill the one shared selector view through one of two adapters. These callbacks also push a tip
 * or the current list to MirrorManager. onCreateView must bind views and build the adapters before
 * the callbacks touch them, and a sync-success event schedules a voice prompt that onDestroyView
 * cancels.
 */
package com.dorbevan.lanrovio.phone.ui.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.utils.TextUtil;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.common.page.SelectorPagerIndicator;
import com.dorbevan.lanrovio.common.page.listener.PageCheckListener;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.phone.stats.PhoneReporter;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.calllog.CallLogContract;
import com.dorbevan.lanrovio.phone.calllog.ContactsPresenterImpl;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;
import com.dorbevan.lanrovio.phone.contacts2.ContactsSyncSuccessEvent;
import com.dorbevan.lanrovio.phone.topic.util.PhoneTopicProxy;
import com.dorbevan.lanrovio.phone.ui.adapter.CallLogSelPageAdapter;
import com.dorbevan.lanrovio.phone.ui.adapter.ContactsSelPageAdapter;
import com.dorbevan.lanrovio.phone.ui.widget.CallLogPermPanel;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.lanrovio.utils.AvatarAnimator;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.CallRecord;
import com.dorbevan.phone.bean.ContactInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BasePresenterFragment implements CallLogContract.CallLogView {
    private static final String TAG = "ContactsFragment";
    @BindView(R.id.calllog_perm_panel)
    CallLogPermPanel callLogPermPanel;
    @BindView(R.id.iv_no_history)
    ImageView callLogNoHistory;
    @BindView(R.id.pb_tip)
    TextView tvPbTip;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.iv_tip_circle)
    ImageView mVoiceIcon;
    @BindView(R.id.contacts_selector_view)
    CommonSelectorView mSelectorView;
    @BindView(R.id.tv_contacts_edit)
    TextView tvContactsEdit;
    Unbinder unbinder;
    private CallLogSelPageAdapter callLogAdapter;
    @BindView(R.id.iv_phone_help)
    ImageView ivPhoneHelp;

    /**
     * Speaks the post-sync prompt under a fresh timestamp id. onPlayEnd compares the returned id
     * with that captured id, so only the end of this utterance triggers
     * PhoneTopicProxy.triggerCallLogNoTTSPlay. onEventMainThread posts it and onDestroyView
     * removes it.
     */
    private Runnable ttsRunnable = new Runnable() {
        @Override
        public void run() {
            final String ttsId = "" + System.currentTimeMillis();
            // 通话同步 后 播报提示TTS
            TtsManager.getInstance().speak("通讯录同步好了,打给谁", 3, ttsId,
                    new TtsManager.TtsListener() {
                        @Override
                        public void onPlayBeginning(String returnedId) {

                        }

                        @Override
                        public void onPlayEnd(String returnedId, int flag) {
                            Logger.d(TAG, "playEnd  start ttsId:" + ttsId + ",return ttsID:" + returnedId);
                            //tts播放结束
                            if (TextUtils.equals(returnedId, ttsId)) {

                                PhoneTopicProxy.triggerCallLogNoTTSPlay();
                            }

                        }
                    });
        }
    };


    @Override
    public void setPresenter(CallLogContract.CallLogPresenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * The cast means any CallLogPresenter other than a ContactsPresenterImpl fails here with
     * ClassCastException.
     */
    public void bindPresenter(CallLogContract.CallLogPresenter presenter) {
        this.presenter = (ContactsPresenterImpl) presenter;
    }

    /**
     * Returns null, and createPresenter passes that result on unchanged; the presenter is
     * null-checked at each use in this class.
     */
    protected ContactsPresenterImpl newContactsPresenter() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newContactsPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initPageListener() {
        // 联系人/电话卡页面 滚动
        mSelectorView.setOnPageUserScrollerListener(new PageCheckListener() {
            @Override
            public void onPageChecked(int pageIdx, boolean pageChanged) {
                if (pageChanged) {
                    // finalPosition only feeds the log. For pageIdx 2 the presenter gets page 3,
                    // the mirror gets index 2, and the log shows 3. A negative pageIdx is logged
                    // unchanged.
                    final int finalPosition = pageIdx >= 0 ? pageIdx + 1 : pageIdx;

                    if (presenter != null) {
                        ((ContactsPresenterImpl) presenter).touchPageScroll(pageIdx + 1);
                    }
                    PagerAdapter adapter = mSelectorView.getViewPagerView().getAdapter();
                    // Only the contacts adapter updates the mirror on paging, so call-log pages
                    // skip this step. The whole list is sent together with the new page index, not
                    // just the visible page.
                    if (adapter instanceof ContactsSelPageAdapter) {
                        List<ContactInfo> data = ((ContactsSelPageAdapter) adapter).getItems();
                        // The list is copied into a List<CallInfo> to match that parameter type;
                        // addAll compiles because ContactInfo is assignable to CallInfo.
                        List<CallInfo> data2 = new ArrayList<>();
                        data2.addAll(data);
                        MirrorManager.getInstance().sendPhoneList(data2, pageIdx, "哪一个？");
                    }
                    PhoneReporter.reportStop(getContext());
                    Logger.d(TAG, "OnPageUser: " + finalPosition + " ,pageChanged: " + pageChanged, LogLevel.RELEASE);
                } else {
                    Logger.i(TAG, "OnPageUser: " + pageIdx + " ,pageChanged: " + pageChanged, LogLevel.RELEASE);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceIconAnimator != null)
            voiceIconAnimator.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (voiceIconAnimator != null)
            voiceIconAnimator.pause();
    }

    /**
     * Animates mVoiceIcon. It is created in initAdapters and released in onDestroyView, and stays
     * null until onCreateView runs, which is why each use checks it first.
     */
    private AvatarAnimator voiceIconAnimator;

    /**
     * A null list leaves the screen untouched. Because call log and contacts share mSelectorView,
     * setting the adapter here replaces whichever list was shown.
     */
    private void setCallLogData(List<CallRecord> date, int pageNum) {
        if (date == null)
            return;
        Logger.d(TAG, "setCallLogData(), size:" + date.size());
        // The indicator style depends only on the item count: 13 records give the TXT style and 12
        // or fewer give IMAGE.
        if (date.size() > 12) {
            mSelectorView.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.TXT);
        } else {
            mSelectorView.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.IMAGE);
        }
        mSelectorView.setAdapter(callLogAdapter);
        callLogAdapter.setData(date, 3, 4, null);
        setSelectorPage(pageNum);
    }

    /**
     * Follows the same null and 12-item rules as setCallLogData, but uses the contacts adapter and
     * passes 10 instead of 3 to setData.
     */
    private void setContactsData(List<ContactInfo> date, int pageNum) {
        if (date == null)
            return;
        Logger.d(TAG, "setContactsData(), size:" + date.size());
        if (date.size() > 12) {
            mSelectorView.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.TXT);
        } else {
            mSelectorView.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.IMAGE);
        }
        mSelectorView.setAdapter(contactsAdapter);
        contactsAdapter.setData(date, 10, 4, null);
        setSelectorPage(pageNum);
    }

    /**
     * Hides every status widget, including the help icon and the permission panel, before showing
     * the selector, so any earlier loading or empty state is cleared.
     */
    private void setSelectorPage(int pageIndex) {
        mSelectorView.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.GONE);
        tvPbTip.setVisibility(View.GONE);
        callLogNoHistory.setVisibility(View.GONE);
        callLogPermPanel.setVisibility(View.GONE);
        ivPhoneHelp.setVisibility(View.GONE);
        mSelectorView.showPageAnimated(pageIndex, false);
    }

    private ContactsSelPageAdapter contactsAdapter;

    private void initAdapters() {
        // Shared by both adapters. A tapped item with a non-empty number is reported and dialed.
        // endCall runs whenever a phone module is registered, even when nothing was dialed. An
        // item that is not a CallInfo throws ClassCastException at the cast.
        PageDataListener pageItemClickListener = new PageDataListener() {
            @Override
            public void onPageData(int pageIdx, Object data) {
                CallInfo callInfo = (CallInfo) data;
                Logger.d(TAG, "PageItemClickListener, onCall(), index:" + pageIdx + ", callInfo:" + callInfo);
                if (callInfo != null && !TextUtils.isEmpty(callInfo.getNumber())) {
                    PhoneReporter.reportStart(getContext());
                    PhoneFuncUtils.getInstance().phoneDial(callInfo.getNumber());
                }
                if (ModuleRegistry.hasPhoneModule()) {
                    ModuleRegistry.getPhoneModule().endCall();
                }
            }
        };
        contactsAdapter = new ContactsSelPageAdapter(getActivity(), pageItemClickListener);
        callLogAdapter = new CallLogSelPageAdapter(getActivity(), pageItemClickListener);
        // Needs mVoiceIcon to be bound already, so initAdapters must run after ButterKnife.bind.
        voiceIconAnimator = new AvatarAnimator(mVoiceIcon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fragment_contacts, null);
        // Binding must come first, because initAdapters and initPageListener read the bound views.
        unbinder = ButterKnife.bind(this, view);
        initAdapters();
        initPageListener();
        Logger.d(TAG, "onCreateView()");
        // Pairs with the unregister in onDestroyView. Registering this object again without that
        // unregister makes EventBus throw.
        EventBus
                .getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (voiceIconAnimator != null)
            voiceIconAnimator.release();
        // The ttsRunnable removal must come before unbinder.unbind(), because unbind nulls
        // mSelectorView and the pending prompt could then no longer be removed.
        super.onDestroyView();
        if (mSelectorView != null)
            mSelectorView.removeCallbacks(ttsRunnable);
        unbinder.unbind();
        EventBus
                .getDefault().unregister(this);
    }

    @Override
    public void setInputText(String text) {
        Logger.d(TAG, "setInputText: " + text);
        String replaceChineseNumeralsStr = TextUtil.replaceChineseNumerals(text, 2);
        // After unbind, tvContactsEdit is null, so this check guards against late presenter calls.
        if (tvContactsEdit != null) {
            tvContactsEdit.setText(replaceChineseNumeralsStr);
        }
    }

    @Override
    public void setOutputText(String text) {
        Logger.d(TAG, "setOutputText");
    }


    @OnClick({R.id.iv_back, R.id.tv_contacts_edit, R.id.iv_phone_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                Logger.d(TAG, "back click");
                if (presenter != null) {
                    ((ContactsPresenterImpl) presenter).cancelInput();
                }
                break;
            case R.id.tv_contacts_edit:
                break;
            // Starts the voice module, if one is registered, before opening the help page in the
            // host activity.
            case R.id.iv_phone_help:
                if (ModuleRegistry.hasVoiceModule()) {
                    ModuleRegistry.getVoiceModule().start();
                }

                AppNavigator.openWebPage(getHostActivity(), "帮助", "https://mp.weixin.qq.com/s/yhxuM43TAV_z-0Z-AdQYAA");
                break;
        }
    }

    @Override
    public void showContacts(List<ContactInfo> date, int pageNum) {
        Logger.d(TAG, "showContacts()");
        // For a null list, setContactsData returns early and nothing is sent to the mirror either.
        setContactsData(date, pageNum);
        if (date == null)
            return;
        List<CallInfo> data2 = new ArrayList<>();
        data2.addAll(date);
        MirrorManager.getInstance().sendPhoneList(data2, pageNum, "哪一个？");
    }

    @Override
    public void showCallLog(List<CallRecord> date, int pageNum) {
        Logger.d(TAG, "showCallLog()");
        // A null pbLoading means the views are not bound, either before onCreateView or after
        // onDestroyView, so the call is dropped.
        if (pbLoading == null) {
            return;
        }
        // A non-empty list shows the paged log. A null or empty list shows the empty state with
        // the phonebook image and hides the selector. The mirror gets the same tip in both
        // branches.
        if (date != null && date.size() > 0) {
            pbLoading.setVisibility(View.GONE);
            tvPbTip.setVisibility(View.GONE);
            callLogNoHistory.setVisibility(View.GONE);
            setInputText(getResources().getString(R.string.phone_input_contact));
            setCallLogData(date, pageNum);
            MirrorManager.getInstance().sendPhoneTip(getResources().getString(R.string.phone_input_contact));
        } else {
            pbLoading.setVisibility(View.GONE);
            tvPbTip.setText(R.string.phone_no_calllog_history);
            tvPbTip.setVisibility(View.VISIBLE);
            ivPhoneHelp.setVisibility(View.GONE);
            callLogNoHistory.setVisibility(View.VISIBLE);
            callLogNoHistory.setImageResource(R.drawable.ic_phone_phonebook);
            mSelectorView.setVisibility(View.GONE);
            MirrorManager.getInstance().sendPhoneTip(getResources().getString(R.string.phone_input_contact));
        }
    }

    @Override
    public void showCallLogWithoutPerm() {
        Logger.d(TAG, "showCallLogWithoutPerm()");
        pbLoading.setVisibility(View.GONE);
        tvPbTip.setVisibility(View.GONE);
        callLogNoHistory.setVisibility(View.GONE);
        callLogPermPanel.setVisibility(View.VISIBLE);
        ivPhoneHelp.setVisibility(View.GONE);
        // The image is set while callLogNoHistory is hidden, so it only appears when a later
        // state, such as showNoContacts, makes that view visible without setting its own image.
        callLogNoHistory.setImageResource(R.drawable.ic_phone_maillist);
        tvContactsEdit.setText(getContext().getResources().getString(R.string.phone_input_number));
        MirrorManager.getInstance().sendVoiceTip(getString(R.string.phone_input_number));
    }

    /**
     * Among these state callbacks, only this one shows the help icon; the others and
     * setSelectorPage hide it.
     */
    @Override
    public void showNoContacts() {
        Logger.d(TAG, "showNoContacts()");
        pbLoading.setVisibility(View.GONE);
        tvPbTip.setText(R.string.phone_no_contacts);
        tvPbTip.setVisibility(View.VISIBLE);
        callLogNoHistory.setVisibility(View.VISIBLE);
        mSelectorView.setVisibility(View.GONE);
        ivPhoneHelp.setVisibility(View.VISIBLE);
        tvContactsEdit.setText(getContext().getResources().getString(R.string.phone_input_number));
        MirrorManager.getInstance().sendVoiceTip(getString(R.string.phone_input_number));
    }

    /**
     * Unlike loading, this leaves mSelectorView's visibility as it was, so a list already shown
     * stays on screen behind the spinner.
     */
    @Override
    public void uploading() {
        Logger.d(TAG, "uploading()");
        pbLoading.setVisibility(View.VISIBLE);
        callLogNoHistory.setVisibility(View.GONE);
        tvPbTip.setText(R.string.contacts_sync_tip);
        tvPbTip.setVisibility(View.VISIBLE);
        setInputText(getResources().getString(R.string.phone_input_number));
        callLogPermPanel.setVisibility(View.GONE);
        ivPhoneHelp.setVisibility(View.GONE);
        MirrorManager.getInstance().sendVoiceTip(getString(R.string.contacts_sync_tip));
    }

    @Override
    public void loading() {
        tvPbTip.setText(R.string.phone_sync_tip);
        mSelectorView.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);
        callLogNoHistory.setVisibility(View.GONE);
        tvPbTip.setVisibility(View.VISIBLE);
        callLogPermPanel.setVisibility(View.GONE);
        ivPhoneHelp.setVisibility(View.GONE);
        MirrorManager.getInstance().sendVoiceTip(getString(R.string.phone_sync_tip));
    }

    @Override
    public void startAnimator(String name) {
        if (voiceIconAnimator != null)
            voiceIconAnimator.startAnimator(name);
    }


    /**
     * EventBus calls this on the main thread because of the onEventMainThread method name. Only a
     * successful sync with views still bound stops current speech and reschedules the prompt.
     * Removing before posting means several events within one second produce a single prompt 1000
     * ms after the last one.
     */
    public void onEventMainThread(ContactsSyncSuccessEvent event) {
        Logger.d(TAG, "event: " + event.toString());
        if (event.getSyncResult() && mSelectorView != null) {
            VoiceService.getInstance().stopAllSpeech();
            mSelectorView.removeCallbacks(ttsRunnable);
            mSelectorView.postDelayed(ttsRunnable, 1000);

        }

    }
}
