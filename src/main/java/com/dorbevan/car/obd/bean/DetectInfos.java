/*
 * Parses a diagnostic JSON report and stores its four sections in shared static beans that callers
 * read through the getters. decodeResult expects an object whose "Data" member holds Battery,
 * Coolant, Integrated and Missfire objects, and it copies each field as a string into the matching
 * bean. Because the beans are static and updated in place, every reader sees the latest decode,
 * and values persist until a later complete report overwrites them.
 */
package com.dorbevan.car.obd.bean;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectInfos {

    private static final String TAG = "DetectInfos";


    /**
     * Created once at class load and never replaced, so references handed out by the getters stay
     * valid and show later updates.
     */
    private static BatteryInfo batteryInfo = new BatteryInfo();
    private static Coolant coolant = new Coolant();
    private static Integrated integrated = new Integrated();
    private static Missfire missfire = new Missfire();

    /**
     * 解码数据
     *
     * @param dataSource
     */
    public static void decodeResult(String dataSource) {
        try {
            // Null or empty input returns without touching the stored values.
            if (!TextUtils.isEmpty(dataSource)) {

                AILog.d(TAG, "===JsonData===" + dataSource);
                // Only this constructor can throw JSONException here, since the opt lookups return
                // null or empty instead; a malformed string therefore fails before any bean is
                // modified.
                JSONObject jsonObject = new JSONObject(dataSource);
                JSONObject dataObj = jsonObject.optJSONObject("Data");
                // If any section is missing or is not an object, the whole report is ignored and
                // the beans keep the values from the previous decode.
                if (dataObj != null && dataObj.optJSONObject("Battery") != null
                        && dataObj.optJSONObject("Coolant") != null
                        && dataObj.optJSONObject("Integrated") != null
                        && dataObj.optJSONObject("Missfire") != null) {
                    // "Data" is decoded only when it contains all four sections. Absent keys come back
                    // from optString as empty strings, not null.
                    JSONObject batteryObj = dataObj.optJSONObject("Battery");
                    batteryInfo.setEvaluation(batteryObj.optString("Evaluation"));
                    batteryInfo.setGrade(batteryObj.optString("Grade"));
                    batteryInfo.setScore(batteryObj.optString("Score"));
                    // Keys contain spaces, such as "V0 Evaluation", and must match the report
                    // exactly; a key that does not match yields an empty string with no error.
                    batteryInfo.setEvaluation0(batteryObj.optString("V0 Evaluation"));
                    batteryInfo.setEvaluation4(batteryObj.optString("V4 Evaluation"));
                    AILog.d(TAG, "==batteryInfo==" + batteryInfo);
                    JSONObject coolantObj = dataObj.optJSONObject("Coolant");
                    coolant.setEvaluation(coolantObj.optString("Evaluation"));
                    coolant.setGrade(coolantObj.optString("Grade"));
                    coolant.setScore(coolantObj.optString("Score"));
                    AILog.d(TAG, "==coolant==" + coolant);
                    JSONObject integratedObj = dataObj.optJSONObject("Integrated");
                    integrated.setCarbon(integratedObj.optString("Carbon"));
                    integrated.setCarbon_Evaluation(integratedObj.optString("Carbon Evaluation"));
                    integrated.setCarbon_Grade(integratedObj.optString("Carbon Grade"));
                    integrated.setOil_Lifetime(integratedObj.optString("Oil Lifetime"));
                    integrated.setOil_Lifetime_Evaluation(integratedObj.optString("Oil Lifetime Evaluation"));
                    integrated.setOil_Lifetime_Grade(integratedObj.optString("Oil Lifetime Grade"));
                    integrated.setPower_Performace(integratedObj.optString("Power Performace"));
                    integrated.setSafty_Performance(integratedObj.optString("Safty Performance"));
                    AILog.d(TAG, "==integrated==" + integrated);
                    JSONObject missfireObj = dataObj.optJSONObject("Missfire");
                    missfire.setPMF(missfireObj.optString("PMF"));
                    missfire.setPMF_Evaluation(missfireObj.optString("PMF Evaluation"));
                    missfire.setPMF_Evaluation_1(missfireObj.optString("PMF Evaluation 1"));
                    missfire.setPMF_Grade(missfireObj.optString("PMF Grade"));
                    AILog.d(TAG, "==missfire==" + missfire);
                }

            }
        } catch (JSONException e) {
            // Parse errors are only printed; callers get no signal and the previous results
            // remain.
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared instance itself, so the caller sees later decodes, and any setter it
     * calls changes what other readers get.
     */
    public static BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    public static Coolant getCoolant() {
        return coolant;
    }

    public static Integrated getIntegrated() {
        return integrated;
    }

    public static Missfire getMissfire() {
        return missfire;
    }
}
