/*
 * Turns second counts into zero-padded clock strings for display.
 */
package com.dorbevan.lanrovio.music.playlist;

public class TimeFormatUtil {

    /**
     * Zero or negative input gives "00:00"; below one hour the result is mm:ss, from one hour on
     * hh:mm:ss, e.g. 125 gives "02:05" and 3725 gives hour 1, minute 2, seconds 5, so "01:02:05".
     */
    public static String formatDuration(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00";
        }
        int minute = totalSeconds / 60;
        int seconds;
        StringBuilder sb;
        if (minute < 60) {
            seconds = totalSeconds % 60;
            sb = new StringBuilder();
        } else {
            int hour = minute / 60;
            // 100 hours or more, that is 360000 seconds upward, is clamped to this fixed string.
            if (hour > 99) {
                return "99:59:59";
            }
            minute = minute % 60;
            seconds = totalSeconds - hour * 3600 - minute * 60;
            sb = new StringBuilder();
            sb.append(padTwoDigits(hour)).append(":");
        }
        sb.append(padTwoDigits(minute)).append(":").append(padTwoDigits(seconds));
        return sb.toString();
    }

    /**
     * Only 0 to 9 gain a leading zero; negatives and values of 10 or more come back as plain
     * digits.
     */
    public static String padTwoDigits(int num) {
        if (num >= 0 && num < 10) {
            return "0" + Integer.toString(num);
        } else {
            return "" + num;
        }
    }

}
