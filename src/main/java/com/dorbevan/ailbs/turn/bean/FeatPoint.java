/*
 * Mutable result holder whose public fields are written directly, here by
 * IntervalRoadPatternParser.applyResult, which fills the size, the marked pixel copy, the
 * per-interval sample points and angles, and the deduplicated circle angles. Each interval has a
 * point list and an angle list that the parser appends to in pairs.
 */
package com.dorbevan.ailbs.turn.bean;

import java.util.ArrayList;
import java.util.List;

public class FeatPoint {
    public int width;
    public int height;

    /**
     * Row-major ARGB pixels, width * height long once filled, so the pixel at (x, y) is pixels[y *
     * width + x].
     */
    public int[] pixels = new int[]{};

    public List<PixelPoint> arrowBottomPoints = new ArrayList<>(4);
    public List<PixelPoint> arrowPoints = new ArrayList<>(5);

    /**
     * Entry i of each intervalNPoints list is the sample that produced entry i of the matching
     * intervalNAngles list.
     */
    public List<PixelPoint> interval1Points = new ArrayList<>(4);
    public List<PixelPoint> interval2Points = new ArrayList<>(4);
    public List<PixelPoint> interval3Points = new ArrayList<>(4);
    public List<PixelPoint> interval4Points = new ArrayList<>(4);

    public List<Integer> interval1Angles = new ArrayList<>(4);
    public List<Integer> interval2Angles = new ArrayList<>(4);
    public List<Integer> interval3Angles = new ArrayList<>(4);
    public List<Integer> interval4Angles = new ArrayList<>(4);

    public List<Integer> circleAngles = new ArrayList<>(4);

    public FeatPoint() {
    }

    /**
     * Leaves out pixels and the point lists, printing only size, arrow points and angles.
     */
    @Override
    public String toString() {
        return "FeatPoint{"
                + "width=" + width
                + ", height=" + height
                + ", arrowPts=" + arrowPoints
                + ", circleAngel=" + circleAngles
                + ", intervalAngel1=" + interval1Angles
                + ", intervalAngel2=" + interval2Angles
                + ", intervalAngel3=" + interval3Angles
                + ", intervalAngel4=" + interval4Angles
                + "}";
    }
}
