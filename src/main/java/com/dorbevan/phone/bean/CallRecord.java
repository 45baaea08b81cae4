/*
 * Call-log entry that keeps its number in its own field, stores a timestamp with a date text
 * formatted once, and orders records newest first. Its text form masks both the name and the
 * number.
 */
package com.dorbevan.phone.bean;

import com.dorbevan.aibase.util.PrivacyUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CallRecord extends CallInfo implements Comparable {
    /**
     * Shadows the inherited number field: getNumber returns this one, and the constructor never
     * sets the inherited field.
     */
    private String phoneNumber;
    private long date;
    private String dateText;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());

    @Override
    public int compareTo(Object other) {
        // An argument that is not a CallRecord throws ClassCastException.
        CallRecord callRecord = (CallRecord) other;
        return compareDate(callRecord);
    }

    public CallRecord(String name, String number, String location, String operator, long date,
                      String type) {
        this.name = name;
        // The number parameter is stored here and not in the inherited number field.
        this.phoneNumber = number;
        this.location = location;
        this.operator = operator;
        this.date = date;
        this.type = type;

        try {
            // Formatted only at construction, so setDate does not update dateText.
            dateText = dateFormat.format(new Date(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public String getNumber() {
        return phoneNumber;
    }

    public static String intToString(int i) {
        return i + "";
    }

    @Override
    public String toString() {
        return "name: " + PrivacyUtils.maskContactName(name) + ", number: "
                + PrivacyUtils.maskPhoneNumbers(phoneNumber) + "," + "date:" + dateText + ", type:" + type;
    }

    // newer records sort first
    public int compareDate(CallRecord callHistory) {
        // The arguments are swapped: with this date 100 and the other 200 the result is positive,
        // which places this record after the newer one.
        return Long.compare(callHistory.date, date);
    }
}
