/*
 * Reads a bitmap's pixels and walks a circle around the arrow join point one degree at a time,
 * recording where the circle crosses pixels inside the configured RGB ranges. Only the first
 * sample of each unbroken run of matching samples is kept. Its angle is converted as 360 minus the
 * degree and sorted into four 90-degree intervals, stored relative to each interval's start.
 * configure must run before applyResult, because applyResult reads the ranges and arrow points it
 * stores. applyResult writes its results, including a pixel copy with the sampled points
 * overwritten, into the FeatPoint it is given. The static advanceInterval updates an
 * IntervalRoadInfo separately.
 */
package com.dorbevan.ailbs.turn.impl;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.turn.TurnBitmapAnalyzer;
import com.dorbevan.ailbs.turn.bean.FeatPoint;
import com.dorbevan.ailbs.turn.bean.IntervalRoadInfo;
import com.dorbevan.ailbs.turn.bean.PixelPoint;
import com.dorbevan.ailbs.turn.geometry.PointOffsetUtil;

import java.util.ArrayList;
import java.util.List;

public class IntervalRoadPatternParser extends TurnBitmapAnalyzer {
    public enum ARROW {
        ARROW_BOTTOM,
        ARROW_JOIN,
        ARROW_HEAD
    }

    private int arrowJoinIndex;
    private int arrowHeadIndex;

    private List<PixelPoint> arrowPoints;

    private boolean enabled;

    /**
     * Each range is an inclusive pair, index 0 the minimum and index 1 the maximum of that
     * channel.
     */
    private int[] blueRange;
    private int[] greenRange;
    private int[] redRange;

    public IntervalRoadPatternParser() {
    }

    @Override
    public void applyResult(Bitmap mBitmap, FeatPoint feature) {
        // Points are looked up by enum ordinal, so arrowPoints needs at least three entries to
        // reach ARROW_HEAD at index 2.
        PixelPoint arrowJoin = arrowPoints.get(ARROW.ARROW_JOIN.ordinal());
        PixelPoint arrowHead = arrowPoints.get(ARROW.ARROW_HEAD.ordinal());

        int bitWidth = mBitmap.getWidth();
        int bitHeight = mBitmap.getHeight();

        int[] mutablePixels = new int[bitWidth * bitHeight];
        // Copies the whole bitmap row-major into an array that is later modified and returned,
        // leaving the bitmap itself untouched.
        mBitmap.getPixels(mutablePixels, 0, bitWidth, 0, 0, bitWidth, bitHeight);

        // radius of the sampling circle around the arrow join
        int chordLineLength = (int) (bitWidth * 0.3);
        // Caps the radius below the join's row; e.g. width 200 gives 60, but a join at y = 40 cuts
        // it to 39.
        if (chordLineLength >= arrowJoin.y - 1) {
            chordLineLength = arrowJoin.y - 1;
        }//end if

        List<PixelPoint> interval1Points = new ArrayList<>();
        List<Integer> interval1Angels = new ArrayList<>();
        List<PixelPoint> interval2Points = new ArrayList<>();
        List<Integer> interval2Angels = new ArrayList<>();
        List<PixelPoint> interval3Points = new ArrayList<>();
        List<Integer> interval3Angels = new ArrayList<>();
        List<PixelPoint> interval4Points = new ArrayList<>();
        List<Integer> interval4Angels = new ArrayList<>();

        List<Integer> circleAngels = new ArrayList<>();

        // True while the previous in-bounds sample matched; it makes a run of matching degrees
        // yield one angle. Samples skipped for bounds do not reset it.
        boolean isPushCycle = false;

        int totalDagegrees = 360;
        // The bound is inclusive, so 361 samples are taken, degree 0 giving cycAngle 360 and
        // degree 360 giving 0.
        for (int dagegree = 0; dagegree <= totalDagegrees; dagegree++) {
            //得到弦圆上的一点
            PixelPoint p = PointOffsetUtil.offsetPoint(arrowJoin, chordLineLength, dagegree);
            // There is no explicit check against the bitmap height; rows past the bottom are
            // caught by the index check below.
            if (p == null || p.x < 0 || p.y < 0 || p.x >= bitWidth) {
                continue;
            }

            int pIndex = p.y * bitWidth + p.x;
            if (pIndex >= mutablePixels.length) {
                continue;
            }
            int color = mutablePixels[pIndex];
            int redv = Color.red(color);
            int greenv = Color.green(color);
            int bluev = Color.blue(color);

            // A match overwrites the pixel with one marker value and a miss with another, so the
            // returned pixels show where the circle was sampled.
            if (redv >= redRange[0] && redv <= redRange[1]
                    && greenv >= greenRange[0] && greenv <= greenRange[1]
                    && bluev >= blueRange[0] && bluev <= blueRange[1]) {
                //是目标色
                mutablePixels[pIndex] = 0xf709f7;

            } else {
                mutablePixels[pIndex] = 0xff;
                // Any non-matching sample ends the current run, so the next match starts a new
                // crossing.
                isPushCycle = false;
                continue;
            }

            if (isPushCycle) {
                continue;
            }

            isPushCycle = true;

            // Reverses the sweep direction; e.g. a run starting at degree 40 gives 320, which goes
            // to interval 4 as 320 - 270 = 50.
            int cycAngle = totalDagegrees - dagegree;
            Logger.d("IntervalRoadPatternParser", "cal Angel, p: " + p + ", angel = " + cycAngle);

            if (!circleAngels.contains(cycAngle)) {
                circleAngels.add(cycAngle);
            }

            // Interval 1 keeps raw angles 10–79 and folds 350–360 into a single 0; cycAngle 0–9
            // fits no interval bucket but is still recorded in circleAngels.
            if (cycAngle >= 10 && cycAngle < 80) {
                if (!interval1Angels.contains(cycAngle)) {
                    interval1Points.add(p);
                    interval1Angels.add(cycAngle);
                }
            } else if (cycAngle >= 350 && cycAngle <= 360) {
                if (!interval1Angels.contains(0)) {
                    interval1Points.add(p);
                    interval1Angels.add(0);
                }
            }

            // Each later interval stores 0 for a 20-degree band around its start (80–100, 170–190,
            // 260–280); beyond that it stores the offset from 90, 180 or 270, e.g. 135 gives 45 in
            // interval 2. Only the first point seen for each stored angle is kept.
            if (cycAngle >= 80 && cycAngle <= 100) {
                if (!interval2Angels.contains(0)) {
                    interval2Points.add(p);
                    interval2Angels.add(0);
                }
            } else if (cycAngle > 100 && cycAngle < 170) {
                int va = cycAngle - 90;
                if (!interval2Angels.contains(va)) {
                    interval2Points.add(p);
                    interval2Angels.add(va);
                }
            }

            if (cycAngle >= 170 && cycAngle <= 190) {
                if (!interval3Angels.contains(0)) {
                    interval3Points.add(p);
                    interval3Angels.add(0);
                }
            } else if (cycAngle > 190 && cycAngle < 260) {
                int va = cycAngle - 180;
                if (!interval3Angels.contains(va)) {
                    interval3Points.add(p);
                    interval3Angels.add(va);
                }
            }

            if (cycAngle >= 260 && cycAngle <= 280) {
                if (!interval4Angels.contains(0)) {
                    interval4Points.add(p);
                    interval4Angels.add(0);
                }
            } else if (cycAngle > 280 && cycAngle < 350) {
                int va = cycAngle - 270;
                if (!interval4Angels.contains(va)) {
                    interval4Points.add(p);
                    interval4Angels.add(va);
                }
            }

        }//end for
        Logger.d("IntervalRoadPatternParser", "parserRoadPattern end");

        // Replaces the feature's lists with new instances rather than appending to the existing
        // ones.
        feature.interval1Points = interval1Points;
        feature.interval2Points = interval2Points;
        feature.interval3Points = interval3Points;
        feature.interval4Points = interval4Points;

        feature.circleAngles = circleAngels;

        feature.interval1Angles = interval1Angels;
        feature.interval2Angles = interval2Angels;
        feature.interval3Angles = interval3Angels;
        feature.interval4Angles = interval4Angels;
        feature.width = bitWidth;
        feature.height = bitHeight;
        feature.pixels = mutablePixels;
        Logger.d("IntervalRoadPatternParser", "feature = "+ feature);
    }

    /**
     * Stores the references given, without copying, so later changes by the caller affect the next
     * applyResult.
     */
    public void configure(int[] redRange, int[] greenRange, int[] blueRange, int arrowJoinIndex, int arrowHeadIndex, List<PixelPoint> arrowPoints, boolean enabled) {
        this.redRange = redRange;
        this.greenRange = greenRange;
        this.blueRange = blueRange;
        this.arrowJoinIndex = arrowJoinIndex;
        this.arrowHeadIndex = arrowHeadIndex;
        this.arrowPoints = arrowPoints;
        this.enabled = enabled;
    }

    /**
     * Mutates and returns the same roadInfo. Its interval must be set, since a switch on a null
     * enum throws NullPointerException.
     */
    public static IntervalRoadInfo advanceInterval(IntervalRoadInfo roadInfo, int cycAngel) {
        int tempAngel = cycAngel;
        IntervalRoadInfo.INTERVAL interval = roadInfo.getInterval();
        boolean isAdvance = false;
        // Advances only when cycAngel - 15 > 60, i.e. cycAngel is 76 or more. Then the interval
        // moves to the next one, wrapping from 4 to 1, and the angle is reset to 0. E.g.
        // INTERVAL_3 with 80 becomes INTERVAL_4 holding ANGEL_0, while 45 keeps INTERVAL_3 and
        // adds ANGEL_30.
        int va = tempAngel - 15;
        if (va > 60) {
            isAdvance = true;
        }
        switch (interval) {
            case INTERVAL_1:
                if (isAdvance) {
                    tempAngel = 0;
                    interval = IntervalRoadInfo.INTERVAL.INTERVAL_2;
                }
                break;
            case INTERVAL_2:
                if (isAdvance) {
                    tempAngel = 0;
                    interval = IntervalRoadInfo.INTERVAL.INTERVAL_3;
                }
                break;
            case INTERVAL_3:
                if (isAdvance) {
                    tempAngel = 0;
                    interval = IntervalRoadInfo.INTERVAL.INTERVAL_4;
                }
                break;
            case INTERVAL_4:
                if (isAdvance) {
                    tempAngel = 0;
                    interval = IntervalRoadInfo.INTERVAL.INTERVAL_1;
                }
                break;
            default:
                break;
        }

        // Both branches add the angle; only the advance case also stores the new interval first.
        if (isAdvance) {
            roadInfo.setInterval(interval);
            roadInfo.addAngel(tempAngel);
        } else {
            roadInfo.addAngel(tempAngel);
        }

        return roadInfo;
    }
}
