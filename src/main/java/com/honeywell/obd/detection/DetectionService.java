/*
 * Runs a vehicle diagnostic session over a Bluetooth OBD link as a bound service, driven by a
 * remote listener that receives progress, interim readings and the final result. Once car data
 * arrives, a detection script is loaded and the session moves forward as a chain of callbacks,
 * where each reply starts the next step: adapter setup, voltage source probe, ignition and VIN
 * checks, warm-up and idle readings, a voltage loop, then the configured PID flow, misfire and
 * oxygen passes. Readings collect in shared JSON fields that uploadResult assembles and posts. A
 * reported error, or a null listener at the next send, ends the chain and stops the service, and
 * destruction uploads the command log.
 */
package com.honeywell.obd.detection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.honeywell.obd.DetectionListener;
import com.honeywell.obd.DetectionService2;
import com.honeywell.obd.R;
import com.honeywell.obd.bean.CarData;
import com.honeywell.obd.bean.ErrorInfo;
import com.honeywell.obd.bean.Response;
import com.honeywell.obd.bluetooth.SppService;
import com.honeywell.obd.callback.DataCallback;
import com.honeywell.obd.callback.PairCallback;
import com.honeywell.obd.callback.SingleCallback;
import com.honeywell.obd.net.HoneySDK;
import com.honeywell.obd.net.task.AsyncRequest;
import com.honeywell.obd.net.task.HttpRequest;
import com.honeywell.obd.net.url.CarUrls;
import com.honeywell.obd.script.PidScriptLoader;
import com.honeywell.obd.script.ScriptCallback;
import com.honeywell.obd.script.ScriptWebView;
import com.honeywell.obd.service.BtnConnectService;
import com.honeywell.obd.utils.FileUploader;
import com.honeywell.obd.utils.DeviceInfo;
import com.honeywell.obd.utils.IdGenerator;
import com.honeywell.obd.utils.PidUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆检测服务
 */

public class DetectionService extends Service {

    /**
     * Binder returned by onBind. setCarData must follow setDetectionListener, because every send
     * helper stops the service while listener is null.
     */
    private Binder binder = new DetectionService2.DetectionServiceStub() {
        @Override
        public void startDetection() {
            // Ends the session rather than starting one: with listener cleared, any send still
            // pending stops the service at its null check instead of sending.
            stopSelf();
            listener = null;
        }

        @Override
        public void setDetectionListener(DetectionListener detectionListener) {
            DetectionService.this.listener = detectionListener;
        }

        @Override
        public void setCarData(final CarData data) {
            reportProgress(10);
            DetectionService.this.carData = data;
            bluetoothService = SppService.getInstance();
            // The script key joins getPp, getCx and getSsnf with hyphens, so "x", "y" and "z" give
            // "x-y-z". An empty result reports 263 and ends the session.
            PidScriptLoader.loadDetectionScript(getApplicationContext(),
                    String.format("%s-%s-%s", data.getPp(), data.getCx(), data.getSsnf()),
                    new ScriptCallback() {
                        @Override
                        public void onEmpty() {
                            reportError(263);
                        }

                        @Override
                        public void onResult(String script) {
                            // The script session, receiver and fresh containers must all exist
                            // before runInitStep, because every later step reads obdSession and
                            // writes into these fields.
                            obdSession = new ScriptWebView(getApplicationContext(), script);

                            // Unregistered in onDestroy.
                            LocalBroadcastManager.getInstance(DetectionService.this).registerReceiver(
                                    connectErrorReceiver, BtnConnectService.getIntentFilter());

                            initJsonArrays();
                            runInitStep(0);
                        }
                    }
            );
        }
    };
    /**
     * Built from the loaded script. sendCommand, sendRequest and onVinReceived pass raw replies
     * through it.
     */
    private ScriptWebView obdSession;
    private SppService bluetoothService;
    private DetectionListener listener;
    /**
     * Holds every command, raw reply and script result in order. uploadLog reads and clears it on
     * a background thread; StringBuffer's methods are synchronized.
     */
    private StringBuffer logBuffer = new StringBuffer();
    /**
     * Replaced by initJsonArrays for each loaded script and combined in uploadResult.
     */
    private JSONObject uploadJson, coolantJson, batteryJson;
    private JSONArray otherArray, missfireArray, oxygenArray, idleArray, initialArray;
    /**
     * v0 holds the single baseline from recordVoltage. v1 to v4 hold voltage samples sorted by the
     * engine speed read just before them in classifyVoltage.
     */
    private JSONArray batteryV4Array, batteryV3Array, batteryV2Array, batteryV1Array, batteryV0Array;
    /**
     * The array lengths fix the end indexes: 3 for runInitStep, 4 for runWarmupStep and 7 for
     * runIdleStep.
     */
    String[] initCommands = {"at ws", "at sp 00", "at h0"};
    String[] warmupPids = {"01 05", "01 67", "01 0F", "01 68"};
    /**
     * Indexes 5 and 6 ("01 11" and "01 45") go to jqcsJson in saveIdleValue; the rest go to
     * initialArray.
     */
    String[] idlePids = {"01 0F", "01 46", "01 05", "01 68", "01 67", "01 11", "01 45"};
    private String[] oxygenPids;
    /**
     * Raw idle replies keyed by PID. Only saveIdleValue fills it and only checkPidValidity reads
     * it.
     */
    Map<String, String> pidValues = new HashMap<>();
    private String[] pidFlow;
    private String[] missPids;
    /**
     * The voltage source chosen by PidUtils.voltagePid, re-read on every turn of the voltage loop.
     */
    private String currentPid;
    private CarData carData;
    private JSONObject jqcsJson;
    /**
     * The script result of "AT DPN", sent back to the script with the VIN reply. The upload uses
     * carData.getUser instead.
     */
    private String userName;

    /**
     * Oxygen PIDs whose probe reply passed PidUtils.isValidOxygen; only these are sampled by
     * runOxygenRecord.
     */
    private List<String> validOxygenPids = new ArrayList<>();

    /**
     * Reports 257, the same code that sendCommandSingle treats as fatal.
     */
    BroadcastReceiver connectErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "CONNECT_ERROR":
                    reportError(257);
                    break;
            }
        }
    };
    /**
     * Set when the protocol starts. Each "01 1F" entry stores whole seconds since then, so 95400
     * ms gives "95". lastTime marks the start of whichever timed window is running: 30 s for
     * engine speed, 120 s for the voltage loop, 15 s for oxygen.
     */
    private long startTime;
    private long lastTime;

    /**
     * Because the containers are replaced rather than cleared, a repeated setCarData starts from
     * empty results.
     */
    private void initJsonArrays() {
        uploadJson = new JSONObject();
        batteryJson = new JSONObject();
        coolantJson = new JSONObject();
        oxygenArray = new JSONArray();
        otherArray = new JSONArray();
        idleArray = new JSONArray();
        initialArray = new JSONArray();
        missfireArray = new JSONArray();
        batteryV0Array = new JSONArray();
        batteryV1Array = new JSONArray();
        batteryV2Array = new JSONArray();
        batteryV3Array = new JSONArray();
        batteryV4Array = new JSONArray();
        jqcsJson = new JSONObject();
        validOxygenPids.clear();
    }


    /**
     * Sends the three init commands in order, each after the previous reply. sendCommandSingle
     * turns most errors into "NO DATA", so a failed command still advances. Case 3 starts the
     * voltage probe.
     */
    private void runInitStep(int i) {
        switch (i) {
            case 3:
                lastTime = System.currentTimeMillis();
                requestVoltage();
                reportProgress(20);
                return;
            default:
                sendCommandSingle(initCommands[i], s -> {
                    advanceInitStep(i);
                });
        }
    }

    /**
     * The first oxygen pass probes each PID once and keeps only valid ones. With none valid,
     * sampling is skipped and the results go straight to upload.
     */
    private void runOxygenStep(int startIndex) {
        if (startIndex < oxygenPids.length) {
            sendCommandSingle(oxygenPids[startIndex],
                    s -> {
                        checkOxygen(startIndex, s);
                    });
        } else {
            if (validOxygenPids.size() > 0) {
                // Resetting lastTime makes retryOxygen's 15 s window count from the first sample
                // round.
                lastTime = System.currentTimeMillis();
                runOxygenRecord(0);
            } else {
                uploadResult();
            }
        }
    }


    private void checkOxygen(int i, String s) {
        if (PidUtils.isValidOxygen(s)) {
            validOxygenPids.add(oxygenPids[i]);
        }
        runOxygenStep(i + 1);
    }

    /**
     * Each round appends one sample per valid PID, so a PID appears once per round in oxygenArray.
     */
    private void saveOxygenResponse(int i, String s) {
        putToArray(oxygenArray, validOxygenPids.get(i), s);
        runOxygenRecord(i + 1);
    }

    private void runOxygenRecord(int i) {
        if (i < validOxygenPids.size()) {
            sendCommandSingle(validOxygenPids.get(i), s -> {
                saveOxygenResponse(i, s);
            });
            return;
        }
        // After the last valid PID, retryOxygen decides whether another round starts.
        retryOxygen();
    }

    /**
     * Reads go through sendRequest, so checkTemperature sees the script result. Reaching index 4
     * means all four PIDs returned "NO DATA", and only that path reports 30.
     */
    private void runWarmupStep(int startIndex) {
        if (startIndex == 4) {
            runIdleStep(0);
            reportProgress(30);
        } else {
            sendRequest(warmupPids[startIndex], s -> {
                checkTemperature(startIndex, s);
            });
        }
    }

    /**
     * The first PID that has data ends the warm-up loop, and the remaining PIDs are not read. A
     * value of 50 or more calls temperature(): 62 notifies and 45 does not, and both cases move on
     * to the idle readings.
     */
    private void checkTemperature(int startIndex, String s) {
        if (!"NO DATA".equals(s)) {
            if (PidUtils.getValid(s) >= 50) {
                try {
                    listener.temperature();
                } catch (RemoteException e) {
                    reportError(261);
                }
            }
            runIdleStep(0);
        } else {
            runWarmupStep(startIndex + 1);
        }
    }

    /**
     * Stores one misfire reply and moves to the next PID.
     */
    private void runMissFire(int i, String s) {
        putToArray(missfireArray, missPids[i], s);
        runMissStep(i + 1);
    }

    /**
     * The callback gets the raw reply and the script result as (raw, scripted). With a null
     * listener the service stops and the callback never runs, which is how a chain ends after
     * reportError.
     */
    private void sendCommand(String command, final PairCallback callback) {
        logBuffer.append(command).append("\n");
        if (listener == null) {
            stopSelf();
            return;
        }
        bluetoothService.send(command, new DataCallback() {
            @Override
            public void onMessage(String s) {
                logBuffer.append(s).append("\n");
                obdSession.runScript(command, s, s2 -> {
                    deliverResult(callback, s, s2);
                });
            }

            private void deliverResult(PairCallback pairCallback, String s, String s1) {
                logBuffer.append(s1).append("\n");
                pairCallback.onSuccess(s, s1);
            }

            @Override
            public void onData(ErrorInfo error) {
                // Any Bluetooth error here ends the session, unlike in sendCommandSingle.
                reportError(error.getCode());
            }
        });
    }

    /**
     * Passes the raw reply without the script. Any error code other than 257 becomes a "NO DATA"
     * reply, so the chain stores that and reads the next PID.
     */
    private void sendCommandSingle(String command, SingleCallback callback) {
        logBuffer.append(command).append("\n");
        if (listener == null) {
            stopSelf();
            return;
        }
        bluetoothService.send(command, new DataCallback() {
            @Override
            public void onMessage(String s) {
                logBuffer.append(s).append("\n");
                callback.onSuccess(s);
            }

            @Override
            public void onData(ErrorInfo error) {
                if (error.getCode() != 257) {
                    callback.onSuccess("NO DATA");
                } else {
                    reportError(error.getCode());
                }
            }
        });
    }

    /**
     * Like sendCommand, but it passes on only the script result.
     */
    public void sendRequest(String command, SingleCallback callback) {
        logBuffer.append(command).append("\n");
        if (listener == null) {
            stopSelf();
            return;
        }
        bluetoothService.send(command, new DataCallback() {
            @Override
            public void onMessage(String s) {
                logBuffer.append(s).append("\n");
                obdSession.runScript(command, s, s1 -> {
                    deliverResult(callback, s1);
                });
            }

            private void deliverResult(SingleCallback singleCallback, String s) {
                logBuffer.append(s).append("\n");
                singleCallback.onSuccess(s);
            }

            @Override
            public void onData(ErrorInfo error) {
                reportError(error.getCode());
            }
        });
    }

    /**
     * Each entry is a one-key object: "01 05" with "7B" appends {"01 05":"7B"}. A JSONException
     * ends the session with code 0.
     */
    private void putToArray(JSONArray array1, String s, String s1) {
        try {
            array1.put(new JSONObject().put(s, s1));
        } catch (JSONException e2) {
            reportError(0);
        }
    }

    /**
     * Unlike putToArray, a second value under the same key replaces the first.
     */
    private void putToObject(JSONObject object, String s, String s1) {
        try {
            object.put(s, s1);
        } catch (JSONException e2) {
            reportError(0);
        }
    }

    private void startProtocol() {
        startTime = System.currentTimeMillis();
        // The raw reply and the script result go to startDetection.
        sendCommand("AT DPN", (s, s1) -> startDetection(s, s1));
    }


    /**
     * The listener is notified once and then cleared, so pending sends stop the service at their
     * null check. stopSelf runs whether or not the remote call throws.
     */
    private void reportError(int i) {
        try {
            if (listener != null) {
                listener.initError(i);
            }
            listener = null;
            stopSelf();
        } catch (RemoteException e) {
            listener = null;
            stopSelf();
        }
    }

    /**
     * Works with checkRpm as a loop. A "NO DATA" reply, or a value of 0 or less, asks again within
     * the 30 s window. The first positive value starts the protocol and reports
     * ignitionHeat(true).
     */
    private void checkIgnition(String s) {
        try {
            if (s.contains("NO DATA") || s.contains("NO DATA")) {
                checkRpm();
            } else {
                double ignition = PidUtils.getValid(s);
                if (ignition > 0) {
                    //点火开始
                    startProtocol();
                    if (listener != null) {
                        listener.ignitionHeat(true);
                    }
                } else {
                    //点火失败
                    if (listener == null) {
                        stopSelf();
                        return;
                    }
                    // Each failed reading reports ignitionHeat(false) before the next try.
                    listener.ignitionHeat(false);
                    checkRpm();
                }
            }
        } catch (RemoteException e) {
            reportError(0);
        }
    }


    /**
     * Once 30 s have passed since recordVoltage set lastTime, the session ends with 260. Otherwise
     * "01 0C" is read through the script.
     */
    private void checkRpm() {
        //在30秒内查找rpm（转速）
        if (System.currentTimeMillis() - lastTime < 30 * 1000) {
            sendRequest("01 0C", s -> {
                checkIgnition(s);
            });
        } else {
            reportError(260);
        }
    }

    /**
     * Reads the voltage source right after each speed reading, so every voltage sample is paired
     * with the speed that came before it.
     */
    private void onRpmReading(String s) {
        sendCommandSingle(currentPid, s2 -> {
            logSpeedVoltage(s, s2);
        });
    }

    private void logSpeedVoltage(String s, String s2) {
        Log.i("123", "转速====>" + s + "电压======>" + s2);
        //数据保存
        classifyVoltage(s, s2);
    }

    /**
     * After the last misfire PID the oxygen passes begin.
     */
    private void runMissStep(int startIndex) {
        if (startIndex < missPids.length) {
            sendCommandSingle(missPids[startIndex],
                    s -> {
                        runMissFire(startIndex, s);
                    });
        } else {
            loadOxygenPids();
        }

    }

    /**
     * Walks pidFlow from resources. "01 1F" is never sent; its entry stores the seconds elapsed
     * since startTime instead.
     */
    private void runFlowStep(int i) {
        if (i < pidFlow.length) {
            //其他试错数据
            if (pidFlow[i].equals("01 1F")) {
                putToArray(otherArray, pidFlow[i], String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                runFlowStep(i + 1);
            } else {
                sendCommandSingle(pidFlow[i], s -> {
                    saveOtherValue(i, s);
                });
            }
        } else {
            loadMissPids();
        }

    }

    private void saveOtherValue(int i, String s) {
        putToArray(otherArray, pidFlow[i], s);
        runFlowStep(i + 1);
    }

    private void advanceInitStep(int i) {
        runInitStep(i + 1);
    }

    /**
     * The probe sends "01 42" and then "AT RV". recordVoltage receives both raw replies and both
     * script results.
     */
    private void requestVoltage() {
        sendCommand("01 42", (s, s1) -> readVoltage(s, s1));
    }

    /**
     * 读取电压值
     */
    private void readVoltage(String s, String s2) {
        // The "01 42" pair, s and s2, is kept in the closure while "AT RV" is sent, so all four
        // values reach recordVoltage.
        sendCommand("AT RV", (s4, s5) -> {
            recordVoltage(s2, s, s4, s5);
        });
    }

    /**
     * voltagePid picks the source from the two script results. The raw reply from the matching
     * command becomes the only v0 entry; any other result leaves v0 empty.
     */
    private void recordVoltage(String s2, String s, String s4, String s5) {
        currentPid = PidUtils.voltagePid(s2, s5);
        Log.i("123", currentPid);
        if (currentPid.equals("AT RV")) {
            putToArray(batteryV0Array, currentPid, s4);
        }
        if (currentPid.equals("01 42")) {
            putToArray(batteryV0Array, currentPid, s);
        }
        // Starts checkRpm's 30 s window.
        lastTime = System.currentTimeMillis();
        checkRpm();
    }

    /**
     * Sorts by the speed value: above 1000 goes to v1, above 950 to v2, above 850 to v3, and the
     * rest to v4. So 1200 lands in v1 and the loop goes on, 900 lands in v3 and goes on, and 800
     * lands in v4 and ends the loop.
     */
    private void classifyVoltage(String hex, String s) {
        if (PidUtils.getValid(hex) > 1000) {
            putToArray(batteryV1Array, currentPid, s);
            checkVoltage();
        } else if (PidUtils.getValid(hex) > 950) {
            putToArray(batteryV2Array, currentPid, s);
            checkVoltage();
        } else if (PidUtils.getValid(hex) > 850) {
            putToArray(batteryV3Array, currentPid, s);
            checkVoltage();
        } else {
            putToArray(batteryV4Array, currentPid, s);
            checkPidValidity();
        }
    }

    /**
     * The voltage loop repeats speed and voltage pairs until the speed falls to 850 or below, or
     * 120 s pass since runIdleStep set lastTime. In the second case one final voltage reading goes
     * to v4. An empty currentPid skips the loop.
     */
    private void checkVoltage() {
        if (System.currentTimeMillis() - lastTime > 120 * 1000) {
            sendCommandSingle(currentPid, s -> {
                onVoltageDone(s);
            });
        } else {
            if (TextUtils.isEmpty(currentPid)) {
                checkPidValidity();
            } else {
                sendRequest("01 0C", s -> {
                    onRpmReading(s);
                });
            }
        }

    }

    private void onVoltageDone(String s) {
        putToArray(batteryV4Array, currentPid, s);
        checkPidValidity();
    }

    private void loadMissPids() {
        reportProgress(80);
        missPids = getResources().getStringArray(R.array.pid_miss);
        runMissStep(0);
    }

    private void loadOxygenPids() {
        reportProgress(90);
        oxygenPids = getResources().getStringArray(R.array.pid_oxygen);
        runOxygenStep(0);
    }

    /**
     * Full rounds repeat until 15 s have passed since the first round began. The check runs only
     * between rounds, so the last round can finish after the window.
     */
    private void retryOxygen() {
        if (System.currentTimeMillis() - lastTime < 15 * 1000) {
            runOxygenRecord(0);
        } else {
            uploadResult();
        }
    }

    /**
     * Builds a single body: Others, OxygenSensor, Missfire, Battery with v0 to v4, JQCS, Coolant,
     * Vin, UserName and TimeStamp, plus ATDPN, which startDetection stored earlier.
     */
    private void uploadResult() {
        reportProgress(99);
        try {
            uploadJson.put("Others", otherArray);
            uploadJson.put("OxygenSensor", oxygenArray);
            uploadJson.put("Missfire", missfireArray);

            batteryJson.put("v0", batteryV0Array);
            batteryJson.put("v1", batteryV1Array);
            batteryJson.put("v2", batteryV2Array);
            batteryJson.put("v3", batteryV3Array);
            batteryJson.put("v4", batteryV4Array);

            uploadJson.put("Battery", batteryJson);

            // idleValue holds idleArray, the readings taken after the voltage loop. initialValue
            // holds initialArray, the idle PID pass.
            coolantJson.put("idleValue", idleArray);
            uploadJson.put("JQCS", jqcsJson);

            coolantJson.put("initialValue", initialArray);
            uploadJson.put("Coolant", coolantJson);
            // Vin and UserName come from the client's carData, not from the vehicle's reply or the
            // userName field.
            uploadJson.put("Vin", carData.getVin());
            uploadJson.put("UserName", carData.getUser());

            // The same stamp goes into the upload and, as "time", into the result given to the
            // listener.
            final String timeStamp = IdGenerator.generate();
            uploadJson.put("TimeStamp", timeStamp);

            new HttpRequest(AsyncRequest.METHOD_POST).setListener(
                    new AsyncRequest.Listener() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getMessage());
                                jsonObject.put("time", timeStamp);
                                // Errcode 100 means success, and the server JSON with "time" added
                                // goes to detectionOver. Any other code, including 0 when Errcode
                                // is absent, is passed to reportError.
                                int errorCode = jsonObject.optInt("Errcode");
                                if (errorCode == 100) {
                                    if (listener != null) {
                                        listener.detectionOver(jsonObject.toString());
                                        stopSelf();
                                    }
                                } else {
                                    reportError(errorCode);
                                }
                            } catch (JSONException | RemoteException e) {
                                reportError(261);
                            }
                        }

                        @Override
                        public void onFailure(Response response) {
                            // Reports 263, the same code used for a missing script.
                            reportError(263);
                        }
                    }
            ).execute(CarUrls.uploadMetadataUrl(), uploadJson.toString(), HoneySDK.getInstance().getSesionId());

        } catch (JSONException e) {
            reportError(261);
        }
    }


    /**
     * If any of four idle readings was valid, one more set of readings goes into idleArray before
     * the PID flow. Otherwise the flow starts directly.
     */
    private void checkPidValidity() {
        reportProgress(50);
        if (PidUtils.isValid(pidValues.get("01 05")) || PidUtils.isValid(pidValues.get("01 0F"))
                || PidUtils.isValid(pidValues.get("01 46")) || PidUtils.isValid(pidValues.get("01 68"))) {
            sendCommandSingle("01 05", s -> {
                onInitialReading(s);
            });
        } else {
            loadPidFlow();
        }

    }

    /**
     * Stores the elapsed seconds as "01 1F", then "01 05", then "01 11" and "01 45" through
     * handleTempSensor and onFinalSensor.
     */
    private void onInitialReading(String s) {
        putToArray(idleArray, "01 1F", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
        putToArray(idleArray, "01 05", s);
        sendCommandSingle("01 11", s1 -> {
            handleTempSensor(s1);
        });
    }

    private void saveIdleValue(int i, String s) {
        // Stores the raw reply for checkPidValidity.
        pidValues.put(idlePids[i], s);
        if (i == 5 || i == 6) {
            putToObject(jqcsJson, idlePids[i], s);
        } else {
            putToArray(initialArray, idlePids[i], s);
        }
        runIdleStep(i + 1);
    }

    private void handleTempSensor(String s) {
        putToArray(idleArray, "01 11", s);
        sendCommandSingle("01 45", s1 -> {
            onFinalSensor(s1);
        });
    }

    private void onFinalSensor(String s) {
        putToArray(idleArray, "01 45", s);
        loadPidFlow();
    }

    private void loadPidFlow() {
        reportProgress(60);
        pidFlow = getResources().getStringArray(R.array.pid_flow);
        runFlowStep(0);
    }

    /**
     * Reports the script's VIN to the listener and then compares it. An empty reply passes, as
     * does one containing "NO DATA" or the client's VIN: with client VIN "ABC", "XABC" passes and
     * "XYZ" ends the session with 262.
     */
    private void verifyVin(String s) {
        Log.i("123", "实际车 vin====>" + s);
        if (listener == null) {
            stopSelf();
            return;
        }
        try {
            listener.carVin(s);
        } catch (RemoteException e) {
            reportError(261);
        }
        logBuffer.append(String.format("实际车 vin====>%s", s)).append("\n");
        if (!TextUtils.isEmpty(s) && !s.contains("NO DATA") && !s.contains(carData.getVin())) {
            reportError(262);
        } else {
            runWarmupStep(0);
        }
    }

    /**
     * Reads the seven idle PIDs one at a time. Case 7 starts the 120 s voltage window before
     * calling checkVoltage.
     */
    private void runIdleStep(int i) {
        switch (i) {
            case 7:
                lastTime = System.currentTimeMillis();
                checkVoltage();
                reportProgress(40);
                break;
            default:
                sendCommandSingle(idlePids[i], new SingleCallback() {
                    @Override
                    public void onSuccess(String s) {
                        saveIdleValue(i, s);
                    }
                });
        }
    }


    /**
     * s1, the script result, becomes userName. The raw reply, passed in as vin, is stored under
     * "ATDPN".
     */
    private void startDetection(String vin, String s1) {
        this.userName = s1;
        putToObject(uploadJson, "ATDPN", vin);
        lastTime = System.currentTimeMillis();
        requestVin();
    }

    private void requestVin() {
        logBuffer.append(String.format("用户的 vin%s", carData.getVin())).append("\n");
        Log.i("123", "用户的 vin====>" + carData.getVin());
        // The VIN request goes out raw; onVinReceived runs the script on it itself.
        sendCommandSingle("09 02", s -> {
            onVinReceived(s);
        });
    }

    private void onVinReceived(String s) {
        Log.i("123", "实际车 vin 原始====>" + s);
        logBuffer.append(String.format("实际车 vin 原始====>%s", s)).append("\n");
        // ScriptWebView quotes the text for the script, so the raw reply goes as it came, with
        // userName after a quote-comma-quote, as VinService sends it.
        obdSession.runScript("09 02", s + "\",\"" + userName, s1 -> {
            verifyVin(s1);
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The log upload starts on its own thread before the receiver is removed, so it can still
        // be running after the service is torn down.
        uploadLogAsync();
        if (connectErrorReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(connectErrorReceiver);
        }
        super.onDestroy();
    }

    private void uploadLogAsync() {
        new Thread(() -> uploadLog()).start();
    }

    private void uploadLog() {
        // Without setCarData there is no VIN or user to name the log, so nothing is uploaded and
        // the buffer is kept.
        if (carData == null) {
            return;
        }
        // The path joins the device id, user, VIN and a generated stamp. User "u1", VIN "V1" and
        // stamp "T" end in "/u1/detectionV1_T.log".
        String timeStamp = IdGenerator.generate();
        try {
            String uuid = DeviceInfo.getDeviceId(HoneySDK.getInstance().getContext());
            String url = "https://applog.obd-logs.example/" + uuid
                    + "/" + carData.getUser() + "/detection" + carData.getVin() + "_" + timeStamp + ".log";
            FileUploader.uploadFile(url, logBuffer.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even when the upload throws, so a failed log is not sent again.
        logBuffer.setLength(0);
    }

    /**
     * Skipped without a listener. A failed remote call ends the session with code 0.
     */
    private void reportProgress(int progress) {
        if (listener != null) {
            try {
                listener.initProgress(progress);
            } catch (RemoteException e) {
                reportError(0);
            }
        }
    }


}
