/*
 * Shared call and contact fields that subclass constructors write directly and callers read
 * through getters. Only the name has a setter, and location falls back to a fixed placeholder text
 * when it is missing.
 */
package com.dorbevan.phone.bean;

public abstract class CallInfo {
    /**
     * Fields are public so subclasses can assign them without setters.
     */
    public String name;
    public String number;
    public String location;
    public String operator;
    public String type;
    public String detail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public String getLocation() {
        // Null and empty both return the placeholder; any other value, even whitespace only, is
        // returned as is.
        if (null == location || location.equals("")) {
            return "未知";
        } else {
            return location;
        }

    }

    public String getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        // detail is not included in this text.
        return "CallInfo{" +
                "name='" + name +
                "'number='" + number + '\'' +
                ", location=" + location +
                ", operator=" + operator +
                ", type=" + type + '}';
    }
}
