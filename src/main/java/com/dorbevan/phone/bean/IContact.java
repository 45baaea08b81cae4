package com.dorbevan.phone.bean;

/**
 * A contact or call-log entry as the voice side sees it: name, number, number type, flag,
 * location and operator.
 */
public abstract class IContact {
    protected String name;
    protected String number;
    protected String type;
    protected String flag;
    protected String location;
    protected String operator;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getFlag() {
        return flag;
    }

    public String getLocation() {
        return location;
    }

    public String getOperator() {
        return operator;
    }
}
