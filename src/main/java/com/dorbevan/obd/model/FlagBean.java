/*
 * Immutable holder for a single boolean, set once in the constructor.
 */
package com.dorbevan.obd.model;

public class FlagBean {
    private boolean flag;

    public FlagBean(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
