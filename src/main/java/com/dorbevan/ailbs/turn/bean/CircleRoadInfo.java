/*
 * Holds a list of integer angles that is created empty and handed out live by getAngles, so
 * callers fill it directly; toString prints the list in braces.
 */
package com.dorbevan.ailbs.turn.bean;

import java.util.ArrayList;
import java.util.List;

public class CircleRoadInfo {

    private List<Integer> angles = new ArrayList<>(1);

    public CircleRoadInfo() {
    }

    public List<Integer> getAngles() {
        return angles;
    }

    @Override
    public String toString() {
        return "{" + angles + "}";
    }
}
