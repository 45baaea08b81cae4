package com.dorbevan.aibase.common;

/**
 * Metres and seconds as Chinese display text, or split into their parts.
 */
public class UnitConversionUtil {

    /** {whole kilometres, remaining metres}. */
    public static int[] formatMeter(int meters) {
        return new int[]{meters / 1000, meters % 1000};
    }

    /** {hours, minutes, seconds}. */
    public static int[] formatSecond(int seconds) {
        return new int[]{seconds / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /** 850 gives "850米", 12345 gives "12.3公里". */
    public static String formatMeterToCnStr(long meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        return DistanceFormatter.format(Math.round(meters / 100.0) / 10.0) + "公里";
    }

    /** 3900 gives "1小时5分钟", 45 gives "45秒". */
    public static String formatSecondToCnStr(int seconds) {
        int[] parts = formatSecond(seconds);
        if (parts[0] > 0) {
            return parts[0] + "小时" + (parts[1] > 0 ? parts[1] + "分钟" : "");
        }
        return parts[1] > 0 ? parts[1] + "分钟" : parts[2] + "秒";
    }
}
