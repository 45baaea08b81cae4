/*
 * Command types matched against the "type" field of incoming messages; each constant carries its
 * wire string.
 */
package com.dorbevan.autotest.auto;

import android.text.TextUtils;

/**
 * @description: 工具调试命令
 */
public enum CmdType {
    UNKNOWN(""),
    START("START"),
    STOP("STOP"),
    SET("SET"),
    TEXT("TEXT"),
    OPEN_PAGE("OPEN_PAGE"),
    CLICK("CLICK");

    private String val;

    CmdType(String v) {
        val = v;
    }

    public String getValue() {
        return val;
    }

    /**
     * Exact, case-sensitive match; "" gives UNKNOWN, and any unmatched string, such as "start",
     * gives null.
     */
    public static CmdType toCmdType(String v) {
        for (CmdType one : CmdType.values()) {
            if (TextUtils.equals(v, one.getValue())) {
                return one;
            }
        }
        return null;
    }

    /**
     * Returns the wire string, so logs show "TEXT" rather than the constant name.
     */
    @Override
    public String toString() {
        return val;
    }
}
