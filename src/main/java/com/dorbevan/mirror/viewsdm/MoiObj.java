/*
 * Holds one music name and replaces a null name with DataManager.DEFAULT_STRING.
 */
package com.dorbevan.mirror.viewsdm;

/**
 * 音乐数据
 */
public class MoiObj {

    String mstrName = DataManager.DEFAULT_STRING;

    public void set(String strName) {
        mstrName = strName != null ? strName : DataManager.DEFAULT_STRING;
    }

    public String getName() {
        return mstrName;
    }
}
