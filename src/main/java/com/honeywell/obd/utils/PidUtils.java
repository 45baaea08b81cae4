package com.honeywell.obd.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PidUtils {

    public static final String NO_DATA = "NO DATA";

    /**
     * 文档中 响应值包含乱码的  用该方法取到合法数字
     * @param myData 原始响应值
     * @return double类型的合法数字
     */
    public static double getValid(String myData){
        if (TextUtils.isEmpty(myData))  return 0.0;
        // With "&&"-separated segments, the first segment that passes isDouble wins; if none does,
        // the whole string is tested next, and its "&&" makes that fail too, so the result is 0.0.
        if (myData.contains("&&")) { //含有&&分隔的多段值
            String[] split = myData.split("&&");
            for (String s : split) {
                if (isDouble(s)) return Double.valueOf(s);
            }
        }
        if (isDouble(myData)) {
            return Double.valueOf(myData);
        }
        return 0.0;
    }

    /**
     * 判断字符串是否是数字
     * @param value 原始值
     * @return 是返回true
     */
    public static  boolean isDouble(String value) {
        if (value != null) {
            if ("".equals(value)) {
                return false;
            }
            // Whole string must be an optional leading sign followed by digits with at most one dot, e.g.
            // "-12.5" or "+3"; any space or letter rejects it.
            Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
            return pattern.matcher(value).matches();
        }
        return false;
    }

    public static boolean isValid(String data) {
        if (TextUtils.isEmpty(data) || data.contains(NO_DATA)) {
            return false;
        }
        return true;
    }

    //判断氧传感器的值是否是合法的
    public static boolean isValidOxygen(String data) {
        if (TextUtils.isEmpty(data)
                || data.contains(NO_DATA)
                || data.replace(" ", "").endsWith("0000000000")) {
            return false;
        }
        return true;
    }

    public static String voltagePid(String at01rvData,String pid0105Data) {
        double valueAt01rv = PidUtils.getValid(at01rvData);
        double value0105 = PidUtils.getValid(pid0105Data);
        // Unparseable replies come back as 0.0, so they count as zero here. Example: 12.6 and 14.9
        // differ by 2.3, which is more than 2, giving "AT RV".
        if (valueAt01rv != 0D && value0105 != 0D) { //两次都返回非零值
            double bias = Math.abs((valueAt01rv - value0105));
            if (bias > 2D) return "AT RV"; //两值相差超过两格
            return "01 42";
        }

        else { //有一次或两次返回零值
            // Only the first value nonzero gives "01 42", only the second gives "AT RV", and both
            // zero gives an empty string.
            if (value0105 == 0D) {

                if (valueAt01rv != 0D) { //第一个值非零
                    return "01 42";
                }
                else { //两次都为零
                    return "";
                }
            }
            return "AT RV";

        }
    }
}
