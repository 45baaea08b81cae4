/*
 * Shows a floating contacts and call-log picker that switches between loading, syncing, empty,
 * no-permission and paged-list states, and reports each state to MirrorManager as a voice tip or a
 * phone list. onAttachedToWindow inflates the layout, binds the views, builds both page adapters
 * and the page listener, and subscribes to EventBus; onDetachedFromWindow undoes this. The
 * presenter drives the view through the CallLogContract.CallLogView methods, and the state methods
 * all toggle the same shared set of bound views. Tapping a page item dials its number, and a
 * successful contacts sync schedules a spoken prompt that then hands control to PhoneTopicProxy.
 */
package com.dorbevan.lanrovio.phone.ui.floatpage;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.common.page.SelectorPagerIndicator;
import com.dorbevan.lanrovio.common.page.listener.PageCheckListener;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.calllog.CallLogContract;
import com.dorbevan.lanrovio.phone.calllog.ContactsPresenterImpl;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;
import com.dorbevan.lanrovio.phone.contacts2.ContactsSyncSuccessEvent;
import com.dorbevan.lanrovio.phone.topic.util.PhoneTopicProxy;
import com.dorbevan.lanrovio.phone.ui.adapter.CallLogSelPageAdapter;
import com.dorbevan.lanrovio.phone.ui.adapter.ContactsSelPageAdapter;
import com.dorbevan.lanrovio.phone.ui.widget.CallLogPermPanel;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.stackview.NodeFrameView;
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

/**
 * The view is its own CallLogView, so the presenter passed to setPresenter calls back into these
 * methods; mPresenter is inherited from NodeFrameView.
 */
public class ContactsFloatView extends NodeFrameView<CallLogContract.CallLogView, ContactsPresenterImpl> implements CallLogContract.CallLogView {

    private static final String TAG = "ContactsFloatView";

    /**
     * Bound fields are null until onAttachedToWindow binds them and again after unbind, which is
     * why several state methods null-check them.
     */
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.pb_tip)
    TextView pb_tip;
    @BindView(R.id.iv_no_history)
    ImageView callLogNoHistory;
    @BindView(R.id.tv_contacts_edit)
    TextView tvContactsEdit;
    @BindView(R.id.contacts_selector_view)
    CommonSelectorView mSelectorView;
    @BindView(R.id.calllog_perm_panel)
    CallLogPermPanel callLogPermPanel;
    @BindView(R.id.iv_tip_circle)
    ImageView mVoiceIcon;
    @BindView(R.id.iv_phone_help)
    ImageView ivPhoneHelp;
    /**
     * Kept from the constructor because inflation and resource lookups happen later, on attach and
     * in the state methods.
     */
    private Context mContext;
    /**
     * Set by the bind on attach and released on detach; unbinding twice throws.
     */
    Unbinder unbinder;
    /**
     * Created in initView after binding, because it wraps the bound mVoiceIcon, and released on
     * detach.
     */
    private AvatarAnimator animationTools;


    /**
     * Both adapters are rebuilt on each attach and swapped into mSelectorView depending on whether
     * contacts or call records are shown.
     */
    private ContactsSelPageAdapter mContactsSelPageAdapter;
    private CallLogSelPageAdapter mCallLogSelPageAdapter;

    public ContactsFloatView(Context context) {
        this(context,null);
    }

    /**
     * Does no inflation; the layout is added only once the view is attached to a window.
     */
    public ContactsFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    /**
     * Only user-driven page changes (uiCheck true) reach the presenter and the mirror; other
     * changes are only logged.
     */
    private void initListener() {
        mSelectorView.setOnPageUserScrollerListener(new PageCheckListener() {
            @Override
            public void onPageChecked(int position, boolean uiCheck) {
                if (uiCheck) {
                    // Shifts the zero-based page to one-based for the presenter and passes
                    // negative values through unchanged, e.g. page 0 becomes 1, page 2 becomes 3,
                    // and -1 stays -1.
                    int pos = position < 0 ? position : position + 1;
                    mPresenter.touchPageScroll(pos);

                    // The mirror receives the list only while the contacts adapter is installed.
                    // It gets the whole contact list with the zero-based position, not pos.
                    PagerAdapter pagerAdapter = mSelectorView.getViewPagerView().getAdapter();
                    if (pagerAdapter instanceof ContactsSelPageAdapter){
                        List<ContactInfo> contactInfos = ((ContactsSelPageAdapter) pagerAdapter).getItems();
                        List<CallInfo> data = new ArrayList<>();
                        data.addAll(contactInfos);
                        MirrorManager.getInstance().sendPhoneList(data, position, "哪一个？");
                    }

                    Logger.info(TAG, "OnPageUser: " + pos + " ,pageChanged: " + uiCheck, LogLevel.RELEASE);
                } else {
                    Logger.debug(TAG, "OnPageUser: " + position + " ,pageChanged: " + uiCheck, LogLevel.RELEASE);
                }
            }
        });
    }

    private void initView(Context context) {
        animationTools = new AvatarAnimator(mVoiceIcon);

        // Both adapters share this listener. Each picked item is cast to CallInfo, so an adapter
        // that hands out any other type makes the cast throw.
        PageDataListener dataListener = new PageDataListener() {
            @Override
            public void onPageData(int pageIndex, Object pageItem) {
                CallInfo callInfo = (CallInfo) pageItem;
                Logger.info(TAG, "PageItemClickListener, onCall(), index:" + pageIndex + ", callInfo:" + callInfo);
                if (callInfo != null && !TextUtils.isEmpty(callInfo.getNumber())) {
                    PhoneFuncUtils.getInstance().phoneDial(callInfo.getNumber());
                }
                // Runs after every pick, including when no number was dialled.
                ModuleRegistry.getPhoneModule().endCall();
            }
        };
        mContactsSelPageAdapter = new ContactsSelPageAdapter(context, dataListener, true);
        mCallLogSelPageAdapter = new CallLogSelPageAdapter(context, dataListener);
    }

    /**
     * Enters the list state by hiding the loading, tip, empty, permission and help views, then
     * jumps to selIndex; selectPage differs only by passing true.
     */
    private void showPage(int selIndex) {
        mSelectorView.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.GONE);
        pb_tip.setVisibility(View.GONE);
        callLogNoHistory.setVisibility(View.GONE);
        callLogPermPanel.setVisibility(View.GONE);


        ivPhoneHelp.setVisibility(GONE);

        mSelectorView.showPageAnimated(selIndex,false);

    }

    /**
     * A null list leaves the view unchanged. Call logs always use the image indicator, whatever
     * their size.
     */
    private void setCallLogData(List<CallRecord> list, int selIndex) {
        if (list == null) {
            return;
        }
        Logger.info(TAG, "setCallLogData(), size:" + list.size());
        mSelectorView.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.IMAGE);
        mSelectorView.setAdapter(mCallLogSelPageAdapter);
        mSelectorView.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.IMAGE);
        mCallLogSelPageAdapter.setData(list, 3, 4, null);

        showPage(selIndex);
    }

    private void setContactsData(List<ContactInfo> list, int selIndex) {
        if (list == null) {
            return;
        }
        Logger.info(TAG, "setContactsData(), size:" + list.size());
        // More than 12 contacts switches the indicator to text: 13 contacts give TXT, while 12
        // give IMAGE.
        mSelectorView.setIndicatorStyle(list.size() > 12 ? SelectorPagerIndicator.SelectorPagerIndicatorStyle.TXT : SelectorPagerIndicator.SelectorPagerIndicatorStyle.IMAGE);
        mSelectorView.setAdapter(mContactsSelPageAdapter);
        mContactsSelPageAdapter.setData(list, 10, 4, null);

        showPage(selIndex);
    }

    /**
     * The loading views are hidden even when contacts is null; in that case no list is shown and
     * nothing is sent to the mirror.
     */
    @Override
    public void showContacts(List<ContactInfo> contacts, int selIndex) {
        Logger.info(TAG, "showContacts()");

        pbLoading.setVisibility(View.GONE);
        pb_tip.setVisibility(View.GONE);
        setContactsData(contacts, selIndex);
        if (contacts == null) {
            return;
        }

        // The copy into a List<CallInfo> compiles only because ContactInfo is a CallInfo subtype.
        List<CallInfo> data = new ArrayList<>();
        data.addAll(contacts);
        MirrorManager.getInstance().sendPhoneList(data, selIndex, "哪一个？");

    }

    /**
     * The mirror tip is sent before the null check, so it goes out even when the views are
     * unbound. A non-empty list shows pages, while a null or empty list shows the no-history
     * state.
     */
    @Override
    public void showCallLog(List<CallRecord> callRecords, int selIndex) {
        Logger.info(TAG, "showCallLog()");
        MirrorManager.getInstance().sendStateVoiceTip(mContext.getResources().getString(R.string.phone_input_contact));

        if (this.pbLoading == null) {
            return;
        }
        if (callRecords != null && callRecords.size() > 0) {
            this.pbLoading.setVisibility(View.GONE);
            this.pb_tip.setVisibility(View.GONE);
            this.callLogNoHistory.setVisibility(View.GONE);
            setInputText(getResources().getString(R.string.phone_input_contact));
            setCallLogData(callRecords, selIndex);
        } else {
            this.pbLoading.setVisibility(View.GONE);
            this.pb_tip.setVisibility(View.VISIBLE);
            this.pb_tip.setText(R.string.phone_no_calllog_history);
            this.callLogNoHistory.setVisibility(View.VISIBLE);
            this.mSelectorView.setVisibility(View.GONE);
            this.ivPhoneHelp.setVisibility(GONE);
        }

    }

    /**
     * Shows the permission panel but leaves the selector's visibility as it was.
     */
    @Override
    public void showCallLogWithoutPerm() {
        Logger.info(TAG, "showCallLogWithoutPerm()");
        this.pbLoading.setVisibility(View.GONE);
        this.pb_tip.setVisibility(View.GONE);
        this.callLogNoHistory.setVisibility(View.GONE);
        this.callLogPermPanel.setVisibility(View.VISIBLE);
        this.ivPhoneHelp.setVisibility(GONE);
        callLogNoHistory.setImageResource(R.drawable.ic_phone_phonebook);
        tvContactsEdit.setText(getContext().getResources().getString(R.string.phone_input_number));

        MirrorManager.getInstance().sendVoiceTip(mContext.getString(R.string.phone_input_number));
    }

    @Override
    public void showNoContacts() {
        Logger.info(TAG, "showNoContacts()");

        this.pbLoading.setVisibility(View.GONE);
        this.pb_tip.setVisibility(View.VISIBLE);
        this.pb_tip.setText(R.string.phone_no_contacts);
        this.callLogNoHistory.setVisibility(View.VISIBLE);
        this.callLogNoHistory.setImageResource(R.drawable.ic_phone_maillist);
        this.ivPhoneHelp.setVisibility(View.VISIBLE);
        this.mSelectorView.setVisibility(View.GONE);
        this.tvContactsEdit.setText(getContext().getResources().getString(R.string.phone_input_number));

        MirrorManager.getInstance().sendVoiceTip(mContext.getString(R.string.phone_no_contacts));
    }


    public void selectPage(int selIndex) {
        mSelectorView.showPageAnimated(selIndex,true);
    }

    /**
     * Each view is null-checked, so this call does not fail before binding or after unbind.
     */
    @Override
    public void uploading() {
        Logger.info(TAG, "uploading()");
        if (pbLoading != null) {
            this.pbLoading.setVisibility(View.VISIBLE);
        }
        if (this.callLogNoHistory != null) {
            this.callLogNoHistory.setVisibility(View.GONE);
        }
        if (this.pb_tip != null) {
            this.pb_tip.setVisibility(View.VISIBLE);
            this.pb_tip.setText(R.string.contacts_sync_tip);
        }

        setInputText(getResources().getString(R.string.phone_input_number));

        if (this.callLogPermPanel != null) {
            this.callLogPermPanel.setVisibility(View.GONE);
        }
        if (this.ivPhoneHelp != null) {
            this.ivPhoneHelp.setVisibility(View.GONE);
        }
        MirrorManager.getInstance().sendVoiceTip(mContext.getString(R.string.contacts_sync_tip));
    }

    /**
     * Like uploading, but it uses the sync tip, hides the selector and leaves the input text
     * unchanged.
     */
    @Override
    public void loading() {
        if (this.pb_tip != null) {
            this.pb_tip.setText(R.string.phone_sync_tip);
            this.pb_tip.setVisibility(View.VISIBLE);
        }
        if (this.mSelectorView != null) {
            this.mSelectorView.setVisibility(View.GONE);
        }
        if (this.pbLoading != null) {
            this.pbLoading.setVisibility(View.VISIBLE);
        }
        if (this.callLogNoHistory != null) {
            this.callLogNoHistory.setVisibility(View.GONE);
        }
        if (this.callLogPermPanel != null) {
            this.callLogPermPanel.setVisibility(View.GONE);
        }
        if (this.ivPhoneHelp != null) {
            this.ivPhoneHelp.setVisibility(View.GONE);
        }
        MirrorManager.getInstance().sendVoiceTip(mContext.getString(R.string.phone_sync_tip));
    }

    @Override
    protected void update(NodeFragmentBundle data) {
        Logger.info(TAG, "update()");
    }

    /**
     * Back acts only when a phone module is registered. Help needs a presenter, starts the voice
     * module if one exists, and opens the help page with the presenter's activity.
     */
    @OnClick({R.id.iv_back, R.id.iv_phone_help})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (ModuleRegistry.hasPhoneModule()) {
                    ModuleRegistry.getPhoneModule().endCall();
                }
                break;

            case R.id.iv_phone_help:
                if (mPresenter != null) {
                    if(ModuleRegistry.hasVoiceModule()) {
                        ModuleRegistry.getVoiceModule().start();
                    }
                    AppNavigator.openWebPage(mPresenter.getActivity(),"帮助","https://help.example/phone");
                }
                break;
        }
    }

    /**
     * Order matters: binding must come first because initView needs mVoiceIcon and initListener
     * needs mSelectorView, and events are accepted only once both have run.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inflates floatview_contacts with this view as its root and binds the result.
        unbinder = ButterKnife.bind(this, LayoutInflater.from(mContext).inflate(R.layout.floatview_contacts,this,true));
        initView(mContext);
        initListener();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animationTools != null) {
            animationTools.release();
        }
        super.onDetachedFromWindow();
        if (mSelectorView != null) {
            // Cancels a pending sync announcement so it cannot run after detach.
            mSelectorView.removeCallbacks(syncContactsSucessRunn);
        }
        EventBus.getDefault().unregister(this);
        // Nulls every bound field, so no state method may touch the views after this unless it
        // null-checks them.
        unbinder.unbind();
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    /**
     * Text passes through TextUtil.replaceChineseNumerals with argument 2 before display, and the
     * call is skipped while unbound.
     */
    @Override
    public void setInputText(String number) {
        String num = TextUtil.replaceChineseNumerals(number, 2);
        if (this.tvContactsEdit != null) {
            this.tvContactsEdit.setText(num);
        }
    }

    @Override
    public void setOutputText(String content) {

    }

    /**
     * Any CallLogPresenter that is not a ContactsPresenterImpl makes the cast throw
     * ClassCastException.
     */
    @Override
    public void setPresenter(CallLogContract.CallLogPresenter presenter) {
        this.mPresenter = (ContactsPresenterImpl) presenter;
    }

    /**
     * EventBus calls this on the main thread. Only a successful sync counts: current speech stops
     * and the announcement is rescheduled 1000 ms out, so several events within one second produce
     * a single announcement.
     */
    public void onEventMainThread(ContactsSyncSuccessEvent event) {
        Logger.info(TAG, "event: " + event.toString());
        if (event.getSyncResult() && this.mSelectorView != null) {
            VoiceService.getInstance().stopAllSpeech();
            this.mSelectorView.removeCallbacks(syncContactsSucessRunn);
            this.mSelectorView.postDelayed(syncContactsSucessRunn, 1000);
        }
    }

    /**
     * Speaks a fixed prompt, using the current time in milliseconds as its utterance id.
     */
    private Runnable syncContactsSucessRunn = new Runnable() {
        @Override
        public void run() {
            String ttsId = System.currentTimeMillis() + "";
            TtsManager.getInstance().speak("通讯录同步好了,打给谁", 3, ttsId, new TtsManager.TtsListener() {
                @Override
                public void onPlayBeginning(String utteranceId) {
                }

                @Override
                public void onPlayEnd(String utteranceId, int code) {
                    Logger.info(TAG, "playEnd  start ttsId:" + ttsId +",return ttsID:"+utteranceId);
                    // Only the end of this utterance moves on to the call-log step; end callbacks
                    // for other speech are ignored.
                    if (TextUtils.equals(utteranceId, ttsId)) {

                        PhoneTopicProxy.triggerCallLogNoTTSPlay();

                    }
                }
            });
        }
    };

    @Override
    public void startAnimator(String content) {
        if (animationTools != null) {
            animationTools.startAnimator(content);
        }
    }

    /**
     * Returns null; mPresenter is assigned through setPresenter instead.
     */
    @Override
    protected ContactsPresenterImpl createPresenter() {
        return null;
    }
}
