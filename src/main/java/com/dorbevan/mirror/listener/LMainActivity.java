/*
 * Acts as the hub for the mirror screens: SetOnClickListener binds four panel views and one more
 * view to a click listener that forwards each clicked view to LejaProjectManager, initialises
 * their DataManager panels and gives RomUpgradeManager a main-thread handler. That handler turns
 * message 12 into an upgrade query and message 0 into stopping the upgrade and requesting the 991
 * view. registerReceiver and onDestory pair up to attach and detach the network broadcast receiver
 * and the signal strength listener. Device replies arrive in onRespose and go to LPHudProxyParser
 * as JSON.
 */
package com.dorbevan.mirror.listener;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirror.NetstateReceiver;
import com.dorbevan.mirror.PhoneState;
import com.dorbevan.mirror.autonavi.NaviReceiver;
import com.dorbevan.mirror.lpproxy.LPHudProxyParser;
import com.dorbevan.mirror.lpproxy.LPReceiver;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpgradeManager;
import com.dorbevan.mirror.viewsdm.DataManager;
import com.dorbevan.mirrorsdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LMainActivity extends LBaseView implements LejaProjectManager.INetStatusInterface,
        LejaProjectManager.SendCB{
    private static final String TAG = LMainActivity.class.getSimpleName();

    /**
     * Each 9xx panel gets its root view and this object, through which it calls switch2View.
     */
    protected interface Iv9xxListener {
        void init(View vRoot, LMainActivity baseListener);
    }

    private myOnClickListener mClick = new myOnClickListener();
    int mnCurrentViewID = -1;

    View mV110 = null;
    View mV120 = null;
    View mV210 = null;
    View mV220 = null;

    /**
     * Created once here; SendNaviMsg and SendMsg call their onReceive directly with a null context
     * instead of through a registered broadcast.
     */
    LPReceiver mlpReceiver = new LPReceiver();
    NaviReceiver mNaviReceiver = new NaviReceiver();
    NetstateReceiver mNetReceiver = null;

    TelephonyManager mTelephonyManager = null;
    PhoneState moPhoneState = new PhoneState();

    public void registerReceiver(Context context){
        // The network receiver is registered only once until onDestory clears it, but the signal
        // strength listener is registered again on every call with a non-null context.
        if( mNetReceiver == null && context != null) {
            mNetReceiver = new NetstateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态变化的Action
            context.registerReceiver(mNetReceiver, intentFilter);
        }
        if( context != null ) {
            mTelephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
            // onDestory sets moPhoneState to null, so it is rebuilt here before listening again.
            if( moPhoneState == null)
                moPhoneState = new PhoneState();

            mTelephonyManager.listen(moPhoneState, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    public void onDestory(Context context){
        // mNetReceiver is cleared after this, so a later registerReceiver call registers it
        // again.
        if( mNetReceiver != null && context != null) {
            context.unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }

        // Listening with LISTEN_NONE detaches the signal strength listener before both references
        // are dropped.
        if(mTelephonyManager != null){
            mTelephonyManager.listen(moPhoneState,PhoneStateListener.LISTEN_NONE);
            moPhoneState = null;
            mTelephonyManager = null;
        }
    }

    public void SendNaviMsg(Intent intent){
        mNaviReceiver.onReceive(null,intent);
    }
    public void SendMsg(Intent intent){
        mlpReceiver.onReceive(null,intent);
    }

    @Override
    public void SetOnClickListener(View oView){
        // Each of the four ids and id_410 must exist under oView; a missing one gives null from
        // findViewById and the setOnClickListener call throws.
        if( oView != null) {
            mV110 = oView.findViewById(R.id.id_110);
            mV110.setOnClickListener(mClick);

            mV120 = oView.findViewById(R.id.id_120);
            mV120.setOnClickListener(mClick);

            mV210 = oView.findViewById(R.id.id_210);
            mV210.setOnClickListener(mClick);

            mV220 = oView.findViewById(R.id.id_220);
            mV220.setOnClickListener(mClick);

            oView.findViewById(R.id.id_410).setOnClickListener(mClick);

            DataManager.getInstance().getDM110().init(mV110);
            DataManager.getInstance().getDM120().init(mV120);
            DataManager.getInstance().getDM210().init(mV210);
            DataManager.getInstance().getDM220().init(mV220);
            DataManager.getInstance().getDM110().getListenerStart();

            // Messages sent through this handler reach handleMessage below on the main thread.
            RomUpgradeManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key press unhandled.
        return false;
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

    @Override
    public void onConnectedByAOA() {
        Log.d(TAG, "onConnectedByAOA: ");
        // The HUD resolution is requested on an AOA connect only while mbGetResolution is false.
        if(!mbGetResolution)
        LPHudProxyParser.GetHudResolution(this);
    }

    @Override
    public void onStopofAOA() {
        Log.d(TAG, "onStopofAOA: ");
    }

    @Override
    public void onErrorofAOA() {
        Log.d(TAG, "onErrorofAOA: ");
    }

    @Override
    public boolean onOpenAPofWireless(){
        return true;
    }

    @Override
    public void onStopofWireless() {

    }

    @Override
    public void onStopofProject(){

    }

    @Override
    public void onErrorofWireless() {

    }

    boolean mbGetResolution = false;

    @Override
    public void onFinish() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onRespose(int nType, byte[] buffer, int nLen) {
        if (buffer != null) {
            // Skips an 8-byte header counted in nLen, e.g. nLen 20 decodes 12 bytes with the
            // platform charset; an nLen below 8 throws.
            String strRes = new String(buffer, 8, nLen - 8);
            try {
                // Text that is not valid JSON is printed and dropped.
                LPHudProxyParser.ParserAll(new JSONObject(strRes));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    class myOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int id = v.getId();

            // Every click, whichever view it came from, hands that view to LejaProjectManager.
            LejaProjectManager.getInstance(null).setView2Project(v);
        }

    }

    public void switch2View(int nID) {
        Log.i(TAG, "switch2View: from: " + mnCurrentViewID + " to: " + nID);
        if (mnCurrentViewID == nID) {

        }
    }


    public void onError(int nErrorCode){
    }


    /**
     * Bound to the main looper so the upgrade steps and switch2View run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: " + msg.toString());
            switch (msg.what) {
                case 12:
                    // Queries for an upgrade using the project context and the version from the
                    // 980 data manager.
                    RomUpgradeManager.getInstance().queryUpgrade(LejaProjectManager.getInstance(null).getContext(), DataManager.getInstance().getDM980().getVersion(false));
                    break;

                case 0:
                    // Stops the upgrade before requesting the 991 view; other message codes are
                    // ignored.
                    RomUpgradeManager.getInstance().stop();
                    LMainActivity.this.switch2View(R.id.id_991_app);
                    break;
                default:
                    break;
            }
        }
    };

    public Handler getHandler() {
        return mHandler;
    }

}
