/*
 * Describes one interval and the coarse angle buckets seen in it. addAngel maps an integer angle
 * onto one of three buckets and keeps each bucket at most once, in first-seen order. The interval
 * starts as null until setInterval is called, and IntervalRoadPatternParser.advanceInterval
 * changes it and adds angles in one step.
 */
package com.dorbevan.ailbs.turn.bean;

import com.dorbevan.aibase.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class IntervalRoadInfo {
    public enum INTERVAL {INTERVAL_1, INTERVAL_2, INTERVAL_3, INTERVAL_4}

    public enum ANGEL {ANGEL_0, ANGEL_30, ANGEL_60}

    private INTERVAL interval = null;
    private List<ANGEL> angles = new ArrayList<>(1);

    public INTERVAL getInterval() {
        return interval;
    }

    public void setInterval(INTERVAL interval) {
        this.interval = interval;
    }

    /**
     * Returns the live list, so changes made through it bypass the duplicate check in addAngel.
     */
    public List<ANGEL> getAngles() {
        return angles;
    }

    /**
     * Integer division picks the bucket: 0–29 gives ANGEL_0, 30–59 gives ANGEL_30, 60 and above
     * gives ANGEL_60; e.g. 45 / 30 = 1 gives ANGEL_30. Division truncates toward zero, so -1 to
     * -29 also land in ANGEL_0, while -30 and below reach the final else and add nothing.
     */
    public void addAngel(int cycAngle) {
        int index = cycAngle / 30;

        boolean isAdd = true;
        if (index == 0) {
            if (angles.contains(ANGEL.ANGEL_0)) {
                isAdd = false;
            } else {
                angles.add(ANGEL.ANGEL_0);
            }
        } else if (index >= 2) {
            if (angles.contains(ANGEL.ANGEL_60)) {
                isAdd = false;
            } else {
                angles.add(ANGEL.ANGEL_60);
            }
        } else if (index >= 1) {
            if (angles.contains(ANGEL.ANGEL_30)) {
                isAdd = false;
            } else {
                angles.add(ANGEL.ANGEL_30);
            }
        } else {
            isAdd = false;
        }

        // Logs only when a bucket was newly added; repeats are silent.
        if (isAdd) {
            Logger.d("IntervalRoadInfo", interval + " add angel = " + cycAngle);
        }
    }

    @Override
    public String toString() {
        return "{" + interval + " -> " + angles + "}";
    }
}
