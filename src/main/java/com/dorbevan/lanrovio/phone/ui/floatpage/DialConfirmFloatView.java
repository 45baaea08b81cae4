/*
 * Shows the dial confirmation floating page: the contact name, or the number when the name is
 * empty, and a location taken from the presenter's call info, plus a DialPanel countdown. Panel
 * actions are reported through PhoneReporter and then forwarded to DialPresenter, and a finished
 * countdown dials exactly like a manual dial. The presenter arrives through setPresenter rather
 * than createPresenter. Its startCount and cancel calls are posted to the main looper, and
 * startCount also refreshes the labels and sends the call info to MirrorManager. Detaching stops
 * the countdown and clears the ButterKnife bindings, so the view fields are null from then on.
 */
package com.dorbevan.lanrovio.phone.ui.floatpage;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.calllog.CountdownContract;
import com.dorbevan.lanrovio.phone.calllog.DialPresenter;
import com.dorbevan.lanrovio.phone.stats.PhoneReporter;
import com.dorbevan.lanrovio.phone.ui.widget.DialPanel;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.stackview.NodeFrameView;

/**
 * 通话确认界面
 */

public class DialConfirmFloatView extends NodeFrameView<CountdownContract.CountdownView, DialPresenter>
        implements CountdownContract.CountdownView {


    private static final String TAG = "DialConfirmFloatView";
    @BindView(R.id.tv_contacts)
    TextView mContacts;
    @BindView(R.id.tv_location)
    TextView mLocation;
    @BindView(R.id.ib_dial_panel)
    DialPanel mDialPanel;

    /**
     * Listens for all three panel callbacks; it is registered on mDialPanel at the end of
     * initListener.
     */
    private DialPanel.DialActionListener mListener;

    /**
     * Bound to the main looper so that startCount and cancel touch views on the UI thread
     * whichever thread calls them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    Unbinder unbinder;


    public DialConfirmFloatView(Context context) {
        this(context, null);
    }

    public DialConfirmFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.d(TAG, "DialConfirmFloatView()");
        // With attachToRoot true, inflate returns this view, so the binding on the next line
        // searches the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_dialconfirm, this, true);
        unbinder = ButterKnife.bind(this, view);
        // Both init calls must follow the bind, because they use mContacts, mLocation and
        // mDialPanel.
        initView();
        initListener();
    }


    /**
     * 初始化监听
     */
    private void initListener() {

        mListener = new DialPanel.DialActionListener() {
            @Override
            public void onDial() {
                //去拨号
                PhoneReporter.reportResume(getContext());
                // The presenter can still be null here, so the panel callbacks do nothing until
                // setPresenter has run.
                if (mPresenter != null) {
                    mPresenter.dial();
                }
            }

            @Override
            public void onCancel() {
                //取消
                PhoneReporter.reportError(getContext());
                if (mPresenter != null) {
                    mPresenter.cancelDial();
                }
            }

            @Override
            public void onCountDownFinish(String verifyCode) {
                // The verify code is ignored, and a finished countdown dials just as onDial does.
                PhoneReporter.reportPause(getContext());
                if (mPresenter != null) {
                    mPresenter.dial();
                }
            }
        };

        mDialPanel.setOnCountDownFinishListener(mListener);

    }

    /**
     * 初始化界面数据
     */
    private void initView() {
        // Without a presenter or call info the labels stay unchanged, which is why startCount runs
        // this again once the presenter is set.
        if (mPresenter != null && mPresenter.getCallInfo() != null) {
            String contact, number, location;
            contact = mPresenter.getCallInfo().getName();
            number = mPresenter.getCallInfo().getNumber();
            location = mPresenter.getCallInfo().getLocation();
            // For example, an empty name with number "+86 10-1234" shows "+86 10-1234" as the
            // contact.
            if (TextUtils.isEmpty(contact))
                contact = number;
            //位置返回未知时 自己查询
            if (TextUtils.equals("未知", location)) {
                // Opens the app-private location.db, creating it if it does not exist, for one
                // lookup when the reported location is the literal unknown marker.
                SQLiteDatabase db = getContext().openOrCreateDatabase("location.db", Context.MODE_PRIVATE, null);
                // Strips every non-digit character, so "+86 10-1234" becomes "86101234" before it
                // is passed to the lookup.
                String areaCode = number.replaceAll("[^0-9]", "");
                location = PhoneFuncUtils.getInstance().getLocation(db, areaCode);
                db.close();
            }
            mContacts.setText(contact);
            mLocation.setText(location);
            // Only this path sends the call info to MirrorManager, so updateView refreshes the
            // labels without re-sending it.
            MirrorManager.getInstance().sendCalling(mPresenter.getCallInfo());
            Logger.d(TAG, "name:" + contact + ",number:" + number + ",location:" + location);
        }
    }

    /**
     * Repeats the label logic of initView, including the database fallback, without the mirror
     * send.
     */
    public void updateView() {
        if (mPresenter != null && mPresenter.getCallInfo() != null) {
            String contact, number, location;
            contact = mPresenter.getCallInfo().getName();
            number = mPresenter.getCallInfo().getNumber();
            location = mPresenter.getCallInfo().getLocation();
            if (TextUtils.isEmpty(contact))
                contact = number;
            //位置返回未知时 自己查询
            if (TextUtils.equals("未知", location)) {
                SQLiteDatabase db = getContext().openOrCreateDatabase("location.db", Context.MODE_PRIVATE, null);
                String areaCode = number.replaceAll("[^0-9]", "");
                location = PhoneFuncUtils.getInstance().getLocation(db, areaCode);
                db.close();
            }
            mContacts.setText(contact);
            mLocation.setText(location);
        }
    }

    @Override
    public void setInputText(String inputText) {

    }

    @Override
    public void setOutputText(String outputText) {

    }

    @Override
    protected void update(NodeFragmentBundle nodeFragmentBundle) {

    }

    @Override
    public void startCount() {
        // The null check matters because unbind may have cleared mDialPanel before the posted
        // runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDialPanel != null) {
                    initView();
                    mDialPanel.startCount();
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Stopping is posted like startCount, so the two run in the order they were requested on
        // the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDialPanel != null) {
                    mDialPanel.stopCount();
                }
            }
        });
    }

    @Override
    public Activity getActivity() {
        return null;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        // The stop runs directly on the UI thread, before unbind below clears mDialPanel.
        if (mDialPanel != null) {
            mDialPanel.stopCount();
        }
        super.onDetachedFromWindow();
        unbinder.unbind();
    }

    @Override
    public void setPresenter(CountdownContract.CountdownPresenter iPresenter) {
        // A presenter that is not a DialPresenter throws ClassCastException here.
        mPresenter = (DialPresenter) iPresenter;
    }


    @Override
    protected DialPresenter createPresenter() {
        // Returning null leaves mPresenter to be set only through setPresenter.
        return null;
    }


    @OnClick({R.id.iv_back})
    public void onViewClicked(View v) {
        if (v.getId() == R.id.iv_back) {
            Logger.d(TAG, "back click");
            if (mPresenter != null) {
                // The back button calls onCancelClick with no PhoneReporter call, unlike the
                // panel's cancel, which reports and then calls cancelDial.
                mPresenter.onCancelClick();
            }
        }
    }

}
