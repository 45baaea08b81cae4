package com.dorbevan.aibase.common;

/**
 * Display text of navigation values: a float is a distance in metres, an int a time in seconds,
 * a double a plain number.
 */
public class DistanceFormatter {

    public static String format(float meters) {
        return UnitConversionUtil.formatMeterToCnStr(Math.round(meters));
    }

    public static String format(int seconds) {
        return UnitConversionUtil.formatSecondToCnStr(seconds);
    }

    /** The number without trailing zeros, at most two decimals: 3.450 gives "3.45". */
    public static String format(double number) {
        return java.math.BigDecimal.valueOf(number).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String formatDistance(float meters) {
        return format(meters);
    }

    public static String formatTime(int seconds) {
        return format(seconds);
    }

    /** {whole kilometres, remaining metres}. */
    public static int[] formatLength(float meters) {
        return UnitConversionUtil.formatMeter(Math.round(meters));
    }
}
