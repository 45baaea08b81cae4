/*
 * Switches a root layout between full-screen panels in response to key presses, connection
 * callbacks and numbered handler messages. SetOnClickListener must run first. It looks up the
 * panels and buttons in the given root view and wires the buttons to one click listener that hands
 * the pressed view to LejaProjectManager. It then binds the panel controllers and DataManager
 * entries and gives RomUpgradeManager the main-thread handler. Afterwards switch2View keeps one
 * panel visible and records it in mnCurrentViewID. AOA callbacks post switches onto the UI thread,
 * and the handler routes progress messages to a controller only while its panel is visible.
 */
package com.dorbevan.mirror.listener;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirror.lpproxy.LPReceiver;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpgradeManager;
import com.dorbevan.mirror.views4lp.NaviLine3DView;
import com.dorbevan.mirror.viewsdm.DataManager;
import com.dorbevan.mirrorsdk.R;

/**
 * Of the INetStatusInterface callbacks, only the three AOA ones and onOpenAPofWireless have bodies
 * here; the others are empty.
 */
public class LMainActivityDemo extends LMainActivity implements LejaProjectManager.INetStatusInterface {
    private static final String TAG = LMainActivityDemo.class.getSimpleName();

    /**
     * One instance is shared by every button registered in SetOnClickListener, so all clicks take
     * the same path.
     */
    private myOnClickListener mClick = new myOnClickListener();

//  layouts for v9xx
    View mV910 = null;
    /**
     * The panel views stay null until SetOnClickListener finds them. switch2View, the handler and
     * the AOA callbacks dereference them without checks, so those rely on that call having run
     * with a non-null root.
     */
    View mV920 = null;
    View mV930 = null;
    View mV940 = null;
    View mV950 = null;
    View mV960 = null;
    View mV970 = null;
    View mV980 = null;
    View mV990 = null;
    View mV991 = null;
    View mV995 = null;

    /**
     * Android resource ids are positive, so -1 matches no panel id in switch2View; the first
     * switch hides nothing and only shows its target.
     */
    int mnCurrentViewID = -1;
    /**
     * The controllers are created eagerly but only bound to their panels by init in
     * SetOnClickListener; the 930 and 940 panels have no controller and are only shown or hidden.
     */
    L910_app_view mL910 = new L910_app_view();
    L920_app_view mL920 = new L920_app_view();
    L950_app_view mL950 = new L950_app_view();
    L960_app_view mL960 = new L960_app_view();
    L970_app_view mL970 = new L970_app_view();
    L980_app_view mL980 = new L980_app_view();
    L990_app_view mL990 = new L990_app_view();
    L991_app_view mL991 = new L991_app_view();
    L995_app_view mL995 = new L995_app_view();

    /**
     * Besides getting the click listener, these and the two v2xx views below are handed to the
     * matching DataManager entries.
     */
    View mV110 = null;
    View mV120 = null;

//  for v2xx
    View mV210 = null;
    View mV220 = null;

    /**
     * Holds the view passed to SetOnClickListener; every lookup below is made inside it.
     */
    View mViewRoot = null;
    /**
     * The lifecycle methods below null-check this field, so they can run before SetOnClickListener
     * without failing.
     */
    NaviLine3DView mV102 = null;

    LPReceiver mlpReceiver = new LPReceiver();

    /**
     * Feeds the intent straight into the local LPReceiver's onReceive with a null Context, rather
     * than through a broadcast.
     */
    @Override
    public void SendMsg(Intent intent) {
        mlpReceiver.onReceive(null, intent);
    }

    @Override
    public void SetOnClickListener(View oView) {
        // A null root is ignored entirely, which leaves every view field null and no handler
        // registered with RomUpgradeManager.
        if (oView != null) {
            mViewRoot = oView;
            mV910 = mViewRoot.findViewById(R.id.id_910_app);
            mV920 = mViewRoot.findViewById(R.id.id_920_app);
            mV930 = mViewRoot.findViewById(R.id.id_930_app);
            mV940 = mViewRoot.findViewById(R.id.id_940_app);
            mV950 = mViewRoot.findViewById(R.id.id_950_app);
            mV960 = mViewRoot.findViewById(R.id.id_960_app);
            mV970 = mViewRoot.findViewById(R.id.id_970_app);
            mV980 = mViewRoot.findViewById(R.id.id_980_app);
            mV990 = mViewRoot.findViewById(R.id.id_990_app);
            mV991 = mViewRoot.findViewById(R.id.id_991_app);
            mV995 = mViewRoot.findViewById(R.id.id_995_app);

            // These four views are kept in fields because DataManager init receives them below;
            // the buttons further down only need the listener and are not stored.
            mV110 = mViewRoot.findViewById(R.id.id_110);
            mV110.setOnClickListener(mClick);
            mV120 = mViewRoot.findViewById(R.id.id_120);
            mV120.setOnClickListener(mClick);

            mV210 = mViewRoot.findViewById(R.id.id_210);
            mV210.setOnClickListener(mClick);
            mV220 = mViewRoot.findViewById(R.id.id_220);
            mV220.setOnClickListener(mClick);

            // The cast needs the id_102 view to be a NaviLine3DView. It also gets the click
            // listener below, so its clicks are forwarded like those of any button.
            mV102 = (NaviLine3DView) mViewRoot.findViewById(R.id.id_102);

            mViewRoot.findViewById(R.id.id_120).setOnClickListener(mClick);
            mViewRoot.findViewById(R.id.id_410).setOnClickListener(mClick);
            mViewRoot.findViewById(R.id.id_420).setOnClickListener(mClick);
            mViewRoot.findViewById(R.id.id_430).setOnClickListener(mClick);
            mViewRoot.findViewById(R.id.id_510_2).setOnClickListener(mClick);
            mViewRoot.findViewById(R.id.id_510_3).setOnClickListener(mClick);
            mViewRoot.findViewById(R.id.id_510_456).setOnClickListener(mClick);
            mViewRoot.findViewById(R.id.id_520).setOnClickListener(mClick);
            mViewRoot.findViewById(R.id.id_530).setOnClickListener(mClick);
            mViewRoot.findViewById(R.id.id_540).setOnClickListener(mClick);
            mViewRoot.findViewById(R.id.id_101).setOnClickListener(mClick);
            mViewRoot.findViewById(R.id.id_102).setOnClickListener(mClick);

            // Panel views are looked up before this point because each controller's init receives
            // its view together with this activity.
            mL910.init(mV910, this);
            mL920.init(mV920, this);
            mL950.init(mV950, this);
            mL960.init(mV960, this);
            mL970.init(mV970, this);
            mL980.init(mV980, this);
            mL990.init(mV990, this);
            mL991.init(mV991, this);
            mL995.init(mV995, this);

            DataManager.getInstance().getDM110().init(mV110);
            DataManager.getInstance().getDM120().init(mV120);
            DataManager.getInstance().getDM210().init(mV210);
            DataManager.getInstance().getDM220().init(mV220);

            // Called only after all four DataManager entries have been given their views.
            DataManager.getInstance().getDM110().getListenerStart();

            // The handler is registered last, so messages from RomUpgradeManager can arrive only
            // after the panels the handler touches have been found.
            RomUpgradeManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean bRet = false;

        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if (mnCurrentViewID == R.id.id_910_app || mnCurrentViewID == R.id.id_950_app){
                    System.exit(0);
                } else {
                    if (LejaProjectManager.getInstance(null).isConnected()){
                        switch2View(R.id.id_950_app);
                    } else {
                        switch2View(R.id.id_910_app);
                    }

                    bRet = true;
                }
                break;
            default:
                break;
        }

        return bRet;
    }

    /**
     * listener for click event of all buttons
     *
     */
    class myOnClickListener implements View.OnClickListener {

        /**
         * The pressed view itself goes to LejaProjectManager.setView2Project, so the same listener
         * serves every button and routing by button is left to that call.
         */
        @Override
        public void onClick(View v) {
            int nID = v.getId();

            LejaProjectManager.getInstance(null).setView2Project(v);
        }
    }

    /**
     * global message handler, it's used to talk with tasks
     */
    private Handler mHandler= new Handler(Looper.getMainLooper()){
        // Bound to the main looper, so messages sent from other threads are handled where view
        // visibility can be read and changed. Codes 1, 2 and 12 update DM980, and 3 to 11 report
        // download, unzip and push stages to mL990, with arg1 as progress for 4, 7 and 10. Each
        // update happens only while its panel is visible, so messages that arrive while it is
        // hidden are dropped.
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: " + msg.toString());
            switch (msg.what) {
                case 0:
                    // For code 0 the toast shows arg1, the upgrade is stopped, and the 991 panel
                    // is shown.
                    LejaProjectManager.getInstance(null).debugToast(" ROM upgrade error! " + msg.arg1);
                    RomUpgradeManager.getInstance().stop();
                    switch2View(R.id.id_991_app);
                    break;

                case 1:
                    if (mV980.getVisibility() == View.VISIBLE) {
                        DataManager.getInstance().getDM980().onQueryStart();
                    }
                    break;
                case 2:
                    if (mV980.getVisibility() == View.VISIBLE) {
                        DataManager.getInstance().getDM980().onQueryFinished();
                    }
                    break;

                case 3:
                    if (mV990.getVisibility() == View.VISIBLE) {
                        mL990.onDowanloadStart();
                    }
                    break;
                case 4:
                    if (mV990.getVisibility() == View.VISIBLE) {
                        mL990.onDownloadProgress(msg.arg1);
                    }
                    break;
                case 5:
                    if (mV990.getVisibility() == View.VISIBLE) {
                        mL990.onDowanloadFinished();
                    }
                    break;
                case 6:
                    if (mV990.getVisibility() == View.VISIBLE) {
                        mL990.onUnzipStart();
                    }
                    break;
                case 7:
                    if (mV990.getVisibility() == View.VISIBLE) {
                        mL990.onUnzipProgress(msg.arg1);
                    }
                    break;
                case 8:
                    if (mV990.getVisibility() == View.VISIBLE) {
                        mL990.onUnzipFinished();
                    }
                    break;
                case 9:
                    if (mV990.getVisibility() == View.VISIBLE) {
                        mL990.onPushStart();
                    }
                    break;
                case 10:
                    if (mV990.getVisibility() == View.VISIBLE) {
                        mL990.onPushingProgress(msg.arg1);
                    }
                    break;
                case 11:
                    if (mV990.getVisibility() == View.VISIBLE) {
                        mL990.onPushFinished();
                    }
                    break;

                // for Mini version query
                case 12:
                    // Only the DM980 update depends on visibility; queryUpgrade always runs, using
                    // the version DM980 reports from getVersion(false).
                    if (mV980.getVisibility() == View.VISIBLE) {
                        DataManager.getInstance().getDM980().onGetMiniVersion();
                    }
                    RomUpgradeManager.getInstance().queryUpgrade(LejaProjectManager.getInstance(null).getContext(), DataManager.getInstance().getDM980().getVersion(false));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards resume to the 3D navigation view when one was found.
     */
    public void onResume() {
        if (mV102 != null) {
            mV102.onResume();
        }
    }

    public void onPause() {
        if (mV102 != null) {
            mV102.onPause();
        }
    }

    /**
     * Sends the 3D navigation view the same onPause call as onPause does.
     */
    public void onDestory() {
        if (mV102 != null) {
            mV102.onPause();
        }
    }

    /**
     * The following callbacks up to onConnectedByAOA have no bodies, so these events change no
     * panel.
     */
    @Override
    public void onError(int nErrorCode) {

    }

    @Override
    public void onStartofProject() {

    }

    @Override
    public void onConnectedByWireless() {

    }

    @Override
    public void onConnectedByLine() {

    }

    @Override
    public void onStopofLine() {

    }

    /**
     * View.post queues the switch to 950 on the UI thread, which the visibility changes need. It
     * relies on mV910 already being set.
     */
    @Override
    public void onConnectedByAOA() {
        Log.d(TAG, "onConnectedByAOA: ");

        LejaProjectManager.getInstance(null).debugToast("AOA connected");
        mV910.post(new Runnable() {
            @Override
            public void run() {
                switch2View(R.id.id_950_app);
            }
        });
    }

    /**
     * Shows the 930 panel and stops RomUpgradeManager in the same posted task, so the stop follows
     * the switch on the UI thread.
     */
    @Override
    public void onStopofAOA() {
        Log.d(TAG, "onStopofAOA: ");

        LejaProjectManager.getInstance(null).debugToast("AOA closed");
        mV910.post(new Runnable() {
            @Override
            public void run() {
                switch2View(R.id.id_930_app);
                RomUpgradeManager.getInstance().stop();
            }
        });
    }

    /**
     * Shows the same 930 panel as onStopofAOA but, unlike it, leaves RomUpgradeManager running.
     */
    @Override
    public void onErrorofAOA() {
        Log.d(TAG, "onErrorofAOA: ");
        mV910.post(new Runnable() {
            @Override
            public void run() {
                switch2View(R.id.id_930_app);
            }
        });
    }

    /**
     * Returns true unconditionally, whatever the wireless state.
     */
    @Override
    public boolean onOpenAPofWireless() {
        return true;
    }

    @Override
    public void onStopofWireless() {

    }

    @Override
    public void onStopofProject() {

    }

    @Override
    public void onErrorofWireless() {

    }

    /**
     * The contract matches the init(view, this) calls in SetOnClickListener that bind each
     * controller to its panel and to this activity.
     */
    protected interface Iv9xxListener {
        void init(View oV, LMainActivityDemo oLMainActivity);
    }

    /**
     * Asking for the current id does nothing. Otherwise the current panel is made INVISIBLE,
     * keeping its layout space, and the target is made VISIBLE. For example, from 910 to 990 it
     * hides mV910, shows mV990, calls mL990.onStart and records 990. For an id not in the list,
     * the current panel is hidden but mnCurrentViewID keeps the old id.
     */
    @Override
    public void switch2View(int nID) {
        Log.i(TAG, "switch2View: from: "+mnCurrentViewID + " to: "+nID);
        if (mnCurrentViewID != nID) {
            if (mnCurrentViewID == R.id.id_910_app) {
                if (View.VISIBLE == mV910.getVisibility()) {
                    mV910.setVisibility(View.INVISIBLE);
                }
            } else if (mnCurrentViewID == R.id.id_920_app) {
                if (View.VISIBLE == mV920.getVisibility()) {
                    mV920.setVisibility(View.INVISIBLE);
                }
            } else if (mnCurrentViewID == R.id.id_930_app) {
                if (View.VISIBLE == mV930.getVisibility()) {
                    mV930.setVisibility(View.INVISIBLE);
                }
            } else if (mnCurrentViewID == R.id.id_940_app) {
                if (View.VISIBLE == mV940.getVisibility()) {
                    mV940.setVisibility(View.INVISIBLE);
                }
            } else if (mnCurrentViewID == R.id.id_950_app) {
                if (View.VISIBLE == mV950.getVisibility()) {
                    mV950.setVisibility(View.INVISIBLE);
                }
            } else if (mnCurrentViewID == R.id.id_960_app) {
                if (View.VISIBLE == mV960.getVisibility()) {
                    mV960.setVisibility(View.INVISIBLE);
                }
            } else if (mnCurrentViewID == R.id.id_970_app) {
                if (View.VISIBLE == mV970.getVisibility()) {
                    mV970.setVisibility(View.INVISIBLE);
                }
            } else if (mnCurrentViewID == R.id.id_980_app) {
                if (View.VISIBLE == mV980.getVisibility()) {
                    mV980.setVisibility(View.INVISIBLE);
                }
            } else if (mnCurrentViewID == R.id.id_990_app) {
                if (View.VISIBLE == mV990.getVisibility()) {
                    mV990.setVisibility(View.INVISIBLE);
                }
            } else if (mnCurrentViewID == R.id.id_991_app) {
                if (View.VISIBLE == mV991.getVisibility()) {
                    mV991.setVisibility(View.INVISIBLE);
                }
            } else if (mnCurrentViewID == R.id.id_995_app) {
                if (View.VISIBLE == mV995.getVisibility()) {
                    mV995.setVisibility(View.INVISIBLE);
                }
            }

            if (nID == R.id.id_910_app) {
                if (View.VISIBLE != mV910.getVisibility()) {
                    mV910.setVisibility(View.VISIBLE);
                }
                mnCurrentViewID = R.id.id_910_app;
            } else if (nID == R.id.id_920_app) {
                if (View.VISIBLE != mV920.getVisibility()) {
                    mV920.setVisibility(View.VISIBLE);
                }
                mnCurrentViewID = R.id.id_920_app;
            } else if (nID == R.id.id_930_app) {
                if (View.VISIBLE != mV930.getVisibility()) {
                    mV930.setVisibility(View.VISIBLE);
                }
                mnCurrentViewID = R.id.id_930_app;
            } else if (nID == R.id.id_940_app) {
                if (View.VISIBLE != mV940.getVisibility()) {
                    mV940.setVisibility(View.VISIBLE);
                }
                mnCurrentViewID = R.id.id_940_app;
            } else if (nID == R.id.id_950_app) {
                if (View.VISIBLE != mV950.getVisibility()) {
                    mV950.setVisibility(View.VISIBLE);
                }
                mnCurrentViewID = R.id.id_950_app;
            } else if (nID == R.id.id_960_app) {
                if (View.VISIBLE != mV960.getVisibility()) {
                    mV960.setVisibility(View.VISIBLE);
                }
                mnCurrentViewID = R.id.id_960_app;
            } else if (nID == R.id.id_970_app) {
                if (View.VISIBLE != mV970.getVisibility()) {
                    mV970.setVisibility(View.VISIBLE);
                }
                mnCurrentViewID = R.id.id_970_app;
            } else if (nID == R.id.id_980_app) {
                if (View.VISIBLE != mV980.getVisibility()) {
                    mV980.setVisibility(View.VISIBLE);
                }
                mnCurrentViewID = R.id.id_980_app;
            } else if (nID == R.id.id_990_app) {
                if (View.VISIBLE != mV990.getVisibility()) {
                    mV990.setVisibility(View.VISIBLE);
                }
                // onStart runs each time 990 becomes the target from another panel, but not when
                // 990 is already current, because the outer id check skips the whole switch.
                mL990.onStart();

                mnCurrentViewID = R.id.id_990_app;
            } else if (nID == R.id.id_991_app) {
                if (View.VISIBLE != mV991.getVisibility()) {
                    mV991.setVisibility(View.VISIBLE);
                }

                mnCurrentViewID = R.id.id_991_app;
            } else if (nID == R.id.id_995_app) {
                if (View.VISIBLE != mV995.getVisibility()) {
                    mV995.setVisibility(View.VISIBLE);
                }
                mnCurrentViewID = R.id.id_995_app;
            }
        }
    }

    /**
     * Gives callers the same main-looper handler that RomUpgradeManager receives, so messages they
     * post take the routing in handleMessage.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }
}
