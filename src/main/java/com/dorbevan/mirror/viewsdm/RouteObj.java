/*
 * Holds one route option's index, strategy, distance and time text, plus a time count.
 */
package com.dorbevan.mirror.viewsdm;

/**
 * Route数据
 */
public class RouteObj {

    /**
     * Starts at 1; set overwrites it with the caller's value.
     */
    public int nID = 1; // index

    String mstrType = DataManager.DEFAULT_STRING; // 策略
    String mstrDis = DataManager.DEFAULT_STRING, mstrTime = DataManager.DEFAULT_STRING; // 距离 与 时间


    /**
     * Stays -1 until set runs; getTime4Start returns it unchanged.
     */
    int mnTimeCount = -1;

    /**
     * Null strings become DataManager.DEFAULT_STRING, so the getters return that fallback rather
     * than null.
     */
    public void set(int nid, String strType, String strDis, String strTime, int nTimeCount){
        this.nID = nid;
        if(strType != null) {
            mstrType = strType;
        } else{
            mstrType = DataManager.DEFAULT_STRING;
        }
        if(strDis != null){
            mstrDis = strDis;
        } else {
            mstrDis = DataManager.DEFAULT_STRING;
        }

        if(strTime != null){
            mstrTime = strTime;
        } else {
            mstrTime = DataManager.DEFAULT_STRING;
        }

        mnTimeCount = nTimeCount;
    }

    public int getTime4Start(){
        return mnTimeCount;
    }

    public String getType(){
        return mstrType;
    }

    public String getDis(){
        return  mstrDis;
    }

    public String getTime(){
        return  mstrTime;
    }

}
