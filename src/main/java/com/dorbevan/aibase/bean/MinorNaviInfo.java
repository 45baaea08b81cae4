/*
 * Holds a secondary navigation item: an int type paired with either a text value or an interval
 * speed record, depending on which constructor is used.
 */
package com.dorbevan.aibase.bean;

public class MinorNaviInfo {

    /**
     * This is an inner, non-static class, so each IntervalSpeed must be created through an
     * enclosing MinorNaviInfo instance, as in info.new IntervalSpeed(...).
     */
    public class IntervalSpeed {
        int status;
        int averageSpeed;
        int cameraSpeed;
        int distance;

        public IntervalSpeed(int status, int averageSpeed, int cameraSpeed, int distance) {
            this.status = status;
            this.averageSpeed = averageSpeed;
            this.cameraSpeed = cameraSpeed;
            this.distance = distance;
        }

        @Override
        public String toString() {
            return "IntervalSpeed{" +
                    "status=" + status +
                    ", averageSpeed=" + averageSpeed +
                    ", cameraSpeed=" + cameraSpeed +
                    ", distance=" + distance +
                    '}';
        }
    }

    private int type;
    private String value;
    private IntervalSpeed intervalSpeed;

    public MinorNaviInfo() {
    }

    public MinorNaviInfo(int type, IntervalSpeed intervalSpeed) {
        this.type = type;
        this.intervalSpeed = intervalSpeed;
    }

    public MinorNaviInfo(int type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        // Only type and value are printed; an attached interval speed record does not appear.
        return "MinorNaviInfo{" +
                "type=" + type +
                ", value='" + value + '\'' +
                '}';
    }
}
