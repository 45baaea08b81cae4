/*
 * Fixed-size road interval array plus one arrow head index, printed together by toString.
 */
package com.dorbevan.hudble.bean;

import java.util.Arrays;

/**
 * 自定义界面直行
 */
public class NaviCustomCrossInfo {
    /**
     * 道路的属性信息
     */
    private int[] roadIntervals = new int[12];
    /**
     * Starts at -1 and keeps that value until setArrowHeadIndex is called.
     */
    private int arrowHeadIndex = -1;

    public int[] getRoadIntervals() {
        return roadIntervals;
    }

    public int getArrowHeadIndex() {
        return arrowHeadIndex;
    }

    public void setArrowHeadIndex(int arrowHeadIndex) {
        this.arrowHeadIndex = arrowHeadIndex;
    }

    @Override
    public String toString() {
        return "NaviCustomCrossInfo {" +
                "roadIntervals=" + Arrays.toString(roadIntervals) +
                ", arrowHeadIndex=" + arrowHeadIndex +
                '}';
    }
}
