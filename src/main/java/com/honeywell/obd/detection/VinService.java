/*
 * Reads the vehicle VIN over the Bluetooth serial link. The static start method launches the
 * service and registers a one-shot local receiver that turns its success or error broadcast into a
 * VinCallback call. When the service handles its intent, it loads a detection script, builds a
 * ScriptWebView parser and takes the SppService instance. It then sends the first three initPids
 * commands, then AT DPN, then 09 02, each started from the previous reply's callback. The AT DPN
 * result is kept in ATDPN and joined to the 09 02 reply before parsing, and the parsed text is
 * broadcast as the VIN.
 */
package com.honeywell.obd.detection;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.honeywell.obd.api.callback.VinCallback;
import com.honeywell.obd.bean.ErrorInfo;
import com.honeywell.obd.bluetooth.SppService;
import com.honeywell.obd.callback.DataCallback;
import com.honeywell.obd.callback.SingleCallback;
import com.honeywell.obd.script.PidScriptLoader;
import com.honeywell.obd.script.ScriptCallback;
import com.honeywell.obd.script.ScriptWebView;

public class VinService extends IntentService {
    /**
     * Each action string is also used as its own extra key, so a receiver reads the payload under
     * the action it matched.
     */
    private static final String SUCCESS_ACTION = "VinService_SUCCESS_ACTION";
    private static final String ERROR_ACTION = "VinService_ERROR_ACTION";

    private SppService sppService;
    private ScriptWebView parseService;
    /**
     * Filled by initATDPN before initVin runs, because initVin appends it to the raw 09 02 reply.
     */
    private String ATDPN;
    /**
     * Only indices 0 to 2 are sent: initOBD switches to AT DPN when the index reaches 3, so the
     * fourth entry is not sent by this code.
     */
    String[] initPids = {"at ws", "at sp 00", "at h0", "01 0C"};

    public VinService() {
        super("VinService");
    }

    /**
     * The broadcast reaches the receiver registered in start, which passes the code to
     * VinCallback.error and then unregisters.
     */
    private void error(int ecode){
        LocalBroadcastManager.getInstance(VinService.this).sendBroadcast(new Intent(ERROR_ACTION).putExtra(ERROR_ACTION,ecode));
    }

    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SUCCESS_ACTION);
        intentFilter.addAction(ERROR_ACTION);
        return intentFilter;
    }

    private void initATDPN() {
        sendAndParse("AT DPN", (text) -> {
            ATDPN = text;
            initVin();
        });
    }

    /**
     * Each reply's callback calls the next index, so commands go out strictly one at a time. For
     * example, index 0 sends "at ws", its reply triggers index 1 "at sp 00", and so on until index
     * 3 hands over to AT DPN.
     */
    private void initOBD(int index) {
        if (index == 3) {
            initATDPN();
            return;
        }
        sendAndParse(initPids[index], (text) -> initOBD(index + 1));
    }

    private void initVin() {
        sppService.send("09 02", new DataCallback() {
            @Override
            public void onMessage(String text) {
                // Joins the raw reply and ATDPN with a quote-comma-quote separator, so a reply R
                // and DPN D become R","D and the script receives both values in one string.
                text += "\",\"" + ATDPN;
                parseService.runScript("09 02", text, (ecu) -> broadcastVin(ecu));
            }

            private void broadcastVin(String ecu) {
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(SUCCESS_ACTION).putExtra(SUCCESS_ACTION, ecu));
            }

            @Override
            public void onData(ErrorInfo info) {
                // Error code 257 maps to 4098 and any other code maps to 4099; either way the flow
                // ends with an error broadcast.
                if (info.getCode() != 257) {
                    error(4099);
                }else {
                    error(4098);
                }
            }
        });
    }

    public static void start(Context context, VinCallback cal) {
        context.startService(new Intent(context, VinService.class));
        // The receiver unregisters itself after the first SUCCESS or ERROR broadcast, so each
        // start call gets at most one callback; 4099 is used if the error extra is missing.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case SUCCESS_ACTION:
                        cal.vin(intent.getStringExtra(SUCCESS_ACTION));
                        break;
                    case ERROR_ACTION:
                        cal.error(intent.getIntExtra(ERROR_ACTION,4099));
                        break;
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }, getIntentFilter());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //init web script
        PidScriptLoader.loadDetectionScript(getApplicationContext(), "audi-A3-2000", new ScriptCallback() {
            @Override
            public void onEmpty() {
                error(4097);
            }

            @Override
            public void onResult(String script) {
                parseService = new ScriptWebView(getApplicationContext(), script);
                sppService = SppService.getInstance();
                //init obd board
                initOBD(0);
            }
        });
    }

    /**
     * On a reply, runs this command's parser script and passes its output to callback. On an
     * ErrorInfo whose code is not 257, the chain continues with "NO DATA" as the value, while code
     * 257 stops it with error 4099.
     */
    public void sendAndParse(String command, SingleCallback callback) {
        sppService.send(command, new DataCallback() {
            @Override
            public void onMessage(String text) {
                parseService.runScript(command, text, callback);
            }

            @Override
            public void onData(ErrorInfo info) {
                if (info.getCode() != 257) {
                    callback.onSuccess("NO DATA");
                }else {
                    error(4099);
                }
            }
        });
    }
}
