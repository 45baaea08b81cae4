/*
 * Log entry for one executed test step, stamped with the wall-clock time when it is built and
 * rendered by toString as a single line; it has no setters.
 */
package com.dorbevan.autotest.testcase.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StepRecord {
    private String time;
    private int index;
    private String name;
    private String input;
    private String output;

    /**
     * Leaves every field unset, so toString prints null for the time and the text fields.
     */
    public StepRecord() {
    }

    private String timestamp() {
        // Millisecond-precision local time; building a SimpleDateFormat per call avoids sharing
        // that non-thread-safe class.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        return sdf.format(new Date());
    }

    public StepRecord(int index, String name, String in, String out) {
        this.time = timestamp();
        this.index = index;
        this.name = name;
        this.input = in;
        this.output = out;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return time + "   " + '{' + name + " ,index=" + index + " ,input=" + input + " ,output=" + output + '}';
    }
}
