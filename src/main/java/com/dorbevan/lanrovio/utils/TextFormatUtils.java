/*
 * Formats counts and publish times for display in Chinese: counts scale to 万 (10^4) or 亿 (10^8)
 * with at most one decimal, and times become relative phrases within two days or a yyyy-MM-dd
 * date.
 */
package com.dorbevan.lanrovio.utils;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 文本格式化等工具类
 */

public class TextFormatUtils {

    /**
     * 阅读量保留一位小数 作为单位
     *
     * @param count amount of reading
     * @return result string
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            // Example: 12345 gives 1.2345, which #.# formats as 1.2万; 10000 gives 1万 because #.#
            // drops a zero fraction.
            double wanCount = count / 10000.0;
            if (wanCount < 10000) {
                return new DecimalFormat("#.#").format(wanCount) + "万";
            } else {
                // Reached from 10^8 upward: 123456789 becomes 12345.6789 wan, then 1.2亿.
                double yiCount = wanCount / 10000;
                return new DecimalFormat("#.#").format(yiCount) + "亿";
            }
        }
    }


    /**
     * 根据发布时间，格式化为相对时间（几分钟前、几小时前、几天前）或 yyyy-MM-dd
     *
     * @param publishTime publishTime
     */
    public static String formatRelativeTime(String publishTime) {
        //秒级时间戳补齐为毫秒
        String pt2 = Long.valueOf(publishTime) / Long.valueOf("1000000000000") < 1
                && Long.valueOf(publishTime) / Long.valueOf("1000000000") >= 1 ? publishTime + "000" : publishTime;

        //publish Time
        Timestamp pTime = new Timestamp(Long.valueOf(pt2));
        //now
        Timestamp nowTime = new Timestamp(System.currentTimeMillis());

        // pTime is now in milliseconds: a value from 10^9 up to below 10^12 counts as seconds and
        // gets three zeros, so 1600000000 becomes 1600000000000; non-numeric input throws
        // NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        //当前时间与发布时间的差
        long diffTime = nowTime.getTime() - pTime.getTime();

        long diffDay = diffTime / (1000 * 60 * 60 * 24);

        if (diffDay < 3) {
            if (diffDay <= 2 && diffDay >= 1) {
                return diffDay + "天前";
            } else {
                long diffHour = diffTime / (1000 * 60 * 60);
                if (diffHour >= 1) {
                    return diffHour + "小时前";
                } else {
                    long diffMin = diffTime / (1000 * 60);
                    // A future publish time makes every difference negative and ends here as 刚刚.
                    if (diffMin < 1) {
                        return "刚刚";
                    } else {
                        return diffMin + "分钟前";
                    }
                }
            }
        }

        return sdf.format(pTime);
    }

}
