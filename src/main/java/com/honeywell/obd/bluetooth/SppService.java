/*
 * Singleton that keeps one SppConnection, opens it to a given device, and runs request and reply
 * exchanges over it. send writes a request string, remembers it with its callback, and starts a 10
 * second timer. Each received line goes to onPidResult, which stops the timer and then resends,
 * passes the line on, or reports "NO DATA". Connection results are copied into a static flag and
 * announced as local broadcasts, which need init to have supplied a Context first.
 */
package com.honeywell.obd.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.honeywell.obd.callback.DataCallback;
import com.honeywell.obd.bean.ErrorInfo;

public class SppService {
    @SuppressLint("StaticFieldLeak")
    private static SppService instance;
    private DataCallback pidCallBack;
    private SppConnection spp;
    private Context context;
    /**
     * Static, but written only by the listener of the current connection. send refuses to run
     * while it is false.
     */
    private static boolean isConnecting;
    private String pid;
    /**
     * Count of error-like replies in a row for the current request. It is reset to 0 when the
     * request or callback changes, when a valid reply arrives, or when the service gives up.
     */
    private  int numInvalid = 0;
    private String mDevice;
    private String mAddress;

    /**
     * Fires onFinish once, 10 s after start, if no reply cancelled it first, and reports "NO DATA"
     * to the latest callback.
     */
    private CountDownTimer timer = new CountDownTimer(10000,1000) {
        //毫秒级别
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            Log.i("123","超时");
            numInvalid = 0;
            pidCallBack.onMessage("NO DATA");
        }
    };

    private SppService() {
    }

    public static SppService getInstance(){
        if(instance == null){
            synchronized (SppService.class){
                if(instance == null){
                    instance = new SppService();
                }
            }
        }
        return instance;
    }

    private void initConnectionError(){
        if(context == null){
            return;
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("CONNECT_ERROR");
        localBroadcastManager.sendBroadcast(intent);
    }

    private void initConnectionSuccess(){
        if(context == null){
            return;
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("CONNECT_SUCCESS");
        localBroadcastManager.sendBroadcast(intent);
    }

    private void onPidResult(String line){
        // Lines that arrive with no pending request or callback are ignored.
        if(pidCallBack == null || TextUtils.isEmpty(pid)){
            return;
        }
        timer.cancel();
        // Error-like replies trigger resends: the first four raise numInvalid from 0 to 4 and
        // resend the same request. The fifth resets the count and reports "NO DATA".
        if (line.contains("ERROR") || line.contains("SEARCHING") || line.contains("STOPPED"))
        {
            if (numInvalid == 4) {
                numInvalid = 0;
                pidCallBack.onMessage("NO DATA");
                return;
            } else {
                numInvalid++;
                send(pid,pidCallBack);
                return;
            }
        }
        numInvalid = 0;
        // A reply is passed on only when it contains the request string. Any other line becomes
        // "NO DATA".
        if(line.contains(pid)){
            pidCallBack.onMessage(line);
            return;
        }
        pidCallBack.onMessage("NO DATA");
    }

    public synchronized void connect(Context homeContext,String device,String address){
        boolean isRepeated = false;
        // Compares against the name the connection reported, so a repeat call for the connected
        // device keeps the existing link.
        if(isIsConnecting() && mDevice != null && mDevice.equals(device)){
            isRepeated = true;   //同一个设备,且是已经连接上的不再初始化连接
        }
        if (!isRepeated) {
            SppConnection old = spp;
            if (old != null) {
                old.disconnect();
                old.stopConnection();
            }
            spp = new SppConnection(homeContext);

            spp.setConnectListener(new SppConnection.ConnectionListener(){
                @Override
                public void onDeviceDisconnected() {
                    Log.i("spp", "spp====>连接失败onDeviceDisconnected");
                    isConnecting = false;
                    initConnectionError();
                }
                @Override
                public void onDeviceConnected(String name, String address) {
                    Log.i("spp", "onDeviceConnected " + name + address);
                    isConnecting = true;
                    mDevice = name;
                    mAddress = address;
                    initConnectionSuccess();
                    Log.i("spp", "spp====>connect success");
                }
                @Override
                public void onDeviceConnectionFailed() {
                    Log.i("spp", "spp====>连接失败onDeviceConnectionFailed");
                    isConnecting = false;
                    initConnectionError();
                }
            });
            // If the adapter is off it is only switched on and no connection is tried, so the
            // caller must call connect again later.
            if (!spp.isAdapterEnabled()) {
                spp.enableAdapter();
            } else if (!spp.hasConnection()) {
                spp.createConnection();
                // Asks the new connection to start before connect is given the address. setSecure
                // starts it only if it reports idle.
                spp.setSecure(false);
                spp.connect( address );
            }
            spp.setDataListener((data, message) -> {
                onPidResult(message);
            });


        }
    }

    public synchronized void disconnect(){
        if(spp != null){
            spp.disconnect();
            spp.stopConnection();
        }
        mDevice = null;
        mAddress = null;
    }

    public void init(Context context){
        this.context = context;
    }

    public boolean isIsConnecting() {
        return isConnecting;
    }

    public void send(String pid,DataCallback pidCallBack){
        if(TextUtils.isEmpty(pid)) {
            if(pidCallBack == null){
                return;
            }
            pidCallBack.onData(ErrorInfo.missingParam());
            return;
        }
        if(!isIsConnecting()){
            if(pidCallBack == null){
                return;
            }
            pidCallBack.onData(ErrorInfo.connectionError());
            return;
        }
        // Resending the same request with the same callback keeps the invalid-reply count, which
        // is what keeps onPidResult's retries bounded.
        if (!pid.equals(this.pid) || pidCallBack != this.pidCallBack) {
            numInvalid = 0;
        }
        this.pid = pid;
        this.pidCallBack = pidCallBack;
        timer.start();
        spp.send(pid,true);
    }

    public String getDevice() {
        return mDevice;
    }

    public String getAddress() {
        return mAddress;
    }
}
