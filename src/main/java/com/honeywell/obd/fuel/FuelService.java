/*
 * A bound service that samples fuel data over Bluetooth and reports it through a remote
 * FuelListener. setCarData starts a run by loading a detection script and a fuel script keyed by
 * the car's Pp-Cx-Ssnf string. The run polls 01 0C until RPM is above zero, then probes 01 10, 01
 * 0B and 01 43 to pick model group A, B or C, and fetches that group's PID list. It then loops:
 * sample each PID, compute instant consumption, log and call the sampling script, compute average
 * consumption, and sample again. Every step chains through callbacks and stops once running is
 * false; startUploadThread ends the run.
 */
package com.honeywell.obd.fuel;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.honeywell.obd.FuelListener;
import com.honeywell.obd.FuelService2;
import com.honeywell.obd.bean.CarData;
import com.honeywell.obd.bean.ErrorInfo;
import com.honeywell.obd.bean.FuelParams;
import com.honeywell.obd.bluetooth.SppService;
import com.honeywell.obd.callback.DataCallback;
import com.honeywell.obd.callback.SingleCallback;
import com.honeywell.obd.net.HoneySDK;
import com.honeywell.obd.script.PidScriptLoader;
import com.honeywell.obd.script.ScriptCallback;
import com.honeywell.obd.script.ScriptWebView;
import com.honeywell.obd.service.BtnConnectService;
import com.honeywell.obd.utils.DeviceInfo;
import com.honeywell.obd.utils.FileUploader;
import com.honeywell.obd.utils.IdGenerator;
import com.honeywell.obd.utils.PidUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FuelService extends Service {
    private SppService sppService;
    private String pidGroup;
    private CarData carData;
    private FuelListener remoteCallback;
    private FuelJsModel jsModel;
    private ScriptWebView parser;
    /**
     * Each reply is stored in pidResponses at the same index, and chooseGasModel reads those slots
     * by position.
     */
    private String[] pidCommands = new String[]{"01 10", "01 0B", "01 43"};
    private String[] pidResponses = new String[3];
    String lastResponse;
    private int sampleIndex;
    private boolean running;
    String logId;
    private StringBuffer logBuffer = new StringBuffer();
    FuelParams fuelParams = new FuelParams();
    private List<String> pidList = new ArrayList<>();
    private List<String> pidResults = new ArrayList<>();
    CountDownTimer retryTimer = new CountDownTimer(200, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            collectNextPid(sampleIndex);
        }
    };
    /**
     * True while the engine-off watch polls RPM; onAverageResult checks it so the sampling loop
     * does not restart during that watch.
     */
    private boolean waiting;
    private long startTime;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FuelService", "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.i("FuelService", "onDestroy");
        // A run still active at destroy time is closed through startUploadThread, so the log is
        // uploaded and initEndFuel is reported.
        if (running) {
            running = false;
            startUploadThread();
        }
        if (connectReceiver != null) {
            LocalBroadcastManager.getInstance(FuelService.this).unregisterReceiver(connectReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("FuelService", "onStartCommand");
        return super.onStartCommand(intent, 0, startId);
    }

    /**
     * query ignition
     */
    private void queryRpm() {
        sendPid("01 0C", (text) -> onRpmResult(text));
    }

    /**
     * Clearing running makes collectNextPid and onRpmResult return on their next call, which ends
     * both loops; remoteCallback must already be set through setFuelListener.
     */
    private void reportError(int code) {
        running = false;
        try {
            remoteCallback.initError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void collectResult(int index, String text) {
        // Appends either the numeric value as text or "NO DATA", so pidResults stays aligned by
        // index with pidList for uploadSamples.
        pidResults.add(PidUtils.isValid(text) ? String.valueOf(PidUtils.getValid(text)) : "NO DATA");
        collectNextPid(index + 1);
    }
    private String vin ="";
    /**
     * use script to deal with pid
     */
    private void loadCarProfile(CarData carData) {
        PidScriptLoader.loadDetectionScript(getApplicationContext(), String.format("%s-%s-%s", carData.getPp(), carData.getCx(), carData.getSsnf()), new ScriptCallback() {
            @Override
            public void onEmpty() {
                reportError(263);
            }

            @Override
            public void onResult(String script) {
                parser = new ScriptWebView(getApplicationContext(), script);
                initGasModel(carData);
            }
        });
    }

    private void applyFuelSummary(String text) {
        lastResponse = text;
        try {
            // Because FuelJsModel strips double quotes, a returned JSON object arrives with bare
            // backslashes where its quotes were; turning them back into quotes restores it, so
            // {\"a\":\"5\"} stripped to {\a\:\5\} becomes {"a":"5"}.
            JSONObject jsonObject = new JSONObject(text.replace("\\", "\""));
            fuelParams.setTotalgas(jsonObject.optString("totalgas"));
            // Averages of 50 or more are not stored, so the previous average is kept and reported
            // again.
            if (PidUtils.getValid(jsonObject.optString("averagegas")) < 50) {
                fuelParams.setAveragegas(jsonObject.optString("averagegas"));
            }
            remoteCallback.updateFuel(fuelParams);
        } catch (JSONException | RemoteException e) {
            reportError(261);
        }

    }

    private void chooseGasModel() {
        // Group B (01 43) takes priority over A (01 10), and A over C (01 0B); if no reply is
        // valid, error 265 ends the run.
        if (PidUtils.isValid(pidResponses[2])) {
            pidGroup = "B";
        } else if (PidUtils.isValid(pidResponses[0])) {
            pidGroup = "A";
        } else if (PidUtils.isValid(pidResponses[1])) {
            pidGroup = "C";
        } else {
            reportError(265);
            return;
        }
        requestInstantGas();
    }

    private void queryPid(int i) {
        if (i == 3) {
            chooseGasModel();
            return;
        }
        sendPid(pidCommands[i], (text) -> storePidResponse(i, text));
    }

    private void storePidResponse(int i, String text) {
        pidResponses[i] = text;
        queryPid(i + 1);
    }

    private void initGasModel(CarData carData) {
        //init js api
        PidScriptLoader.loadFuelScript(getApplicationContext(), String.format("%s-%s-%s", carData.getPp(), carData.getCx(), carData.getSsnf()), new ScriptCallback() {
            @Override
            public void onEmpty() {
                reportError(263);
            }

            @Override
            public void onResult(String script) {
                jsModel = new FuelJsModel(getApplicationContext(), script);
                //start queryRpm pid
                queryRpm();
            }
        });
    }

    private void updateInstantGas(String text) {
        // Instant values of 80 or more are dropped, but updateFuel still reports the current
        // parameters.
        if (PidUtils.getValid(text) < 80) {
            fuelParams.setInstantgas(text);
        }

        try {
            remoteCallback.updateFuel(fuelParams);
        } catch (RemoteException e) {
            reportError(261);
        }
    }

    private void requestInstantGas() {
        pidList.clear();
        jsModel.fetchPidList(pidGroup, (text) -> onPidListResult(text));

    }

    private void collectNextPid(int i) {
        if (!running) {
            return;
        }
        // A new round starting at index 0 discards the previous round's results.
        if (i == 0) {
            pidResults.clear();
        }
        if (i == pidList.size()) {
            computeResults();
            return;
        }
        sendPid(pidList.get(i), (text) -> collectResult(i, text));
    }

    private void onAverageResult(String text) {
        applyFuelSummary(text);
        if (!waiting) {
            collectNextPid(0);
        }
    }

    private void computeResults() {
        // Requires at least two results: index 0 is read as rotate and index 1 as speed.
        Double rotate = PidUtils.getValid(pidResults.get(0));
        Double speed = PidUtils.getValid(pidResults.get(1));
        fuelParams.setRotate(rotate.toString());
        fuelParams.setSpeed(speed.toString());
        // Zero rotation and zero speed start the engine-off watch, yet this round still finishes.
        // Otherwise, nonzero speed gives L/100Km and zero speed gives L/H; zero rotation with
        // nonzero speed leaves the unit unchanged.
        if (rotate == 0 && speed == 0) {
            waiting = true;
            startTime = System.currentTimeMillis();
            checkSamplingWindow();
        } else if (rotate != 0) {
            fuelParams.setUnit(speed != 0 ? "L/100Km" : "L/H");
        }
        finishSampling();
    }

    private void onVinResult(String text) {
        vin = text;
        // An empty or "null" result from the sampling script leaves vin empty, and it is passed
        // again in the next round.
        if (TextUtils.isEmpty(text) || text.equals("null")) {
            vin = "";
        }
        requestSummary();
    }

    private void checkSamplingWindow() {
        // Polls 01 0C back to back for up to one hour (60 × 60 × 1000 = 3,600,000 ms) after
        // startTime; after that, or once running is false, the run ends through startUploadThread.
        if (running && (System.currentTimeMillis() - startTime) <= (60 * 60 * 1000)) {
            //send rpm
            sendPid("01 0C", (text) -> onRpmCheck(text));
        } else {
            startUploadThread();
        }
    }

    /*
 car engine off continues for 60 minutes
 */
    private void onRpmCheck(String text) {
        // Any RPM above 0 leaves the waiting state and starts a new sampling round.
        if (PidUtils.getValid(text) > 0) {
            waiting = false;
            collectNextPid(0);
            return;
        }
        checkSamplingWindow();
    }

    private void onInstantResult(String text) {
        updateInstantGas(text);
        uploadSamples();
    }

    /**
     * Computes the instant fuel consumption from the sampled PIDs.
     */
    private void finishSampling() {
        jsModel.callInstantGas(pidGroup, carData.getPl(), pidResults, (text) -> onInstantResult(text));
    }

    private void uploadSamples() {
        String time = String.valueOf(System.currentTimeMillis());
        // Each log record is a timestamp line followed by one "pid value" line per result.
        logBuffer.append(time).append("\n");
        for (int i = 0; i < pidResults.size(); i++) {
            logBuffer.append(pidList.get(i)).append(" ").append(pidResults.get(i)).append("\n");
        }
        jsModel.callSampling(vin, pidGroup, carData.getPl(), time, pidResults, (text) -> onVinResult(text));
    }

    private void onPidListResult(String text) {
        // Strips the brackets and splits on commas without trimming, so [01 0C,01 0D] gives "01
        // 0C" and "01 0D"; requestInstantGas cleared pidList beforehand.
        text = text.replace("[", "").replace("]", "");
        String[] subs = text.split(",");
        pidList.addAll(Arrays.asList(subs));
        collectNextPid(0);
    }

    private void requestSummary() {
        jsModel.callAverageGas(vin, pidGroup, carData.getPl(), pidResults, (text) -> onAverageResult(text));
    }

    private void onRpmResult(String text) {
        if (!running) {
            return;
        }
        try {
            boolean ignition = PidUtils.getValid(text) > 0;
            // RPM above zero moves on to group probing and calls ignition(false); otherwise it
            // polls again at once and calls ignition(true).
            if (ignition) {
                queryPid(0);
                remoteCallback.ignition(false);
            } else {
                queryRpm();
                remoteCallback.ignition(true);
            }
        } catch (RemoteException e) {
            reportError(261);
        }
    }

    /**
     * Stops sampling, uploads the log and reports the end of fueling.
     */
    private void startUploadThread() {
        //stop looper
        running = false;
        try {
            logId = IdGenerator.generateId();
            //upload log
            uploadLog();
            remoteCallback.initEndFuel(fuelParams, logId);
        } catch (RemoteException e) {
            reportError(261);
        }
    }

    private void uploadLog() {
        // The upload runs on a new thread. The buffer is cleared and the service stopped only
        // after uploadFile returns; on IOException the log text is kept and the service keeps
        // running.
        new Thread(() -> upload()).start();
    }

    private void upload() {
        try {
            FileUploader.uploadFile("https://applog.example/" + DeviceInfo.getDeviceId(HoneySDK.getInstance().getContext()) + "/" + carData.getUser() + "/" + carData.getVin() + "_" + logId + "." + pidGroup, logBuffer.toString());
            logBuffer.setLength(0);
            stopSelf();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendPid(String pid, SingleCallback callback) {
        sppService.send(pid, new DataCallback() {
            @Override
            public void onData(ErrorInfo info) {
                // Any send error ends the run with code 257, regardless of the ErrorInfo contents.
                reportError(257);
            }

            @Override
            public void onMessage(String text) {
                parser.runScript(pid, text, callback);
            }
        });
    }

    BroadcastReceiver connectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only CONNECT_ERROR is handled; any other action in BtnConnectService's filter is
            // ignored.
            switch (intent.getAction()) {
                case "CONNECT_ERROR":
                    reportError(257);
                    break;
            }
        }
    };

    private Binder binder = new FuelService2.FuelServiceStub() {
        @Override
        public void startFuel() {
            // Clears running before stopSelf, so onDestroy skips startUploadThread and no log
            // upload or initEndFuel follows.
            running = false;
            stopSelf();
        }

        @Override
        public void setFuelListener(FuelListener cb) {
            remoteCallback = cb;
        }

        @Override
        public void setCarData(CarData data) {
            // Calls during an active run are ignored. Each new run resets vin, takes the shared
            // SppService, and registers connectReceiver, which onDestroy unregisters.
            if (!running) {
                vin = "";
                running = true;
                sppService = SppService.getInstance();
                carData = data;
                loadCarProfile(data);

                LocalBroadcastManager.getInstance(FuelService.this).registerReceiver(connectReceiver, BtnConnectService.getIntentFilter());
            }

        }
    };


}
