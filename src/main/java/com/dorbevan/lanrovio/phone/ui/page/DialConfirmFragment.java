/*
 * Shows a dial confirmation page with the callee's name and location, runs a countdown on a
 * DialPanel and hands the user's choice to a DialPresenter. The presenter is bound through
 * setPresenter, and every handler casts it to DialPresenter. onCreateView binds the views and
 * fills in the contact info. startCount refreshes that info and starts the countdown on the main
 * thread, while cancel and onDestroyView stop the countdown before the views are unbound.
 */
package com.dorbevan.lanrovio.phone.ui.page;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.stats.PhoneReporter;
import com.dorbevan.lanrovio.phone.calllog.CountdownContract;
import com.dorbevan.lanrovio.phone.calllog.DialPresenter;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;
import com.dorbevan.lanrovio.phone.ui.widget.DialPanel;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;

/**
 * @description 拨号页面
 */
public class DialConfirmFragment extends BasePresenterFragment implements CountdownContract.CountdownView {

    @BindView(R.id.tv_contacts)
    TextView mContacts;
    @BindView(R.id.tv_location)
    TextView mLocation;
    /**
     * Set by ButterKnife.bind in onCreateView and set back to null by unbind, which is why
     * startCount and cancel check it for null.
     */
    @BindView(R.id.ib_dial_panel)
    DialPanel mDialPanel;

    /**
     * Kept from onCreateView so onDestroyView can release the bound views.
     */
    Unbinder unbinder;
    private DialPanel.DialActionListener dialPanelListener;

    @Override
    public void setPresenter(CountdownContract.CountdownPresenter presenter) {
        bindPresenter(presenter);
    }

    protected DialPresenter newDialPresenter() {
        return null;
    }

    /**
     * newDialPresenter returns null here, so the presenter only arrives through setPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newDialPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        Logger.log("DialConfirmFragment", "onCreateView +++");
        View contentView = View.inflate(getActivity(), R.layout.fragment_dialconfirm, null);
        // Binding must come before updateContactInfo and initDialPanel, because both use the bound
        // views.
        unbinder = ButterKnife.bind(this, contentView);

        // Does nothing while no presenter is bound, and startCount runs it again later.
        updateContactInfo();
        initDialPanel();
        return contentView;
    }

    private void initDialPanel() {
        // Tapping dial and the countdown running out both end in dial() and differ only in which
        // PhoneReporter method they call. Cancel calls cancelDial() instead. Each handler assumes
        // presenter is a DialPresenter.
        dialPanelListener = new DialPanel.DialActionListener() {
            @Override
            public void onDial() {
                PhoneReporter.reportResume(getContext());
                ((DialPresenter) presenter).dial();
            }

            @Override
            public void onCancel() {
                PhoneReporter.reportError(getContext());
                ((DialPresenter) presenter).cancelDial();
            }

            @Override
            public void onCountDownFinish(String phoneNumber) {
                PhoneReporter.reportPause(getContext());
                ((DialPresenter) presenter).dial();
            }
        };
        mDialPanel.setOnCountDownFinishListener(dialPanelListener);
    }

    private void updateContactInfo() {
        if (presenter != null && ((DialPresenter) presenter).getCallInfo() != null) {
            String name = ((DialPresenter) presenter).getCallInfo().getName();
            String number = ((DialPresenter) presenter).getCallInfo().getNumber();
            String location = ((DialPresenter) presenter).getCallInfo().getLocation();

            // An empty name falls back to the number, so a record with name "" and number 5550100
            // shows 5550100.
            name = TextUtils.isEmpty(name) ? number : name;
            // Only when the location equals this fixed string is it looked up again in the local
            // location database by number.
            if (TextUtils.equals("\u672a\u77e5", location)) {
                // openOrCreateDatabase opens location.db in the app's private storage and creates
                // the file if it does not exist.
                SQLiteDatabase db = getContext().openOrCreateDatabase("location.db",
                        Context.MODE_PRIVATE, null);
                // Strips every non-digit before the lookup, so "+1 555-0100" is searched as
                // "15550100".
                String regex = "[^0-9]";
                // The finally block closes the database even when the lookup throws.
                try {
                    location = PhoneFuncUtils.getInstance().getLocation(db, number.replaceAll(regex, ""));
                } finally {
                    db.close();
                }
            }

            // Runs each time the info is refreshed, once from onCreateView and again on each
            // startCount. Each run also sends the call info to MirrorManager again.
            mContacts.setText(name);
            mLocation.setText(location);
            Logger.log("DialConfirmFragment", "name:" + name + ",number:" + number + ",location:" + location);

            // 镜面发送拨号消息
            MirrorManager.getInstance().sendCalling(((DialPresenter) presenter).getCallInfo());
        }
    }

    @Override
    public void startCount() {
        // Posting to the main looper lets a caller on any thread start the countdown, while the
        // view work runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // After onDestroyView the panel is null, so a post that arrives late does nothing.
                if (mDialPanel != null) {
                    updateContactInfo();

                    mDialPanel.startCount();
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        // Only iv_back is bound to this handler.
        if (view.getId() == R.id.iv_back) {
            Logger.log("DialConfirmFragment", "back click");
            ((DialPresenter) presenter).onCancelClick();
        }
    }

    @Override
    public void onDestroyView() {
        // cancel must run before unbind, because unbind nulls mDialPanel and cancel would then
        // skip stopping the countdown.
        cancel();
        super.onDestroyView();
        unbinder.unbind();
    }

    public void bindPresenter(CountdownContract.CountdownPresenter presenter) {
        // Casts to DialPresenter, so any other CountdownPresenter fails here with a
        // ClassCastException.
        this.presenter = (DialPresenter) presenter;
    }

    /**
     * Required by CountdownView; neither text method has any effect on this page.
     */
    @Override
    public void setInputText(String inputText) {

    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void cancel() {
        // Null when the views are not bound, in which case no countdown is stopped.
        if (mDialPanel != null) {
            mDialPanel.stopCount();
        }
    }

}
