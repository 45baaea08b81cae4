package com.dorbevan.aitrack.bean;

/**
 * Stored by ordinal, so append new constants only; never reorder.
 */
public enum EvtID {
    EVT_END_NAV,//通过目的地规划，到达目的地
    EVT_EXIT_NAV,//退出导航
    EVT_PARK_RECOMMEND,//通知停车点
    EVT_PARK_GOTO,//导航停车点
    EVT_OVER_SPEED,//超速通知
    EVT_RECALCULATE//重新算路
}
