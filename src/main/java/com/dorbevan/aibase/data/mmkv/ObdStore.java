/*
 * Stores OBD device and car details as static key-value pairs in an MMKV instance opened lazily
 * under ID "obd_mmkv" in multi-process mode, so other processes that open the same ID see the same
 * values. Each setter logs its argument and encodes it. Each getter decodes with "" or false as
 * the default, so a key that was never written reads the same as a cleared one. clear overwrites
 * the fixed keys with empty values rather than deleting them.
 */
package com.dorbevan.aibase.data.mmkv;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.tencent.mmkv.MMKV;

public class ObdStore {

    private static MMKV store;

    private static MMKV getStore() {
        // The first call opens the instance, and later calls reuse the static field.
        if (store == null) {
            store = MMKV.mmkvWithID("obd_mmkv", MMKV.MULTI_PROCESS_MODE);
        }
        return store;
    }

    public static void setObdName(String obd) {
        Logger.d("HoneyMMKV", "setObdName() called with: obd = [" + obd + "]");
        getStore().encode("obd_name", obd);
    }

    public static String getObdName() {
        // Because the default is "", a stored empty name looks the same as a name that was never
        // set.
        String obdName = getStore().decodeString("obd_name", "");
        Logger.d("HoneyMMKV", "getObdName() obdName = " + obdName);
        return obdName;
    }

    public static void setObdMac(String obdName, String obdMac) {
        Logger.d("HoneyMMKV", "setObdMac() called with: obdName = [" + obdName + "], obdMac = [" + obdMac + "]");
        // The MAC is keyed by the device name itself, sharing one key space with the fixed keys:
        // setObdMac("X", m) followed by getObdMac("X") returns m.
        getStore().encode(obdName, obdMac);
    }

    public static String getObdMac(String obdName) {
        // An empty or null name returns "" without reading the store, since TextUtils.isEmpty
        // treats null and "" alike.
        if (TextUtils.isEmpty(obdName)) {
            Logger.d("HoneyMMKV", "getObdMac() obdName is empty,get mac is empty");
            return "";
        }
        // A name with no stored MAC also gives "".
        String obdMac = getStore().decodeString(obdName, "");
        Logger.d("HoneyMMKV", "getObdMac() obdMac = " + obdMac);
        return obdMac;
    }

    public static void setCarVin(String carVin) {
        Logger.d("HoneyMMKV", "setCarVin() called with: carVin = [" + carVin + "]");
        getStore().encode("obd_car_vin", carVin);
    }

    public static String getCarVin() {
        String carVin = getStore().decodeString("obd_car_vin", "");
        Logger.d("HoneyMMKV", "getCarVin() carVin = " + carVin);
        return carVin;
    }

    public static void setCarPl(String carPl) {
        Logger.d("HoneyMMKV", "setCarPl() called with: carPl = [" + carPl + "]");
        getStore().encode("obd_car_pl", carPl);
    }

    public static String getCarPl() {
        String carPl = getStore().decodeString("obd_car_pl", "");
        Logger.d("HoneyMMKV", "getCarPl() carPl = " + carPl);
        return carPl;
    }

    public static void setCarLx(String carLx) {
        Logger.d("HoneyMMKV", "setCarLx() called with: carLx = [" + carLx + "]");
        getStore().encode("obd_car_lx", carLx);
    }

    public static void setCarCx(String carCx) {
        Logger.d("HoneyMMKV", "setCarCx() called with: carCx = [" + carCx + "]");
        getStore().encode("obd_car_cx", carCx);
    }

    public static String getCarCx() {
        String carCx = getStore().decodeString("obd_car_cx", "");
        Logger.d("HoneyMMKV", "getCarCx() carCx = " + carCx);
        return carCx;
    }

    public static void setCarEngineNumber(String engineNumber) {
        Logger.d("HoneyMMKV", "setCarEngineNumber() called with: engineNumber = [" + engineNumber + "]");
        getStore().encode("obd_car_engine_number", engineNumber);
    }

    public static void setHasHistory(boolean hasHistory) {
        Logger.d("HoneyMMKV", "setHasHistory() called with: hasHistory = [" + hasHistory + "]");
        // Stored as a boolean; getHasHistory reads it back with decodeBool and defaults to false.
        getStore().encode("obd_car_history", hasHistory);
    }

    public static boolean getHasHistory() {
        boolean isHasHistory = getStore().decodeBool("obd_car_history", false);
        Logger.d("HoneyMMKV", "getHasHistory() hasHistory = " + isHasHistory);
        return isHasHistory;
    }

    public static void setCarInfoJson(String getCarInfoJson) {
        Logger.d("HoneyMMKV", "setCarInfoJson() called with: getCarInfoJson = [" + getCarInfoJson + "]");
        getStore().encode("obd_car_info_json", getCarInfoJson);
    }

    public static String getCarInfoJson() {
        String carInfoJson = getStore().decodeString("obd_car_info_json", "");
        Logger.d("HoneyMMKV", "getCarInfoJson() getCarInfoJson = " + carInfoJson);
        return carInfoJson;
    }

    public static void setObdInfoJson(String obdInfoJson) {
        Logger.d("HoneyMMKV", "setObdInfoJson() called with: obdInfoJson = [" + obdInfoJson + "]");
        getStore().encode("obd_info_json", obdInfoJson);
    }

    public static String getObdInfoJson() {
        String obdInfoJson = getStore().decodeString("obd_info_json", "");
        Logger.d("HoneyMMKV", "getObdInfoJson() obdInfoJson = " + obdInfoJson);
        return obdInfoJson;
    }

    public static void setObdReconnected(boolean obdReconnected) {
        Logger.d("HoneyMMKV", "setObdReconnected() called with: obdReconnected = [" + obdReconnected + "]");
        getStore().encode("obd_reconnected", obdReconnected);
    }

    public static void setCurrentVin(String vin) {
        Logger.d("HoneyMMKV", "setCurrentVin() called with: currentVin = [" + vin + "]");
        getStore().encode("obd_current_vin", vin);
    }

    public static String getCurrentVin() {
        String mCurrentVin = getStore().decodeString("obd_current_vin", "");
        Logger.d("HoneyMMKV", "getCurrentVin() currentVin = " + mCurrentVin);
        return mCurrentVin;
    }

    /**
     * Writes any key, so it can overwrite one of the fixed keys above or a MAC entry keyed by
     * device name. clear resets such keys only when they match one of its fixed keys.
     */
    public static void setCarValue(String key, String value) {
        Logger.d("HoneyMMKV", "setCarValue() called with: " + key + " = [" + value + "]");
        getStore().encode(key, value);
    }

    /**
     * clear does not reset this flag.
     */
    public static void setTransFormed(boolean transFormed) {
        Logger.d("HoneyMMKV", "setTransFormed() called with: flag = [" + transFormed + "]");
        getStore().encode("is_transformed", transFormed);
    }

    public static boolean isTransFormed() {
        // Defaults to false when never set.
        boolean transFormed = getStore().decodeBool("is_transformed", false);
        Logger.d("HoneyMMKV", "isTransFormed: isTransformed = " + transFormed);
        return transFormed;
    }

    /**
     * Resets through the setters, so each reset is logged. MAC entries stored under device names
     * are left in place, but after clear getObdMac(getObdName()) returns "" because the name is
     * now empty.
     */
    public static void clear() {
        Logger.d("HoneyMMKV", "clear() called");
        setObdName("");
        setCarVin("");
        setCarPl("");
        setCarLx("");
        setCarCx("");
        setCarEngineNumber("");
        setHasHistory(false);
        setCarInfoJson("");
        setObdInfoJson("");
        setObdReconnected(false);
        setCurrentVin("");
    }
}
