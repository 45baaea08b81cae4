/*
 * Formats numbers and timestamps into short Chinese display strings: play counts scaled to 万 or 亿
 * units, and times shown as a relative age or a calendar date.
 */
package com.dorbevan.aibase.utils;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class StringFormatUtils {
    public static String formatPlayCount(long count){
        String playNum;
        // Below 10000 the count is shown as it is; from 10000 it is scaled to at most one decimal.
        // For example, 123456 gives 12.3456 and then 12.3万, and 10000 gives 1万 because #.# drops a
        // trailing .0.
        if(count < 10000){
            playNum = String.valueOf(count);
        }else {
            double PlayCueOne = count/10000.0d;
            if(PlayCueOne < 10000) {
                DecimalFormat df = new DecimalFormat("#.#");
                String newnumber1 = df.format(PlayCueOne);
                playNum = newnumber1 + "万";
            }else{
                // Reached when count is at least 100000000; for example, 250000000 gives 2.5亿.
                double PlayCueTwo = count/10000.0/10000.0;
                DecimalFormat df = new DecimalFormat("#.#");
                String newnumber = df.format(PlayCueTwo);
                playNum = newnumber + "亿";
            }
        }
        return playNum;
    }

    public static String getTimeStateNew(String time) {
        String date_string;
        final String MyTime_BT_13 = "1000000000000";
        final String MyTime_BT_10 = "1000000000";
        //10位（秒级）的时间戳补齐为13位（毫秒级）
        long time_long = Long.valueOf(time) / Long.valueOf(MyTime_BT_13);
        long time_long2 = Long.valueOf(time) / Long.valueOf(MyTime_BT_10);
        // Appends three zeros when the value is at least 1e9 and below 1e13; for example,
        // 1700000000 becomes 1700000000000.
        if (time_long < 1 && time_long2 >= 1) {
            time = time + "000";
        }
        Timestamp timestamp = new Timestamp(Long.valueOf(time));
        //目前系统时间
        long now_time = System.currentTimeMillis();
        Timestamp nowTimestamp = new Timestamp(now_time);
        //计算两个时间差
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        long day_conver = 1000 * 60 * 60 * 24;
        long hour_conver = 1000 * 60 * 60;
        long min_conver = 1000 * 60;
        long time_conver = nowTimestamp.getTime() - timestamp.getTime();
        //三天以内
        if (time_conver / day_conver < 3) {
            long temp_conver = time_conver / day_conver;
            if (temp_conver <= 2 && temp_conver >= 1) {
                date_string = temp_conver + "天前";
            } else if ((temp_conver = time_conver / hour_conver) >= 1) {
                date_string = temp_conver + "小时前";
            } else if ((temp_conver = time_conver / min_conver) >= 1) {
                date_string = temp_conver + "分钟前";
            } else {
                date_string = "刚刚";
            }
        }
        //三天以上
        else {
            date_string = sdf2.format(timestamp);
        }

        return date_string;
    }
}
