/*
 * Plain holder for an array of code strings; the array is null until set.
 */
package com.dorbevan.aicar.obd.data;

/**
 * 故障码
 */
public class AIObdErrorData {

    public String[] errCodes;
}
